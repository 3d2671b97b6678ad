/*
 * Checks WebActivity and VipActivity, the two WebView screens, with a forum session that setUp
 * signs in and copies into the app's cookie store. Activities are built from intents carrying url
 * and toolBarName. Navigation is driven through the WebView client's shouldOverrideUrlLoading,
 * using a hand-made WebResourceRequest. The tests cover which cookies the WebView gets for each
 * host, the script injected when a forum page finishes, which links leave the app or close the
 * screen, the grade read back when the screen is destroyed, and the behaviour when no network is
 * active.
 */
package com.ralvolin.square.tools;

import static com.ralvolin.square.TestSupport.nextStarted;
import static com.ralvolin.square.TestSupport.signIn;
import static com.ralvolin.square.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvolin.square.R;
import com.ralvolin.square.TestSupport;
import com.ralvolin.square.myhttp.PersistentCookieStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * A mobile forum thread, used as the starting page in most tests.
     */
    private static final String THREAD = "https://bbs.forum.example/forum.php?mod=viewthread&tid=1&mobile=2";
    private String session;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        // Every test starts signed in. The session is placed in the persistent store so the
        // screens can pass it on to the WebView.
        session = signIn("alice");
        new PersistentCookieStore(RuntimeEnvironment.getApplication()).addCookie(session);
    }

    /**
     * A minimal main-frame GET request with a gesture and no headers, which is enough to call the
     * request-based overload of shouldOverrideUrlLoading.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * setup() runs create, start and resume, so the first page load has already been issued when
     * this returns.
     */
    private static ActivityController<WebActivity> web(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("toolBarName", "帖子");
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    /**
     * Returns the client's answer: true means the screen handled the URL itself, and false means
     * the WebView loads it.
     */
    private static boolean open(android.app.Activity activity, String url) {
        WebView webView = activity.findViewById(R.id.wv_tools);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(url));
    }

    @Test
    public void forumPageLoadsWithTheForumCookies() {
        WebActivity activity = web(THREAD).get();
        assertEquals("帖子", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(THREAD, shadowOf((WebView) activity.findViewById(R.id.wv_tools)).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(THREAD);
        assertTrue(cookies.contains(session));
        // Besides the session, forum pages also get a cookie that selects mobile mode.
        assertTrue(cookies.contains("xJAx_2132_mobile=yes"));
        WebView webView = activity.findViewById(R.id.wv_tools);
        // When a page finishes, the client injects a script through loadUrl. The last loaded URL
        // is therefore a javascript: URL that looks up elements of class foodbtn.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, THREAD);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("getElementsByClassName('foodbtn')"));

        // A page on a different host must not receive the forum session.
        web("https://readep.com/tiktok");
        // String.valueOf turns a null cookie string into text, so the check holds whether that
        // host has no cookies at all or only other ones.
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie("https://readep.com/tiktok")).contains(session));
    }

    @Test
    public void linksOfPaymentAndAppsGoOut() {
        WebActivity activity = web(THREAD).get();
        // A forum link stays inside the WebView (false). Links with an app scheme are handled by
        // the screen (true) and passed out as an intent whose data is the link.
        assertFalse(open(activity, "https://bbs.forum.example/forum.php?mod=viewthread&tid=2"));
        assertTrue(open(activity, "weixin://wap/pay?prepayid=42"));
        assertEquals("weixin://wap/pay?prepayid=42", nextStarted(activity).getDataString());
        assertTrue(open(activity, "alipays://platformapi/startApp?appId=20000067"));
        Intent app = nextStarted(activity);
        assertEquals("alipays://platformapi/startApp?appId=20000067", app.getDataString());
        // The intent for this link is also marked browsable, and handing it out leaves the screen
        // open.
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertFalse(activity.isFinishing());

        // A purchase page URL with ok=666 closes the screen and shows a success toast.
        open(activity, "https://bbs.forum.example/plugin.php?id=keke_group&ok=666");
        assertTrue(activity.isFinishing());
        assertEquals("开通成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingReadsTheGradeFromTheUserPage() {
        RuntimeEnvironment.getApplication().getSharedPreferences("kuwan_shp", Context.MODE_PRIVATE).edit().putString("user_uid", "3").commit();
        // The user's uid is set to 3 before the screen is built. The grade appears in the
        // preferences asynchronously after the screen is destroyed, so the test polls for it.
        web(THREAD).pause().stop().destroy();
        waitFor(() -> "VIP".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("kuwan_shp", Context.MODE_PRIVATE).getString("user_grade", null)));
    }

    @Test
    public void vipPageBlocksOtherForumPages() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("开通会员", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("https://bbs.forum.example/plugin.php?id=keke_group",
                shadowOf((WebView) activity.findViewById(R.id.wv_tools)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://bbs.forum.example/plugin.php?id=keke_group").contains(session));
        // On the VIP screen, other forum pages are intercepted (true), while pages of the same
        // plugin load normally (false).
        assertTrue(open(activity, "https://bbs.forum.example/forum.php?mod=forumdisplay&fid=98"));
        assertFalse(open(activity, "https://bbs.forum.example/plugin.php?id=keke_group&buy=1"));
    }

    @Test
    public void vipPageWithoutNetworkAsksForIt() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen must show a toast and load nothing, so the WebView
        // has no last URL.
        shadowOf(cm).setActiveNetworkInfo(null);
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("请先打开手机网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.wv_tools)).getLastLoadedUrl());
    }
}
