/*
 * Robolectric tests of MainActivity's bottom tabs, its privacy agreement dialog and its update
 * notice, each test building its own activity after TestSupport.startServers. Accepting the
 * agreement stores id 1009 in the reminder database, and a later launch then shows no agreement.
 * newerVersionShowsTheNoticeWhichOpensTheApk uses the default package info and expects the notice,
 * while sameVersionShowsNoNotice sets the version code to 2 and expects none.
 */
package com.ralvolin.square;

import static com.ralvolin.square.TestSupport.clickButton;
import static com.ralvolin.square.TestSupport.dialogTexts;
import static com.ralvolin.square.TestSupport.nextStarted;
import static com.ralvolin.square.TestSupport.settle;
import static com.ralvolin.square.TestSupport.shownDialog;
import static com.ralvolin.square.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.ralvolin.square.database.RemindbaseHelper;
import com.ralvolin.square.fragment.HomeFragment;
import com.ralvolin.square.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
    }

    /**
     * Returns the first dialog that is still showing and whose texts contain text, or null.
     * Dismissed dialogs stay in getShownDialogs, so isShowing is what skips them.
     */
    private static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialogTexts(dialog).contains(text)) return dialog;
        }
        return null;
    }

    @Test
    public void tabsSwitchTheShownFragmentAndIcons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab row is the navigation bar's third child, and each tab is a LinearLayout with its
        // icon at child 0 and its label at child 1.
        LinearLayout tabs = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.navigationBar)).getChildAt(2);
        assertEquals(2, tabs.getChildCount());
        LinearLayout home = (LinearLayout) tabs.getChildAt(0);
        LinearLayout mine = (LinearLayout) tabs.getChildAt(1);
        assertEquals("首页", ((TextView) home.getChildAt(1)).getText().toString());
        assertEquals("更多", ((TextView) mine.getChildAt(1)).getText().toString());
        // The fragments are expected in the order home, then mine.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Fragment homeFragment = fragments.get(0);
        Fragment mineFragment = fragments.get(1);
        assertTrue(homeFragment instanceof HomeFragment && mineFragment instanceof MineFragment);
        assertFalse(homeFragment.isHidden());
        assertTrue(mineFragment.isHidden());
        // getCreatedFromResId tells which drawable resource an icon was loaded from.
        assertEquals(R.mipmap.home, shadowOf(((ImageView) home.getChildAt(0)).getDrawable()).getCreatedFromResId());

        mine.performClick();
        assertTrue(homeFragment.isHidden());
        assertFalse(mineFragment.isHidden());
        assertEquals(R.mipmap.mine, shadowOf(((ImageView) mine.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // Selecting mine switches home to its other icon, and the expected label colours are
        // opaque green for mine and opaque red for home.
        assertEquals(R.mipmap.home_1, shadowOf(((ImageView) home.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(0xff00ff00, ((TextView) mine.getChildAt(1)).getCurrentTextColor());
        assertEquals(0xffff0000, ((TextView) home.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void privacyAgreementIsAskedUntilAccepted() {
        // A first launch with nothing stored must show the privacy dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog privacy = dialogWith("隐私协议");
        assertNotNull(privacy);
        clickButton(privacy, DialogInterface.BUTTON_POSITIVE);
        // Accepting must store one row with id 1009 and close the dialog.
        assertEquals(1, new RemindbaseHelper(RuntimeEnvironment.getApplication()).queryRemindNumById("1009").getCount());
        assertFalse(privacy.isShowing());

        // A second activity in the same test reads the stored row and must not show the privacy
        // dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, dialogWith("隐私协议"));
    }

    @Test
    public void newerVersionShowsTheNoticeWhichOpensTheApk() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The notice appears later than setup, so the test waits until it is showing before
        // reading it.
        waitFor(() -> dialogWith("公告") != null);
        Dialog notice = dialogWith("公告");
        assertTrue(dialogTexts(notice).contains("方格社区 1.1 发布：新增视频去水印"));
        // The positive button is expected to start a view intent for the package download address.
        clickButton(notice, DialogInterface.BUTTON_POSITIVE);
        Intent open = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://update.example/square-1.1.apk", open.getDataString());
    }

    @Test
    public void sameVersionShowsNoNotice() {
        // Changes the installed version code in the shadow package manager before the activity is
        // built and reads it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.ralvolin.square").versionCode = 2;
        Robolectric.buildActivity(MainActivity.class).setup();
        // settle lets pending work finish, so an absent notice is really absent rather than simply
        // late.
        settle();
        assertEquals(null, dialogWith("公告"));
        // Some dialog must still have been shown, so the test doesn't pass just because no dialogs
        // were shown at all.
        assertNotNull(shownDialog());
    }
}
