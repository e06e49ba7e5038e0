/*
 * Plays one track that a caller hands over through start: onCreate reads the MusicInfo extra,
 * creates a MediaPlayer for its URL to learn the duration, and fills the title and artist views. A
 * one-item VideoInfo list with that URL is handed to a VideoRootFrame for playback. The duration,
 * converted to seconds, becomes the MusicPlayerView's maximum, and clicks on that view go to a
 * PlayPauseListener built around this activity. onDestroy releases both the frame and the
 * MediaPlayer.
 */
package com.velrilix.bluemic.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import co.mobiwise.library.MusicPlayerView;

import com.velrilix.bluemic.R;
import com.velrilix.bluemic.music.MusicInfo;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.tencent.qcload.playersdk.util.g;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayActivity extends Activity implements View.OnClickListener {
    VideoRootFrame videoFrame;
    MediaPlayer mediaPlayer;
    MusicPlayerView playerView;

    private MusicInfo musicInfo;
    private LayoutInflater inflater;

    private TextView titleView, artistView;

    /**
     * The MusicInfo is stored under the "info" key that onCreate reads back with
     * getSerializableExtra, so both places must use the same key.
     */
    public static void start(Context context, MusicInfo info) {
        Intent intent = new Intent(context, MediaPlayActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);

        Intent intent = getIntent();
        if (intent != null) {
            musicInfo = (MusicInfo) intent.getSerializableExtra("info");
        }

        inflater = LayoutInflater.from(this);
        videoFrame = new VideoRootFrame(this);
        // MediaPlayer.create returns null when the URL cannot be prepared, and in that case the
        // duration keeps whatever value the MusicInfo already had.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(musicInfo.url));
        if (mediaPlayer != null) {
            musicInfo.duration = mediaPlayer.getDuration();
        }

        titleView = (TextView) findViewById(R.id.media_play_title);
        artistView = (TextView) findViewById(R.id.media_play_artist);

        playerView = (MusicPlayerView) findViewById(R.id.music_player_view);

        // The frame plays a list, and here that list holds one entry carrying the same URL the
        // MediaPlayer was created with.
        List<VideoInfo> infoList = new ArrayList<>();
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.type = g.MP3;
        videoInfo.url = musicInfo.url;
        infoList.add(videoInfo);

        titleView.setText(musicInfo.title);
        artistView.setText(musicInfo.artist);

        // getDuration is in milliseconds and the view's maximum is set in whole seconds, so 215400
        // ms gives 215 after integer division; a zero duration leaves the maximum unset.
        if (musicInfo.duration != 0) {
            playerView.setMax(musicInfo.duration/1000);
        }


        playerView.setCoverDrawable(R.drawable.cover_cond_max);
        // Clicks on the player view go to PlayPauseListener rather than to this activity's
        // onClick.
        playerView.setOnClickListener(new PlayPauseListener(this));

        videoFrame.play(infoList);

        if (playerView.b()) {
            playerView.c();
        } else {
            playerView.d();
        }

        playerView.c();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the frame's playback and the duration player when the screen is destroyed.
        if (videoFrame != null) {
            videoFrame.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_exo_player_play, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
