/*
 * Stand-in for the EasyNavigation library's tab bar (no registry here serves it): only the calls
 * that MainActivity makes. It shows one fragment at a time above a row of tabs, each an icon over
 * its title; the selected tab takes its selected icon and text colour.
 */
package com.next.easynavigation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    private String[] titleItems = new String[0];
    private int[] normalIconItems = new int[0];
    private int[] selectIconItems = new int[0];
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * canScroll and smoothScroll are only stored and never read in this stub, which has no pager
     * and shows one fragment at a time with show and hide, so tabs change only on a tap; the
     * library puts the fragments in a ViewPager, where canScroll lets the user swipe between them
     * and smoothScroll animates the change after a tab tap.
     */
    private boolean canScroll;
    private boolean smoothScroll;
    private int lineHeight = 1;
    private int normalTextColor = 0xff666666;
    private int selectTextColor = 0xff333333;
    private final FrameLayout content;
    private final LinearLayout tabBar;
    private final View line;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        line = new View(context);
        line.setBackgroundColor(0xffdddddd);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, dp(lineHeight)));
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(0xffffffff);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));
    }

    public EasyNavigationBar titleItems(String[] titleItems) { this.titleItems = titleItems; return this; }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) { this.normalIconItems = normalIconItems; return this; }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) { this.selectIconItems = selectIconItems; return this; }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) { this.fragmentList = fragmentList; return this; }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) { this.fragmentManager = fragmentManager; return this; }

    public EasyNavigationBar canScroll(boolean canScroll) { this.canScroll = canScroll; return this; }

    public EasyNavigationBar lineHeight(int lineHeight) { this.lineHeight = lineHeight; return this; }

    public EasyNavigationBar smoothScroll(boolean smoothScroll) { this.smoothScroll = smoothScroll; return this; }

    public EasyNavigationBar centerNormalTextColor(int color) { this.normalTextColor = color; return this; }

    public EasyNavigationBar centerSelectTextColor(int color) { this.selectTextColor = color; return this; }

    /** Adds the tabs and the fragments, and shows the first one. */
    public void build() {
        line.getLayoutParams().height = dp(lineHeight);
        tabBar.removeAllViews();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < titleItems.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(getContext());
            title.setText(titleItems[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            final int index = i;
            tab.setOnClickListener(v -> select(index));
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            if (i < fragmentList.size()) {
                transaction.add(content.getId(), fragmentList.get(i), "tab" + i);
            }
        }
        transaction.commitNow();
        select(0);
    }

    /** Shows the fragment of tab index and marks that tab as selected. */
    private void select(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            boolean on = i == index;
            LinearLayout tab = (LinearLayout) tabBar.getChildAt(i);
            tab.setSelected(on);
            ((ImageView) tab.getChildAt(0)).setImageResource(on ? selectIconItems[i] : normalIconItems[i]);
            ((TextView) tab.getChildAt(1)).setTextColor(on ? selectTextColor : normalTextColor);
            if (i < fragmentList.size()) {
                if (on) transaction.show(fragmentList.get(i));
                else transaction.hide(fragmentList.get(i));
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
