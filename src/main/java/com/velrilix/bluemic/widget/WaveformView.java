/*
 * Canvas view that draws five tapered sine lines and animates them by shifting phase and
 * invalidating on every draw. Each line's amplitude, and each secondary line's alpha, come from
 * its index. The first line uses the primary paint, and all lines share one Path that is reset per
 * line.
 */
package com.velrilix.bluemic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {
    // Wave properties
    private float primaryStrokeWidth = 1;
    private float secondaryStrokeWidth = 0.5f;
    private float amplitude = 0.0575f;
    private int color = Color.DKGRAY;
    /**
     * Pixel spacing between path points along x.
     */
    private int step = 2;
    private int count = 5;
    private float frequency = 3 / 16f;
    /**
     * Added to phase after each onDraw, so the wave shifts by 3/16 radian per frame.
     */
    private float phaseStep = -3 / 16f;
    private float phase = phaseStep;

    // Rendering properties
    private float lastY;
    private float lastX;
    private Path path;
    private Paint primaryPaint;
    private Paint secondaryPaint;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Create paints
        this.primaryPaint = new Paint();
        this.primaryPaint.setStrokeWidth(primaryStrokeWidth);
        this.primaryPaint.setAntiAlias(true);
        this.primaryPaint.setStyle(Paint.Style.STROKE);
        this.primaryPaint.setColor(color);

        this.secondaryPaint = new Paint();
        this.secondaryPaint.setStrokeWidth(secondaryStrokeWidth);
        this.secondaryPaint.setAntiAlias(true);
        this.secondaryPaint.setStyle(Paint.Style.STROKE);
        this.secondaryPaint.setColor(color);

        this.path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        for (int j = 0; j < count; j++) {
            float centerY = viewHeight / 2f;
            float centerX = viewWidth / 2f;
            float maxAmplitude = centerY / 2f - 4f;
            float progress = 1f - (j * 1f / count);
            // With count 5, progress runs 1, 0.8, 0.6, 0.4, 0.2, so this factor is 1, 0.7, 0.4,
            // 0.1, −0.2, and the last line is flipped.
            float normedAmplitude = (1.5f * progress - 0.5f) * amplitude;
            float multiplier = Math.min(1f, ((progress / 3f * 2f) + (1f / 3f)));

            if (j != 0) {
                // Only secondary lines set alpha; j = 1 gives a multiplier of about 0.867 and so
                // an alpha of 221.
                secondaryPaint.setAlpha((int) (multiplier * 255f));
            }

            path.reset();
            for (int x = 0; x < (step + viewWidth); x += step) {
                // 1 at the center and 0 at x = 0 and x = width, so every line tapers to its ends.
                float scaling = 1f - (float) Math.pow((1f / centerX) * (x - centerX), 2.0);
                // Across the width the sine argument grows by 33.75/π, about 10.7 radians or 1.7
                // cycles; the +100 places the wave 100 px below the middle.
                float y = scaling * maxAmplitude * normedAmplitude
                        * (float) Math.sin(x * 180 * frequency / (viewWidth * Math.PI) + phase) + centerY + 100f;

                if (x == 0) {
                    this.path.moveTo(x, y);
                } else {
                    this.path.lineTo(x, y);
                }

                lastX = x;
                lastY = y;
            }
            if (j == 0) {
                canvas.drawPath(this.path, this.primaryPaint);
            } else {
                canvas.drawPath(this.path, this.secondaryPaint);
            }
        }

        // Update our phase to make the animation show motion
        phase += phaseStep;

        // Keep animating
        invalidate();
    }
}
