/*
 * Tests HotListActivity, which shows a ranked list from one of several sources picked by tabs.
 * setUp starts the servers and builds the activity with a title extra, which the tap test later
 * sees passed on to WebActivity. The default source gives two entries plus the footer, so 3 items.
 * Each other tab must load its own source, recognised by its first title, and a tap opens the
 * entry's link.
 */
package com.ralvolin.square.activity;

import static com.ralvolin.square.TestSupport.footer;
import static com.ralvolin.square.TestSupport.nextStarted;
import static com.ralvolin.square.TestSupport.pullToRefresh;
import static com.ralvolin.square.TestSupport.row;
import static com.ralvolin.square.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.TestSupport;
import com.ralvolin.square.tools.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class HotListActivityTest {
    private HotListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotListActivity.class).putExtra("title", "热榜");
        activity = Robolectric.buildActivity(HotListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view);
    }

    private String firstTitle() {
        return ((TextView) row(list, 0).findViewById(R.id.article_title)).getText().toString();
    }

    @Test
    public void eachTabLoadsItsSourceAndATapOpensTheLink() throws Exception {
        // Three items are two entries plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View first = row(list, 0);
        assertEquals("抖音热点一", firstTitle());
        assertEquals("10分钟前", ((TextView) first.findViewById(R.id.post_time)).getText().toString());
        // The title color is compared as a full ARGB int, alpha FF included.
        assertEquals(0xFF050505, ((TextView) first.findViewById(R.id.article_title)).getCurrentTextColor());

        int[] tabs = {R.id.first_tag_id, R.id.second_tag_id, R.id.threeth_tag_id, R.id.fourth_tag_id, R.id.fifth_tag_id,
                R.id.sixth_tag_id, R.id.seventh_tag_id, R.id.eight_tag_id};
        String[] titles = {"微博热搜一", "知乎热榜一", "虎嗅文章一", "哔哩哔哩热门一", "36氪快讯一", "豆瓣话题一", "钛媒体快报一", "网易科技新闻一"};
        // Each tab replaces the list with its source's single entry, 2 items with the footer. The
        // title is copied into a local first because the lambda needs an effectively final value.
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            String title = titles[i];
            waitFor(() -> list.getAdapter().getItemCount() == 2 && firstTitle().equals(title));
        }
        // The refresh reloads the last tab clicked and ends with the no-more footer, still with
        // its one entry.
        pullToRefresh(activity.findViewById(R.id.refresh_layout));
        waitFor(() -> footer(list).equals("没有更多了"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("网易科技新闻一", firstTitle());

        activity.findViewById(R.id.alltags_id).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3 && firstTitle().equals("抖音热点一"));

        // Row 1 is the second entry; its tap passes that entry's link and the screen title on to
        // WebActivity.
        row(list, 1).findViewById(R.id.main_item_btn_item).performClick();
        Intent web = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.douyin.com/hot/2", web.getStringExtra("url"));
        assertEquals("热榜", web.getStringExtra("toolBarName"));
    }

    @Test
    public void failedRequestShowsItsText() throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // getData is private, so it is called by reflection with an address whose request fails,
        // which puts the failure text in the footer.
        Method getData = HotListActivity.class.getDeclaredMethod("getData", String.class);
        getData.setAccessible(true);
        getData.invoke(activity, "https://readep.com/nothing");
        waitFor(() -> footer(list).equals("加载失败"));
    }
}
