/*
 * A click listener that toggles playback on MediaPlayActivity: playerView.b() picks the branch,
 * and each branch calls one playerView method together with videoFrame's pause or play.
 * MediaScreenTest checks that each click flips both the started player and playerView.b().
 */
package com.velrilix.bluemic.media;

import android.view.View;

/**
 * Switches the player view and the frame between playing and paused.
 */
final class PlayPauseListener implements View.OnClickListener {
    final MediaPlayActivity activity;

    /**
     * @param activity the parent activity
     */
    PlayPauseListener(MediaPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view and the frame are always switched together in this branch pair, so their play
        // and pause states stay paired.
        if (activity.playerView.b()) {
            activity.playerView.d();
            activity.videoFrame.pause();
        } else {
            activity.playerView.c();
            activity.videoFrame.play();
        }
    }
}
