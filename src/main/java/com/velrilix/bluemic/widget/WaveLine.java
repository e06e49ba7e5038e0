/*
 * Holds one wave line's vertices for WaveformRenderer. RenderThread appends x and y pairs to
 * points, then updateBuffer copies them into a direct, native-order FloatBuffer that
 * glVertexPointer can read; lineWidth and primary carry the line's weight.
 */
package com.velrilix.bluemic.widget;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

final class WaveLine {

  final GLWaveformView owner;
  List<Float> points;  // When finished, this holds the raw FLOAT points
  FloatBuffer buffer;    // When finished, this holds the float BUFFER
  float lineWidth;
  boolean primary;

  public WaveLine(GLWaveformView view) {
    this.owner = view;
    this.points = new ArrayList<>();
  }

  final void updateBuffer() {
    // No points leaves buffer null, and WaveformRenderer skips such a line.
    if (points == null || points.isEmpty()) {
      buffer = null;
      return;
    }
    int numPoints = points.size();
    float[] coords = new float[numPoints];
    for (int i = 0; i < numPoints; i++) {
      coords[i] = points.get(i);
    }

    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(coords.length * 4);              // 4 bytes per float
    // Native byte order so GL reads each float exactly as written.
    byteBuffer.order(ByteOrder.nativeOrder());
    buffer = byteBuffer.asFloatBuffer();
    buffer.put(coords);
    ((Buffer) buffer).position(0);
  }
}
