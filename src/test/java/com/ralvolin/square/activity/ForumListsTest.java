/*
 * Checks the forum list screens: MakeMoneyActivity's paged list, its tabs, the sticky-thread
 * setting, error footers and sign-in prompt, then AuthorRankActivity and AdCooperateActivity. The
 * lists load off the main thread, so each check first waits with loaded(). loaded() counts the
 * adapter's items minus the load-more footer kept as the last item. Row views come from
 * TestSupport.row, which lays the list out tall enough to hold every row. Paging is triggered by
 * scrollDown in a short window, and a refresh calls the SwipeRefreshLayout listener directly.
 */
package com.ralvolin.square.activity;

import static com.ralvolin.square.TestSupport.clickButton;
import static com.ralvolin.square.TestSupport.dialogTexts;
import static com.ralvolin.square.TestSupport.field;
import static com.ralvolin.square.TestSupport.footer;
import static com.ralvolin.square.TestSupport.nextStarted;
import static com.ralvolin.square.TestSupport.pullToRefresh;
import static com.ralvolin.square.TestSupport.row;
import static com.ralvolin.square.TestSupport.scrollDown;
import static com.ralvolin.square.TestSupport.shownDialog;
import static com.ralvolin.square.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvolin.square.R;
import com.ralvolin.square.TestSupport;
import com.ralvolin.square.model.ArticleListData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumListsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
    }

    private static RecyclerView list(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Item count minus the trailing footer row, so a list with only the footer gives 0.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits for exactly count rows; a load that skips past the count never matches and fails after
     * the 15-second timeout.
     */
    private static void loaded(RecyclerView list, int count) {
        waitFor(() -> rows(list) == count);
    }

    @Test
    public void makeMoneyListsParsesPagesAndRefreshes() throws Exception {
        MakeMoneyActivity activity = Robolectric.buildActivity(MakeMoneyActivity.class).setup().get();
        RecyclerView list = list(activity, R.id.recycler_view);
        loaded(list, 4);
        // The first row spreads price, period, title with state, state badge and comment count
        // over separate views.
        View first = row(list, 0);
        assertEquals("500", text(first, R.id.goods_price));
        assertEquals("项目周期15天", text(first, R.id.yhq_id));
        assertEquals("Logo设计 报名中", text(first, R.id.article_title));
        assertEquals("报名中", text(first, R.id.vip_exclusive));
        assertEquals("评论:8", text(first, R.id.reply_count));
        // Values no row view shows are read from the private datas list. The list is read once
        // here and checked again after paging, so the activity must append to this same list
        // rather than swap in a new one.
        List<ArticleListData> datas = field(activity, "datas");
        assertEquals("置顶", datas.get(0).type);
        assertEquals("金币:5", datas.get(1).type);
        assertEquals("关闭", datas.get(2).type);
        assertEquals("0", datas.get(2).replayCount);
        assertEquals("https://bbs.forum-site.example/data/attachment/1.png", datas.get(0).thumbnail);

        // Each scroll loads the next page: 4 rows, then 8, then 9. The short third page switches
        // the footer to the no-more text.
        scrollDown(list);
        loaded(list, 8);
        scrollDown(list);
        loaded(list, 9);
        assertEquals("没有更多了", footer(list));
        assertEquals("投票", datas.get(5).type);

        // A refresh drops back to the first page's 4 rows and puts the footer back to its loading
        // text.
        pullToRefresh(activity.findViewById(R.id.refresh_layout));
        loaded(list, 4);
        assertEquals("加载中...", footer(list));

        // Tapping a row starts PostActivity with the thread's mobile address in the url extra.
        row(list, 0).findViewById(R.id.main_item_btn_item).performClick();
        Intent post = nextStarted(activity);
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("https://bbs.forum.example/forum.php?mod=viewthread&tid=1&mobile=2", post.getStringExtra("url"));
    }

    @Test
    public void makeMoneyTabsLoadTheirTypes() {
        MakeMoneyActivity activity = Robolectric.buildActivity(MakeMoneyActivity.class).setup().get();
        loaded(list(activity, R.id.recycler_view), 4);
        // Each state tab reloads the list with three threads that all show that state; the
        // all-work tab brings back the four-row first page.
        int[] tabs = {R.id.join_id, R.id.learning_id, R.id.over_id};
        String[] states = {"报名中", "进行中", "已结束"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            RecyclerView list = list(activity, R.id.recycler_view);
            loaded(list, 3);
            for (int r = 0; r < 3; r++) assertEquals(states[i], text(row(list, r), R.id.vip_exclusive));
        }
        activity.findViewById(R.id.allwork_id).performClick();
        loaded(list(activity, R.id.recycler_view), 4);
    }

    @Test
    public void makeMoneyHidesStickyThreadsWhenSet() {
        // Written before the activity is built, so the first load already sees it; the sticky
        // first thread is dropped and 4 rows become 3.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("setting_hide_zhidin", true).commit();
        MakeMoneyActivity activity = Robolectric.buildActivity(MakeMoneyActivity.class).setup().get();
        RecyclerView list = list(activity, R.id.recycler_view);
        loaded(list, 3);
        assertEquals("小程序测试 进行中", text(row(list, 0), R.id.article_title));
    }

    @Test
    public void makeMoneyShowsErrorsAndAsksToSignIn() throws Exception {
        MakeMoneyActivity activity = Robolectric.buildActivity(MakeMoneyActivity.class).setup().get();
        RecyclerView list = list(activity, R.id.recycler_view);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        loaded(list, 4);
        // fid is private, so it is set by reflection; each following refresh loads with the new
        // value.
        java.lang.reflect.Field fid = MakeMoneyActivity.class.getDeclaredField("fid");
        fid.setAccessible(true);

        // An unknown board value ends with the server's error text in the footer.
        fid.set(activity, "555");
        pullToRefresh(refresh);
        waitFor(() -> footer(list).equals("抱歉，指定的版块不存在"));

        // This board needs sign-in, so the footer shows the sign-in text and a dialog appears; its
        // positive button starts WxLoginActivity.
        fid.set(activity, "99");
        pullToRefresh(refresh);
        waitFor(() -> footer(list).equals("需要登陆") && shownDialog() != null);
        assertTrue(dialogTexts(shownDialog()).contains("需要登录"));
        clickButton(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent login = nextStarted(activity);
        assertEquals(WxLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void authorRankListsAuthorsByDigests() {
        AuthorRankActivity activity = Robolectric.buildActivity(AuthorRankActivity.class).setup().get();
        RecyclerView list = list(activity, R.id.recycler_rank);
        // Two authors come back, the first with 4 digest threads and the second with 1.
        loaded(list, 2);
        View first = row(list, 0);
        assertEquals("alice", text(first, R.id.author_name));
        assertEquals("已发布精华贴：4篇", text(first, R.id.author_intro));
        // Only checks that some drawable is set on the avatar, not which image it is.
        assertNotNull(((ImageView) first.findViewById(R.id.author_avatar)).getDrawable());
        assertEquals("已发布精华贴：1篇", text(row(list, 1), R.id.author_intro));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adCooperatePageShowsAndGoesBack() {
        // The page has no single view to target, so the texts of its whole view tree are searched
        // for the heading.
        AdCooperateActivity activity = Robolectric.buildActivity(AdCooperateActivity.class).setup().get();
        assertTrue(TestSupport.texts(activity.getWindow().getDecorView()).contains("广告合作"));
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
