/*
 * Checks SearchActivity's results, blank-word handling and taps, then NewPostActivity's section
 * menu, teardown while sections load, and sending a thread. search() types the word, clicks and
 * returns the list at once, so callers wait for the count they expect. The send test prepares
 * sign-in state before building the screen: user_uid and forum_hash in preferences, and a session
 * cookie from the forum saved in PersistentCookieStore.
 */
package com.ralvolin.square.activity;

import static com.ralvolin.square.TestSupport.fetch;
import static com.ralvolin.square.TestSupport.footer;
import static com.ralvolin.square.TestSupport.nextStarted;
import static com.ralvolin.square.TestSupport.row;
import static com.ralvolin.square.TestSupport.signIn;
import static com.ralvolin.square.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.TestSupport;
import com.ralvolin.square.manager.ThreadPoolManager;
import com.ralvolin.square.myhttp.PersistentCookieStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SearchAndNewPostTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
    }

    private static RecyclerView search(SearchActivity activity, String word) {
        ((EditText) activity.findViewById(R.id.search_input)).setText(word);
        activity.findViewById(R.id.search_btn).performClick();
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void searchFindsThreadsAndOpensThem() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search(activity, "Ai");
        // Three items are two results plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View first = row(list, 0);
        // The key view holds the thread title, the value view its author.
        assertEquals("Ai绘画入门", ((TextView) first.findViewById(R.id.key)).getText().toString());
        assertEquals("alice", ((TextView) first.findViewById(R.id.value)).getText().toString());
        // Row 1 is a video thread and opens PostVideoActivity, while row 0 opens PostActivity, so
        // the screen picks the activity for each result.
        row(list, 1).performClick();
        Intent video = nextStarted(activity);
        assertEquals(PostVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://bbs.forum.example/forum.php?mod=viewthread&tid=11&mobile=2", video.getStringExtra("url"));
        row(list, 0).performClick();
        assertEquals(PostActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // The second search reuses the same list; a word with no match leaves only the footer,
        // showing the no-more text.
        search(activity, "没有这样的帖子");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("没有更多了", footer(list));
    }

    @Test
    public void emptySearchAsksForAWord() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A blank word is refused with a toast, and the footer shows the no-more text.
        RecyclerView list = search(activity, " ");
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertEquals("没有更多了", footer(list));
    }

    /**
     * fid 73 is also the board whose page the send test fetches to find the new thread.
     */
    private static NewPostActivity newPost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPostActivity.class)
                .putExtra("fid", 73).putExtra("title", "图文发布");
        return Robolectric.buildActivity(NewPostActivity.class, intent).setup().get();
    }

    /**
     * The section list gets its adapter only once its data arrives, so callers wait for it.
     */
    private static ListView menuList(Activity activity) {
        ListView list = activity.findViewById(R.id.item1);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void sectionMenuShowsTheChoiceAndRemembersIt() {
        NewPostActivity activity = newPost();
        View menu = activity.findViewById(R.id.menu_container);
        TextView section = activity.findViewById(R.id.post_section);
        // Clicking the section opens the menu; picking item 2 sets the section text and hides the
        // menu again.
        section.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        ListView list = menuList(activity);
        list.performItemClick(null, 2, 2);
        assertEquals("Ai探索", section.getText().toString());
        assertEquals(View.GONE, menu.getVisibility());

        section.performClick();
        // Tapping bottom_view closes the open menu without picking anything.
        activity.findViewById(R.id.bottom_view).performClick();
        assertEquals(View.GONE, menu.getVisibility());

        // A second screen remembers the pick: row 2 is drawn in main_color_11 and row 0 in another
        // color. Rows come straight from getView, with no layout.
        ListView again = menuList(newPost());
        int chosen = ContextCompat.getColor(activity, R.color.main_color_11);
        assertEquals(chosen, ((TextView) again.getAdapter().getView(2, null, again).findViewById(R.id.textview1)).getCurrentTextColor());
        assertFalse(chosen == ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.textview1)).getCurrentTextColor());
    }

    @Test
    public void closingTheScreenWhileTheSectionsLoadIsSafe() {
        // Three tasks wait on the latch in the long pool while the screen is set up and torn down;
        // countDown releases them, and settle() gives any later work time to reach the destroyed
        // screen.
        CountDownLatch pool = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            ThreadPoolManager.getLongPool().execute(() -> {
                try {
                    pool.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPostActivity.class).putExtra("fid", 73);
        ActivityController<NewPostActivity> screen = Robolectric.buildActivity(NewPostActivity.class, intent).setup();
        screen.pause().stop().destroy();
        pool.countDown();
        TestSupport.settle();
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void sendingPostsTheThreadToTheForum() throws Exception {
        // Written before the screen is built: user_uid and forum_hash in the kuwan_shp
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("kuwan_shp", Context.MODE_PRIVATE).edit()
                .putString("user_uid", "2").putString("forum_hash", "ab12cd34").commit();
        // signIn returns the name=value part of the Set-Cookie header, and storing it lets the
        // app's requests carry the session.
        new PersistentCookieStore(RuntimeEnvironment.getApplication()).addCookie(signIn("alice"));
        NewPostActivity activity = newPost();
        // An empty subject and message are refused with a toast.
        activity.findViewById(R.id.post_send).performClick();
        assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the subject unique, so the final fetch cannot match a thread left by an
        // earlier run against the same server.
        String subject = "新帖测试" + System.nanoTime();
        ((EditText) activity.findViewById(R.id.post_subject)).setText(subject);
        ((EditText) activity.findViewById(R.id.post_message)).setText("第一篇帖子的内容");
        activity.findViewById(R.id.post_send).performClick();
        // On success the screen finishes with RESULT_OK, and the board page, fetched without a
        // cookie, then lists the new subject.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(fetch("https://bbs.forum.example/forum.php?mod=forumdisplay&fid=73&mobile=2", null).contains(subject));
    }
}
