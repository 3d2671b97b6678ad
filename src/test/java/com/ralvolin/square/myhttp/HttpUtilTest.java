/*
 * Tests HttpUtil.get and PersistentCookieStore against the test servers. The get() helper clears a
 * single result slot, sends the request and waits until onSuccess or onFailure fills the slot.
 * Each call therefore returns either the response body as text or the error object.
 */
package com.ralvolin.square.myhttp;

import static com.ralvolin.square.TestSupport.signIn;
import static com.ralvolin.square.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvolin.square.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private final Object[] result = new Object[1];

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
    }

    private Object get(String url) {
        // The slot is cleared first; otherwise waitFor would return at once with the previous
        // call's value.
        result[0] = null;
        HttpUtil.get(url, new ResponseHandler() {
            @Override
            public void onSuccess(byte[] response) {
                result[0] = new String(response);
            }

            @Override
            public void onFailure(Throwable error) {
                result[0] = error;
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void relativeUrlsGoToTheForumWithItsCookies() throws Exception {
        // A relative URL goes to the forum. Without a session, the request fails with the shared
        // NeedLoginError object.
        assertEquals(SyncHttpClient.NeedLoginError, get("forum.php?mod=forumdisplay&fid=99&mobile=2"));
        // Once the session is in the store, the same relative request succeeds, which shows that
        // relative requests carry the stored cookies.
        new PersistentCookieStore(RuntimeEnvironment.getApplication()).addCookie(signIn("bob"));
        assertTrue(((String) get("forum.php?mod=forumdisplay&fid=99&mobile=2")).contains("会员福利"));
        // An absolute URL on an unreachable host reports an IOException through onFailure.
        assertTrue(get("https://readep.com/nothing") instanceof java.io.IOException);
    }

    @Test
    public void cookieStoreMergesHeaders() {
        PersistentCookieStore store = new PersistentCookieStore(RuntimeEnvironment.getApplication());
        // A null header is ignored and leaves the store empty.
        store.addCookie(null);
        assertEquals("", store.getCookie());
        store.addCookie("a=1; b=2");
        store.addCookie("b=3");
        // Headers are merged by cookie name, and the later value wins: b=2 becomes b=3. The result
        // persists, because a fresh store reads a=1;b=3, joined with no space.
        assertEquals("a=1;b=3", new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookie());
    }
}
