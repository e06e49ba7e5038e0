/*
 * Resumes the view for half a second, then pauses it and checks that the frame count implied by
 * its phase falls in a loose range.
 */
package com.velrilix.bluemic.widget;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaveformViewTest {

    @Test
    public void renderThreadMakesAFrameEachTenthOfASecond() throws Exception {
        GLWaveformView view = new GLWaveformView(RuntimeEnvironment.getApplication());
        view.onResume();
        Thread.sleep(500);
        view.onPause();
        float frames = view.phase / view.phaseStep - 1;
        // At one frame per 100 ms, 500 ms gives about 5 frames; the range of 1 to 10 leaves room
        // for timing slack.
        assertTrue(frames + " frames", frames >= 1 && frames <= 10);
    }
}
