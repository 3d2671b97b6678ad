/*
 * Robolectric tests of the more tab's entries: the privacy and about pages, a share chooser with
 * plain text, and a contact entry guarded by a clipboard permission dialog. The contact dialog's
 * buttons differ. Positive copies the mail to the clipboard, shows a toast and stores id 10011.
 * Neutral stores id 10012 and copies nothing. Negative stores nothing, so the dialog shows again
 * on the next tap. Once either id is stored, later taps skip the dialog.
 */
package com.ralvolin.square;

import static com.ralvolin.square.TestSupport.clickButton;
import static com.ralvolin.square.TestSupport.dialogTexts;
import static com.ralvolin.square.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralvolin.square.database.RemindbaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        // The more tab's views are found through the activity even though that tab starts hidden.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Counts the reminder rows with this id, which these tests expect to be 0 or 1.
     */
    private int stored(String id) {
        return new RemindbaseHelper(RuntimeEnvironment.getApplication()).queryRemindNumById(id).getCount();
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when nothing has been copied yet.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /**
     * Taps contact and expects the clipboard permission explanation to be the latest dialog.
     */
    private Dialog contactDialog() {
        activity.findViewById(R.id.contact_me).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(dialog).contains("剪切板权限未开启"));
        return dialog;
    }

    @Test
    public void pagesAndShareOpen() {
        activity.findViewById(R.id.privacy_id).performClick();
        assertEquals(PrivacyActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.about_us).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.share_app).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("方格社区，致力于打造一款聚合工具箱！"));
    }

    @Test
    public void contactCopiesTheMailOnceAllowed() {
        clickButton(contactDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("developer@mail.example", clipboard());
        assertEquals("你已复制了我的邮箱！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored("10011"));

        int dialogs = ShadowDialog.getShownDialogs().size();
        // Reset so that the toast checked next can only come from the second tap.
        ShadowToast.reset();
        activity.findViewById(R.id.contact_me).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("你已复制了我的邮箱！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactRefusedForGoodOrCancelled() {
        clickButton(contactDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Negative stores neither id and copies nothing, which is why the next contactDialog call
        // still finds the dialog.
        assertEquals(0, stored("10011") + stored("10012"));
        assertEquals(null, clipboard());

        // Neutral stores id 10012, after which a tap opens no dialog and the clipboard stays
        // empty.
        clickButton(contactDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, stored("10012"));
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.contact_me).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(null, clipboard());
    }
}
