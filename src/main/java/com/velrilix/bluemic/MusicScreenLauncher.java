/*
 * A Runnable that swaps the start screen for the music screen: it starts MusicActivity with an
 * explicit intent from the held StartActivity, then finishes that activity.
 */
package com.velrilix.bluemic;

import android.content.Intent;

import com.velrilix.bluemic.music.MusicActivity;

/**
 * Opens the music screen in place of the start screen.
 */
final class MusicScreenLauncher implements Runnable {
    /**
     * Serves both as the intent's context and as the screen that is finished afterwards.
     */
    final StartActivity activity;

    /**
     * @param activity the parent activity
     */
    MusicScreenLauncher(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MusicActivity.class);
        activity.startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the music screen skips
        // it.
        activity.finish();
    }
}
