package com.velrilix.bluemic.widget;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the line list off the UI thread and posts it to the view's handler. WaveformRenderer
 * reads view.lines from there.
 */
final class RenderThread extends Thread {
    final GLWaveformView view;
    Handler handler;
    boolean stopped = false;

    public RenderThread(GLWaveformView v, Handler h) {
        view = v;
        handler = h;
    }

    @Override
    public final void run() {
        super.run();
        // Reads the flag through a synchronized getter so stopRendering from another thread is
        // seen.
        while (isStopped() == false) {
            // Capture the view's dimensions to use later.
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();

            // We're going to populate this with each line we want to render
            List<WaveLine> newLines = new ArrayList<>();

			/* Generate each wave line. */
            for (int i = 0; i < view.sampleCount; i++) {
                // Create final output holders
                WaveLine line = new WaveLine(view);

                // Horizontal center and vertical half-height of the view
                float centerX = viewWidth / 2f;
                // Half the height minus 4 px, used as the peak height.
                float centerY = (viewHeight) / 2f - 4f;

                // Later lines get a smaller amplitude
                float progress = 1f - (i * 1f / view.sampleCount);
                float normedAmplitude = view.amplitude * (1.5f * progress - 0.5f);

                // Mark the first line as primary; the others get a smaller weight
                line.primary = i == 0;
                line.lineWidth = line.primary ? 1f : Math.min(1f, ((progress / 3f * 2f) + (1f / 3f)));

                for (float x = 0; x < viewWidth + view.xStep; x += view.xStep) {
                    // This is what actually creates the animated sine line.
                    // We multiply the height by respective amplitude and phase values to get the final y value.
                    float scaling = 1f - (float) Math.pow((1f / centerX) * (x - centerX), 2.0);
                    float y = scaling * (centerY) * normedAmplitude
                            * (float) Math.sin(180f * x * view.frequency / (viewWidth * Math.PI) + view.phase);

                    // Save our result to the set of float coordinates so we can draw it later.
                    line.points.add(2 * x / viewWidth);
                    // y is divided by the full height, giving clip-space units.
                    line.points.add(y * 1 / viewHeight);
                }

                // Create the FloatBuffer from the float[] we populated above.
                line.updateBuffer();
                newLines.add(line);
            }

            // Update our phase for the next frame
            view.phase += view.phaseStep;

            Message startRendering = handler.obtainMessage();
            startRendering.what = 0x1001;
            startRendering.obj = newLines;
            // Each pass posts a new message that is delivered 100 ms later, then sleeps 100 ms.
            handler.sendMessageDelayed(startRendering, 100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public synchronized void stopRendering() {
        stopped = true;
    }

    private synchronized boolean isStopped() {
        return stopped;
    }
}
