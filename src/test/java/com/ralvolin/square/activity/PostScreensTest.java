/*
 * Checks the static open() helpers of PostActivity, PostVideoActivity and UserDetailActivity by
 * calling them from an AboutActivity host and reading the next started intent. It also builds
 * PostActivity from that intent to see its WebView load the address, and checks MyDB's read
 * marking of list entries.
 */
package com.ralvolin.square.activity;

import static com.ralvolin.square.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralvolin.square.AboutActivity;
import com.ralvolin.square.R;
import com.ralvolin.square.database.MyDB;
import com.ralvolin.square.model.ArticleListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostScreensTest {

    /**
     * Builds an entry where only the url varies; the two entries in the read check differ only in
     * it, so read marking must rest on the url.
     */
    private static ArticleListData thread(String url) {
        return new ArticleListData("normal", "t", "", url, "alice", "", "", "", "", "0", 0, "", "");
    }

    @Test
    public void openingAThreadShowsItAndRecordsItAsRead() {
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // open() takes a relative thread path and puts it in the url extra behind the forum host;
        // the second argument becomes the toolbar title.
        PostActivity.open(host, "forum.php?mod=viewthread&tid=1&mobile=2", "alice");
        Intent intent = nextStarted(host);
        assertEquals(PostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://bbs.forum.example/forum.php?mod=viewthread&tid=1&mobile=2", intent.getStringExtra("url"));
        assertEquals("alice", intent.getStringExtra("toolBarName"));
        PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        // The WebView is asked to load exactly the url extra.
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) post.findViewById(R.id.wv_tools)).getLastLoadedUrl());

        // After the thread with tid 1 was opened, handReadHistoryList marks that entry read and
        // leaves the tid 2 entry unread.
        List<ArticleListData> list = new MyDB(host).handReadHistoryList(Arrays.asList(
                thread("forum.php?mod=viewthread&tid=1&mobile=2"), thread("forum.php?mod=viewthread&tid=2&mobile=2")));
        assertTrue(list.get(0).isRead);
        assertFalse(list.get(1).isRead);

        // PostVideoActivity.open gets a full address and passes it through unchanged.
        PostVideoActivity.open(host, "https://bbs.forum.example/forum.php?mod=viewthread&tid=11", "bob");
        intent = nextStarted(host);
        assertEquals(PostVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://bbs.forum.example/forum.php?mod=viewthread&tid=11", intent.getStringExtra("url"));
    }

    @Test
    public void userPageOpensUnderTheUsersName() {
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The url extra is the user's space page built from the uid argument; the avatar address
        // does not appear in it.
        UserDetailActivity.open(host, "alice", "https://bbs.forum.example/uc_server/avatar.php?uid=2&size=big", "2");
        Intent intent = nextStarted(host);
        assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://bbs.forum.example/home.php?mod=space&uid=2&mobile=2", intent.getStringExtra("url"));
        assertEquals("alice", intent.getStringExtra("toolBarName"));
    }
}
