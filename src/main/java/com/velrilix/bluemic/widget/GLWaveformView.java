/*
 * OpenGL surface that shows an animated set of sine lines. A RenderThread started in onResume
 * computes the lines from this view's size and wave fields, advances phase and hands each list to
 * the handler. The handler, bound to the thread that builds the view, stores the list in lines,
 * and WaveformRenderer draws it on the GL thread every frame.
 */
package com.velrilix.bluemic.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.util.List;

public class GLWaveformView extends GLSurfaceView {
  // Wave properties
  float primaryLineWidth = 5;
  float secondaryLineWidth = 1;
  float amplitude = 0.075f;
  float xStep = 2;
  int sampleCount = 5;
  float frequency = 3 / 16f;
  /**
   * Added to phase once per RenderThread pass, about every 100 ms, which moves the wave.
   */
  float phaseStep = -3 / 20f;
  float phase = phaseStep;
  private RenderThread renderThread;
  /**
   * Takes RenderThread's 0x1001 messages. A null list keeps the previous lines on screen.
   */
  private Handler handler = new Handler(new Handler.Callback() {
    @Override
    public final boolean handleMessage(Message message) {
      if (message.what == 0x1001) {
        List<WaveLine> newLines = (List<WaveLine>) message.obj;
        if (newLines != null)
          lines = newLines;
      }
      return true;
    }
  });
  private WaveformRenderer renderer;
  /**
   * Null until the first message arrives; WaveformRenderer draws nothing while it is null.
   */
  List<WaveLine> lines;

  public GLWaveformView(Context context) {
    this(context, null);
  }

  public GLWaveformView(Context context, AttributeSet attrs) {
    super(context, attrs);
    renderer = new WaveformRenderer(this);
    setRenderer(renderer);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (renderThread != null)
      renderThread.stopRendering();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (renderThread != null)
      renderThread.stopRendering();

    renderThread = new RenderThread(this, handler);
    renderThread.start();
  }
}
