/*
 * Walks the cover list screen end to end against the test servers. The list must load two covers.
 * Tapping a cover offers a choice dialog: its positive button opens the cover's link in
 * WebActivity, and its negative button leads to a confirmation that reports the cover as used up.
 * A final fetch of the cover listing shows that the reported cover is gone from the server data.
 */
package com.ralvolin.square.fengmian;

import static com.ralvolin.square.TestSupport.clickButton;
import static com.ralvolin.square.TestSupport.dialogTexts;
import static com.ralvolin.square.TestSupport.fetch;
import static com.ralvolin.square.TestSupport.nextStarted;
import static com.ralvolin.square.TestSupport.row;
import static com.ralvolin.square.TestSupport.shownDialog;
import static com.ralvolin.square.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.TestSupport;
import com.ralvolin.square.tools.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FengmianActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
    }

    @Test
    public void coversOfferToTakeOrReportUsedUp() throws Exception {
        FengmianActivity activity = Robolectric.buildActivity(FengmianActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter is attached only after the load finishes, so its presence is the signal that
        // the data has arrived.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2024-06-01 春日封面", ((TextView) row(list, 0).findViewById(R.id.tool_name)).getText().toString());

        row(list, 0).performClick();
        Dialog choice = shownDialog();
        assertTrue(dialogTexts(choice).contains("请选择您的操作"));
        clickButton(choice, DialogInterface.BUTTON_POSITIVE);
        // nextStarted returns the intent the activity tried to start, and its extras must carry
        // the cover URL and the toolbar title.
        Intent web = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.api.example/cover/1", web.getStringExtra("url"));
        assertEquals("微信扫码领取", web.getStringExtra("toolBarName"));

        row(list, 1).performClick();
        clickButton(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        Dialog confirm = shownDialog();
        assertTrue(dialogTexts(confirm).contains("是否反馈此封面已经被领完了？"));
        clickButton(confirm, DialogInterface.BUTTON_POSITIVE);
        // The success toast appears first, right after the confirmation is accepted.
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
        // Waiting for a second toast gives the asynchronous report time to reach the server before
        // the listing is fetched.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        String covers = fetch("https://www.api.example/aibotlist.php", null);
        // Cover 1 is still listed, while cover 2, the one that was reported, is not.
        assertTrue(covers.contains("\"id\":\"1\""));
        assertFalse(covers.contains("\"id\":\"2\""));
    }
}
