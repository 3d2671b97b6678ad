/*
 * Drives the sign-in screen's WebView client under Robolectric to check when it copies the forum
 * session into app state. Each test hands URLs straight to the client's shouldOverrideUrlLoading,
 * then reads back three things: the shared preferences, the persistent cookie store and any dialog
 * shown. A forum navigation made with a signed-in cookie must fill the user fields, show a dialog
 * and end with RESULT_OK. Other hosts, a relative URL and a visitor-only cookie must leave the
 * preferences, the dialog state and the cookie store untouched.
 */
package com.ralvolin.square.activity;

import static com.ralvolin.square.TestSupport.dialogTexts;
import static com.ralvolin.square.TestSupport.settle;
import static com.ralvolin.square.TestSupport.shownDialog;
import static com.ralvolin.square.TestSupport.signIn;
import static com.ralvolin.square.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvolin.square.R;
import com.ralvolin.square.TestSupport;
import com.ralvolin.square.myhttp.PersistentCookieStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WxLoginActivityTest {
    private WxLoginActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // The servers are started before the activity is built, so any request made during setup()
        // or later has somewhere to go.
        TestSupport.startServers();
        activity = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
        webView = activity.findViewById(R.id.wv_login);
    }

    /**
     * The client is read from the WebView shadow on each call, so the tests exercise whichever
     * client the activity installed.
     */
    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * The file name must match the one the activity writes to, or every lookup below returns null
     * and the absence checks pass for the wrong reason.
     */
    private SharedPreferences shp() {
        return activity.getSharedPreferences("kuwan_shp", Context.MODE_PRIVATE);
    }

    @Test
    public void forumNavigationStoresTheSignedInUser() throws Exception {
        assertEquals("https://bbs.forum.example/plugin.php?id=keke_wxlogin:show_qrcode&mobile=no", shadowOf(webView).getLastLoadedUrl());
        String session = signIn("alice");
        CookieManager.getInstance().setCookie("https://bbs.forum.example/", session);

        // A true result means the client took over the navigation. The user fields are written
        // asynchronously, so the dialog appearing is the signal that the preferences can be read.
        assertTrue(client().shouldOverrideUrlLoading(webView, "https://bbs.forum.example/forum.php?mobile=no"));
        waitFor(() -> shownDialog() != null);
        assertEquals("alice", shp().getString("user_name", null));
        assertEquals("Lv2", shp().getString("user_grade", null));
        assertEquals("ab12cd34", shp().getString("forum_hash", null));
        assertEquals("2", shp().getString("user_uid", null));
        // The WebView session is also copied into the app's own cookie store, so later HTTP calls
        // carry it.
        assertTrue(new PersistentCookieStore(activity).getCookie().contains(session));
        assertTrue(dialogTexts(shownDialog()).contains("登录成功？"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void otherHostsAreNotScraped() throws Exception {
        CookieManager.getInstance().setCookie("https://www.api.example/", signIn("bob"));
        // These are three URLs that must be left alone: a different host, a host that only ends
        // with the forum's name, and a URL with no host at all.
        client().shouldOverrideUrlLoading(webView, "https://www.api.example/aibotlist.php");
        client().shouldOverrideUrlLoading(webView, "https://xbbs.forum.example/forum.php");
        client().shouldOverrideUrlLoading(webView, "forum.php?mobile=no");
        // settle gives any background work the time to finish, so the absence checks below are not
        // made too early.
        settle();
        assertFalse(shp().contains("user_uid"));
        assertNull(shownDialog());
        // When nothing was copied, the store reports an empty string, not null.
        assertEquals("", new PersistentCookieStore(activity).getCookie());
    }

    @Test
    public void aForumPageBeforeSignInStoresNothing() {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Without this handler, exceptions on background threads would not fail the test;
        // collecting them lets the assertion after the finally block catch a crash in the
        // scraping.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // a visitor's cookie, as the forum sets on the sign-in page
            CookieManager.getInstance().setCookie("https://bbs.forum.example/", "xJAx_2132_lastvisit=1");
            client().shouldOverrideUrlLoading(webView, "https://bbs.forum.example/forum.php?mobile=no");
            settle();
        } finally {
            // The handler is restored in finally so that a failure here cannot leak the collecting
            // handler into later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
        assertFalse(shp().contains("user_uid"));
        assertNull(shownDialog());
    }
}
