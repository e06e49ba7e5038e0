/*
 * Shows the start screen layout, then waits one second before running a MusicScreenLauncher that
 * holds this activity.
 */
package com.velrilix.bluemic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class StartActivity extends Activity {
    private final String TAG = StartActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Created on the UI thread, so the delayed task also runs there.
        Handler handler = new Handler();
        handler.postDelayed(new MusicScreenLauncher(this), 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
