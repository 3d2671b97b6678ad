/*
 * Drives three tool screens under Robolectric and checks what they show and start: the
 * forest-voice player's play and pause toggle, the share-link parser's answer and the view intent
 * it fires, and the video picker's folder-grouped list with its returned pick. Each test builds
 * its activity with setup(), then works it only through its views. The parser answers off the main
 * thread, so those tests wait with waitFor. The picker test must register the Videos provider
 * under the media authority before building the activity, because the activity queries it while it
 * starts.
 */
package com.ralvolin.square;

import static com.ralvolin.square.TestSupport.nextStarted;
import static com.ralvolin.square.TestSupport.settle;
import static com.ralvolin.square.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvolin.square.tools.douyin.DouyinActivity;
import com.ralvolin.square.tools.forestvoice.ForestVoiceActivity;
import com.ralvolin.square.tools.pickvideo.VideoPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    /**
     * The servers are started before every test; the parser tests depend on them for the answers
     * they wait for.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
    }

    @Test
    public void forestVoicePlaysAndPausesInALoop() {
        // Gives the shadow player media info for the raw resource's URI, with a 1000 ms duration
        // and no preparation delay; without an entry for that data source the shadow player cannot
        // prepare what the activity plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ralvolin.square/" + R.raw.forest_voice),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ForestVoiceActivity activity = Robolectric.buildActivity(ForestVoiceActivity.class).setup().get();
        Button play = activity.findViewById(R.id.play_btn);
        // The first click starts playback, so the button switches to its pause label and the state
        // line to the playing text; the second click reverses both.
        play.performClick();
        assertEquals("暂停", play.getText().toString());
        assertEquals("正在播放森林之声", ((TextView) activity.findViewById(R.id.play_state)).getText().toString());
        play.performClick();
        assertEquals("播放", play.getText().toString());
        assertEquals("已暂停", ((TextView) activity.findViewById(R.id.play_state)).getText().toString());
    }

    /**
     * Builds a fresh DouyinActivity, types the text into the link field and clicks parse. It
     * returns at once, before any answer, so callers that expect a result wait on result().
     */
    private DouyinActivity douyin(String text) {
        DouyinActivity activity = Robolectric.buildActivity(DouyinActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.link_input)).setText(text);
        activity.findViewById(R.id.parse_btn).performClick();
        return activity;
    }

    /**
     * Text of the parse_result view; for refused input it stays empty, which the refusal test
     * relies on.
     */
    private static String result(Activity activity) {
        return ((TextView) activity.findViewById(R.id.parse_result)).getText().toString();
    }

    @Test
    public void douyinLinkGivesTheAddressWithoutWatermark() {
        // The link sits inside other words, so the parser has to pick it out of the text; the
        // answer is the title, then the address on a second line.
        DouyinActivity activity = douyin("复制打开抖音 https://v.douyin.com/abc123/ 看看");
        waitFor(() -> result(activity).contains("无水印地址"));
        assertEquals("森林里的小鹿\n无水印地址：https://www.api.example/video/abc123.mp4", result(activity));
        // Opening the video fires an ACTION_VIEW intent whose data is exactly the address shown in
        // the result.
        activity.findViewById(R.id.open_video).performClick();
        Intent open = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.api.example/video/abc123.mp4", open.getDataString());

        // A link the server has no video for gives the not-found text and leaves the open button
        // disabled.
        DouyinActivity unknown = douyin("https://v.douyin.com/nothing/");
        waitFor(() -> result(unknown).equals("没有找到这个视频"));
        assertFalse(unknown.findViewById(R.id.open_video).isEnabled());
    }

    @Test
    public void douyinRefusesEmptyTextAndForeignLinks() {
        // Blank, foreign-host and link-less inputs are each refused with a toast. Only the latest
        // toast is read after each click, so each assertion must follow its own click.
        DouyinActivity empty = douyin("  ");
        assertEquals("请先粘贴视频的分享链接", ShadowToast.getTextOfLatestToast());
        DouyinActivity foreign = douyin("看看这个 https://video.example/abc123/");
        assertEquals("没有找到抖音的分享链接", ShadowToast.getTextOfLatestToast());
        DouyinActivity noLink = douyin("没有链接的文字");
        assertEquals("没有找到抖音的分享链接", ShadowToast.getTextOfLatestToast());
        // settle() gives any background work time to finish, so the empty concatenation shows that
        // none of the three screens wrote a result.
        settle();
        assertEquals("", result(empty) + result(foreign) + result(noLink));
    }

    /** The device's videos, as MediaStore gives them. */
    public static class Videos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds the cursor on whatever projection the caller asks for, so it assumes three
            // columns and fills them with path, name and folder in that order. Movies comes first
            // here, yet the expected list puts Camera first, so the picker does its own ordering
            // of folders.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/Movies/c.mp4", "c.mp4", "Movies"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.mp4", "a.mp4", "Camera"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.mp4", "b.mp4", "Camera"});
            return cursor;
        }

        /**
         * The provider serves only queries; type, insert, delete and update do nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void videoPickerListsByFolderAndReturnsThePick() {
        // Registered under the media authority, so the activity's media queries reach Videos
        // instead of an empty resolver.
        ShadowContentResolver.registerProviderInternal("media", new Videos());
        // Extras turn the camera entry off, allow at most one pick and turn the folder list on.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.ralvolin.square", VideoPickActivity.class.getName())
                .putExtra("IsNeedCamera", false).putExtra("MaxNumber", 1).putExtra("isNeedFolderList", true);
        VideoPickActivity activity = Robolectric.buildActivity(VideoPickActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.video_list);
        // Each adapter item is a string: a folder header followed by that folder's files.
        String[] rows = new String[list.getCount()];
        for (int i = 0; i < rows.length; i++) rows[i] = (String) list.getItemAtPosition(i);
        assertEquals(Arrays.asList("Camera", "a.mp4", "b.mp4", "Movies", "c.mp4"), Arrays.asList(rows));
        // Header rows, such as Camera at position 0, are disabled, so they cannot be picked.
        assertFalse(list.getAdapter().isEnabled(0));

        // Picks b.mp4 at position 2, then tries c.mp4 at 4. With MaxNumber 1 the second pick is
        // refused with a toast and stays unchecked, and the done label shows 1 of 1.
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 4, 4);
        assertEquals("最多只能选择1个视频", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isItemChecked(4));
        assertEquals("完成(1/1)", ((TextView) activity.findViewById(R.id.pick_done)).getText().toString());
        // Done finishes the screen with RESULT_OK and returns the picked path in the
        // RESULT_PICK_VIDEO string list.
        activity.findViewById(R.id.pick_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/b.mp4"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra(VideoPickActivity.RESULT_PICK_VIDEO));
    }
}
