/*
 * Supplies nine fixed catalogue titles to BaseMenuFragment through setCatalogues1.
 */
package com.ralvolin.square.fragment;

public class TagsFragemnt extends BaseMenuFragment {
    String []catalogues1=new String[]{"科技日报","技术交流","Ai探索","生活杂谈","奇技淫巧","产品安利","福利羊毛","跳蚤市场","社区大事件"
    };

    @Override
    protected String[] setCatalogues1() {
        // Returns the field's own array, so any changes a caller makes show here too.
        return catalogues1;
    }

}
