/*
 * Keeps one process-wide audio player built on the player SDK's VideoRootFrame. getInstance
 * creates it on the first call and keeps that Context. release drops the frame, and the next
 * getVideoFrame or play builds a new one.
 */
package com.velrilix.bluemic.media;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.tencent.qcload.playersdk.util.g;

import java.util.ArrayList;
import java.util.List;

public final class PlayerManager {

    private Context context;
    private VideoRootFrame videoFrame;
    private AudioManager audioManager;


    private PlayerManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        videoFrame = new VideoRootFrame(context);
    }

    private static PlayerManager instance;

    /**
     * Later calls return the same instance and ignore their Context argument.
     */
    public static PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }
        return instance;
    }

    public final VideoRootFrame getVideoFrame() {
        if (videoFrame == null) {
            videoFrame = new VideoRootFrame(context);
        }
        return videoFrame;
    }

    /**
     * Each call plays a one-item list holding a single MP3 entry, on a new frame after release().
     */
    public final void play(String url) {
        List<VideoInfo> list = new ArrayList<>();
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.type = g.MP3;
        videoInfo.url = url;
        list.add(videoInfo);
        getVideoFrame().play(list);
    }

    public final void release() {
        if (videoFrame != null) {
            videoFrame.release();
            // Clearing the field is what makes getVideoFrame build a fresh frame.
            videoFrame = null;
        }
    }
}
