/*
 * Draws, on the GL thread, the line list that GLWaveformView holds. Surface creation sets a black
 * clear color and alpha blending, a size change maps the viewport to the whole surface, and each
 * frame draws every line that has a buffer as a gray strip.
 */
package com.velrilix.bluemic.widget;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class WaveformRenderer implements GLSurfaceView.Renderer {
    final GLWaveformView view;

    WaveformRenderer(GLWaveformView v) {
        view = v;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Clear colors and enable alpha blending
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glEnable(GL10.GL_BLEND);

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int w, int h) {
        gl.glViewport(0, 0, w, h);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // While lines is null, nothing is cleared or drawn in this frame.
        if (view.lines != null) {
            // Clear colors
            gl.glClearColor(0f, 0f, 0f, 1f);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

            gl.glLoadIdentity();
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            // RenderThread stores x as 2·x/width, running from 0 to 2; shifting by −1 spreads it
            // across the −1..1 clip range.
            gl.glTranslatef(-1f, 0f, 0f);

            for (WaveLine line : view.lines) {
                if (line.buffer != null) {
                    gl.glColor4f(0.5f, 0.5f, 0.5f, 1f);

                    // Set line width based on if this is the main line or a supporting line
                    if (line.primary) {
                        gl.glLineWidth(view.primaryLineWidth);
                    } else {
                        gl.glLineWidth(view.secondaryLineWidth);
                    }
                    // Stride 0 means the x,y pairs are tightly packed in the buffer.
                    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, line.buffer);
                    // Each vertex is two floats: a 400-pixel-wide view with step 2 gives 402
                    // floats and so 201 vertices.
                    gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, line.points.size() / 2);
                }
            }
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }
    }
}
