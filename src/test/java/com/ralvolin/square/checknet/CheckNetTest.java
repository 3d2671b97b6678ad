/*
 * Checks two parts of the network plumbing. CheckNetResponse must hand a result sent from a worker
 * thread to onFinish on the main looper. A connectivity broadcast must reach its receiver, which
 * the test detects through the receiver's log line.
 */
package com.ralvolin.square.checknet;

import static com.ralvolin.square.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CheckNetTest {

    @Test
    public void resultFromAnotherThreadReachesTheMainLooper() throws Exception {
        // The array slots let the anonymous callback store values that the test thread reads
        // later. got[2] records whether the callback ran on the main looper.
        Object[] got = new Object[3];
        CheckNetResponse response = new CheckNetResponse() {
            @Override
            public void onFinish(int statusCode, String content) {
                got[0] = statusCode;
                got[1] = content;
                got[2] = Looper.myLooper() == Looper.getMainLooper();
            }
        };
        Thread sender = new Thread(() -> response.sendFinishMessage(200, "ok"));
        sender.start();
        // join ensures the message has been sent before waiting; waitFor then lets the main looper
        // deliver it.
        sender.join();
        waitFor(() -> got[0] != null);
        assertEquals(200, got[0]);
        assertEquals("ok", got[1]);
        assertEquals(true, got[2]);
    }

    @Test
    public void connectivityChangeReachesTheReceiver() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // log is inspected.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("NetworkReceiver").stream().anyMatch(log -> log.msg.equals("网络发生了变化")));
    }
}
