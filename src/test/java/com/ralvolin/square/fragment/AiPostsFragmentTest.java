/*
 * Hosts AiPostsFragment in a bare FragmentActivity and drives it against the test servers. The
 * grid must load four threads, add four more when scrolled, return to four on pull-to-refresh, and
 * open a tapped thread in PostActivity. The header buttons are checked in both sign-in states.
 * Signed out, the avatar and new-post buttons lead to the sign-in screen. Signed in (user fields
 * are written to preferences before the fragment is shown), they open the user page and the post
 * editor; search opens SearchActivity in the signed-out test.
 */
package com.ralvolin.square.fragment;

import static com.ralvolin.square.TestSupport.nextStarted;
import static com.ralvolin.square.TestSupport.pullToRefresh;
import static com.ralvolin.square.TestSupport.row;
import static com.ralvolin.square.TestSupport.scrollDown;
import static com.ralvolin.square.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.TestSupport;
import com.ralvolin.square.activity.NewPostActivity;
import com.ralvolin.square.activity.PostActivity;
import com.ralvolin.square.activity.SearchActivity;
import com.ralvolin.square.activity.UserDetailActivity;
import com.ralvolin.square.activity.WxLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AiPostsFragmentTest {
    private FragmentActivity host;
    private AiPostsFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
    }

    /**
     * commitNow attaches the fragment synchronously, so its view exists as soon as show() returns.
     * A test that needs a signed-in user must write the preferences before calling this.
     */
    private void show() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = AiPostsFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private String started() {
        return nextStarted(host).getComponent().getClassName();
    }

    @Test
    public void gridPagesRefreshesAndOpensThreads() throws Exception {
        show();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // The adapter reports one more item than there are threads, so the count minus one is the
        // thread count: 4 after the first page and 8 after the next.
        waitFor(() -> list.getAdapter().getItemCount() - 1 == 4);
        scrollDown(list);
        waitFor(() -> list.getAdapter().getItemCount() - 1 == 8);
        // A refresh replaces the list instead of appending to it, which brings the count back to
        // four.
        pullToRefresh(fragment.getView().findViewById(R.id.refresh_layout));
        waitFor(() -> list.getAdapter().getItemCount() - 1 == 4);
        // Row 1 is the second thread, tid 2, and tapping its image opens that thread with mobile=2
        // in the URL.
        row(list, 1).findViewById(R.id.card_item_img).performClick();
        Intent post = nextStarted(host);
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("https://bbs.forum.example/forum.php?mod=viewthread&tid=2&mobile=2", post.getStringExtra("url"));
    }

    @Test
    public void signedOutButtonsAskToSignIn() {
        show();
        ImageView avatar = fragment.getView().findViewById(R.id.img);
        // getCreatedFromResId reports which resource the drawable came from. When signed out, the
        // avatar is the default mipmap.
        assertEquals(R.mipmap.avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        avatar.performClick();
        assertEquals(WxLoginActivity.class.getName(), started());
        fragment.getView().findViewById(R.id.newpost).performClick();
        assertEquals(WxLoginActivity.class.getName(), started());
        fragment.getView().findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), started());
    }

    @Test
    public void signedInButtonsOpenTheUserAndNewPost() {
        RuntimeEnvironment.getApplication().getSharedPreferences("kuwan_shp", Context.MODE_PRIVATE).edit()
                .putString("user_uid", "2").putString("user_name", "alice").commit();
        show();
        ImageView avatar = fragment.getView().findViewById(R.id.img);
        // When signed in, the avatar is replaced asynchronously, so the test waits until the
        // drawable no longer comes from the default resource.
        waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.avatar);
        avatar.performClick();
        Intent user = nextStarted(host);
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("alice", user.getStringExtra("toolBarName"));
        assertEquals("https://bbs.forum.example/home.php?mod=space&uid=2&mobile=2", user.getStringExtra("url"));
        fragment.getView().findViewById(R.id.newpost).performClick();
        Intent newPost = nextStarted(host);
        assertEquals(NewPostActivity.class.getName(), newPost.getComponent().getClassName());
        // The new-post button passes fid 73 and the title 图文发布 as fixed extras.
        assertEquals(73, newPost.getIntExtra("fid", 0));
        assertEquals("图文发布", newPost.getStringExtra("title"));
    }
}
