/*
 * Builds two parallel lists from the intent's options and the media store: labels for the adapter,
 * and paths that give each row its meaning. The user checks rows into picked, up to maxNumber. A
 * row's path decides what a click does: a null path marks a disabled folder title, an empty path
 * launches the camera, and any other path is added to or removed from picked. Tapping done, or
 * recording a video, returns picked under RESULT_PICK_VIDEO with RESULT_OK.
 */
package com.ralvolin.square.tools.pickvideo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolin.square.R;
import com.ralvolin.square.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the device's videos (under their folders when "isNeedFolderList"), with a camera entry when
 * "IsNeedCamera"; at most "MaxNumber" are picked, and their paths are the result.
 */
public class VideoPickActivity extends BaseActivity {
    public static final String RESULT_PICK_VIDEO = "ResultPickVideo";
    private static final int REQUEST_CODE_TAKE_VIDEO = 513;
    /**
     * Parallel to paths, so index i in both lists describes the same row; rows must only be added
     * through addRow to keep the two lists aligned.
     */
    private final List<String> labels = new ArrayList<>();
    /** The path of each row: null for a folder's title, "" for the camera. */
    private final List<String> paths = new ArrayList<>();
    /**
     * Keeps the paths in the order they were picked, and this same list is put into the result
     * intent.
     */
    private final ArrayList<String> picked = new ArrayList<>();
    private int maxNumber;
    private ListView list;
    private TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pick);
        initToolBar(true, "选择视频");
        // Defaults to 9 when the caller passes no limit.
        maxNumber = getIntent().getIntExtra("MaxNumber", 9);
        if (getIntent().getBooleanExtra("IsNeedCamera", false)) {
            // Added before loading, so the camera entry becomes row 0.
            addRow("拍摄视频", "");
        }
        loadVideos(getIntent().getBooleanExtra("isNeedFolderList", false));
        list = findViewById(R.id.video_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Every row is in labels before the adapter is created, and the multiple-choice layout
        // draws a check box for each row.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels) {
            @Override
            public boolean isEnabled(int position) {
                // Folder title rows have a null path, so they can't be clicked or checked.
                return paths.get(position) != null;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> pick(position));
        done = findViewById(R.id.pick_done);
        done.setOnClickListener(v -> finishWithResult());
        showCount();
    }

    private void addRow(String label, String path) {
        labels.add(label);
        paths.add(path);
    }

    private void loadVideos(boolean byFolder) {
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        // The TreeMap sorts folders by name, while videos inside a folder keep the order the query
        // returned them in.
        Map<String, List<String[]>> folders = new TreeMap<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            // A null cursor ends the loop and leaves the list empty; try-with-resources closes the
            // cursor only when it is not null.
            while (cursor != null && cursor.moveToNext()) {
                // Without folders every video shares the key "", which gives one group and no
                // title row.
                String folder = byFolder ? cursor.getString(2) : "";
                folders.computeIfAbsent(folder, k -> new ArrayList<>()).add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        for (Map.Entry<String, List<String[]>> folder : folders.entrySet()) {
            // For example, a.mp4 in Camera and b.mp4 in Download give the rows Camera (null),
            // a.mp4, Download (null), b.mp4.
            if (byFolder) addRow(folder.getKey(), null);
            for (String[] video : folder.getValue()) addRow(video[1], video[0]);
        }
    }

    private void pick(int position) {
        String path = paths.get(position);
        // Only the camera row has an empty path; folder rows never reach this method because they
        // are disabled.
        if (path.isEmpty()) {
            // Unchecked again because the camera row is an action, not a selection.
            list.setItemChecked(position, false);
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CODE_TAKE_VIDEO);
        } else if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() >= maxNumber) {
            list.setItemChecked(position, false);
            Toast.makeText(this, "最多只能选择" + maxNumber + "个视频", Toast.LENGTH_SHORT).show();
        } else {
            picked.add(path);
        }
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + picked.size() + "/" + maxNumber + ")");
    }

    private void finishWithResult() {
        // Holds zero paths when done is tapped before anything is picked.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_PICK_VIDEO, picked));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A recorded video is added as its content URI string rather than a file path, and it
        // closes the screen straight away.
        if (requestCode == REQUEST_CODE_TAKE_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            picked.add(data.getData().toString());
            finishWithResult();
        }
    }
}
