/*
 * Draws one opaque blue bar from x 0 to x volume, between y 120 and 200 pixels. onDraw calls
 * invalidate each time, so the view redraws continuously and a value passed to setVolume shows on
 * the next frame without an invalidate of its own.
 */
package com.velrilix.bluemic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VolumeView extends View {

  private Paint paint;
  private int volume;

  public VolumeView(Context context) {
    this(context, null);
  }

  public VolumeView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.paint = new Paint();
    this.volume = 5;
  }

  public final void setVolume(int value) {
    this.volume = value;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    this.paint.setColor(0xFF0000FF);
    this.paint.setStrokeWidth(5);

    canvas.drawRect(0, 120, this.volume, 200, this.paint);
    invalidate();
  }
}
