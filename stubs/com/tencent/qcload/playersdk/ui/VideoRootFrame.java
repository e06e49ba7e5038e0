// Stand-in for the Tencent Cloud player SDK's player (not served by any registry): plays the first
// item of its list through android.media.MediaPlayer.
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.tencent.qcload.playersdk.util.VideoInfo;

import java.io.IOException;
import java.util.List;

public class VideoRootFrame {
    private MediaPlayer player;

    public VideoRootFrame(Context context) {
    }

    public void play(List<VideoInfo> list) {
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(list.get(0).url);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.w("VideoRootFrame", "can't play " + list.get(0).url, e);
            release();
        }
    }

    /** Resumes after pause(). */
    public void play() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
