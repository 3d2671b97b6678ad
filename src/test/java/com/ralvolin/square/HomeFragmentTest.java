/*
 * Robolectric tests that start MainActivity after TestSupport.startServers and drive the home tool
 * list. Row 0 opens the forest sound screen, row 2 opens the video link screen, and row 1 opens
 * the video picker behind a storage permission flow. A granted permission is stored in the
 * reminder database under id 10010, and later taps then skip the explanation dialog; a denial
 * shows a toast and stores nothing. Two further tests check the home fragment across view
 * recreation and removal.
 */
package com.ralvolin.square;

import static com.ralvolin.square.TestSupport.clickButton;
import static com.ralvolin.square.TestSupport.dialogTexts;
import static com.ralvolin.square.TestSupport.nextStarted;
import static com.ralvolin.square.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ralvolin.square.database.RemindbaseHelper;
import com.ralvolin.square.tools.douyin.DouyinActivity;
import com.ralvolin.square.tools.forestvoice.ForestVoiceActivity;
import com.ralvolin.square.tools.pickvideo.VideoPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MainActivity activity;
    private RecyclerView tools;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        // setup() runs the activity through creation and resume, so the home fragment's tool list
        // exists when the view is looked up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tools = activity.findViewById(R.id.recycler_view);
    }

    /**
     * A new helper on the application context reads what the screen stored in the same database.
     */
    private RemindbaseHelper reminders() {
        return new RemindbaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * The picker is expected with no camera entry, a limit of one and folder titles. Each default
     * passed to the getters is the opposite of the expected value, so a missing extra fails the
     * assertion.
     */
    private void assertPickerOpened() {
        Intent picker = nextStarted(activity);
        assertEquals(VideoPickActivity.class.getName(), picker.getComponent().getClassName());
        assertFalse(picker.getBooleanExtra("IsNeedCamera", true));
        assertEquals(1, picker.getIntExtra("MaxNumber", 0));
        assertTrue(picker.getBooleanExtra("isNeedFolderList", false));
    }

    /** Taps 视频压制, accepts the explanation, and answers the permission request. */
    private void askPermission(int answer) {
        row(tools, 1).performClick();
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(explanation).contains("重要权限未开启"));
        clickButton(explanation, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission is checked by name, and the answer repeats the same
        // result for two entries.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
        // Idling the main looper lets any work posted while handling the result run before the
        // assertions.
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void toolsOpenTheirScreens() {
        row(tools, 0).performClick();
        // Each click is matched against the next started intent, in order.
        assertEquals(ForestVoiceActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        row(tools, 2).performClick();
        assertEquals(DouyinActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void grantedPermissionIsRememberedAndOpensThePicker() {
        askPermission(PackageManager.PERMISSION_GRANTED);
        assertPickerOpened();
        // A granted answer must leave exactly one reminder row under id 10010.
        assertEquals(1, reminders().queryRemindNumById("10010").getCount());

        // Counting the dialogs before the second tap shows that the tap opens no new explanation.
        int dialogs = ShadowDialog.getShownDialogs().size();
        row(tools, 1).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertPickerOpened();
    }

    @Test
    public void deniedPermissionShowsTheToast() {
        askPermission(PackageManager.PERMISSION_DENIED);
        assertEquals("没有存储权限，无法使用视频压制功能", ShadowToast.getTextOfLatestToast());
        // Drains every started intent and checks that none of them targets the picker.
        for (Intent started; (started = nextStarted(activity)) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("VideoPickActivity"));
        }
        // A denial must store nothing under id 10010.
        assertEquals(0, reminders().queryRemindNumById("10010").getCount());
    }

    @Test
    public void aRecreatedViewListsEachToolOnce() {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment home = manager.getFragments().get(0);
        // Detaching and attaching destroy and recreate the fragment's view while keeping the same
        // fragment; a count of 3 shows the tools were listed once, not appended a second time.
        manager.beginTransaction().detach(home).commitNow();
        manager.beginTransaction().attach(home).commitNow();
        // The list is looked up again, because the old RecyclerView went away with the old view.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theUpdateNoticeIsDroppedOnceTheTabHasGone() throws Exception {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment home = manager.getFragments().get(0);
        // Takes the fragment's private mHandler1 handler so a message can be sent to it after the
        // fragment is gone.
        Handler notice = TestSupport.field(home, "mHandler1");
        int dialogs = ShadowDialog.getShownDialogs().size();
        // After removal, a message handled on the idled looper must not add any dialog.
        manager.beginTransaction().remove(home).commitNow();
        notice.sendMessage(new Message());
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
