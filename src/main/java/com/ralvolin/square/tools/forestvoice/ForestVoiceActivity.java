/*
 * Loads a raw sound into a looping MediaPlayer when the screen is created. Each tap switches
 * between playing and paused and updates the button and status texts to match. The player is
 * released when the screen is destroyed.
 */
package com.ralvolin.square.tools.forestvoice;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ralvolin.square.R;
import com.ralvolin.square.activity.BaseActivity;

/** Plays and pauses the looping sound of a forest. */
public class ForestVoiceActivity extends BaseActivity {
    private MediaPlayer player;
    private Button play;
    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forest_voice);
        initToolBar(true, "森林之声");
        play = findViewById(R.id.play_btn);
        state = findViewById(R.id.play_state);
        player = MediaPlayer.create(this, R.raw.forest_voice);
        player.setLooping(true);
        play.setOnClickListener(v -> toggle());
    }

    private void toggle() {
        // The direction is taken from isPlaying, so the labels follow the player's actual state
        // rather than a separate flag.
        if (player.isPlaying()) {
            player.pause();
            play.setText("播放");
            state.setText("已暂停");
        } else {
            player.start();
            play.setText("暂停");
            state.setText("正在播放森林之声");
        }
    }

    @Override
    protected void onDestroy() {
        // Released before the superclass teardown; after this the player must not be touched.
        player.release();
        super.onDestroy();
    }
}
