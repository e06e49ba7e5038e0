// Stand-in for the SimpleWaveform library (not served by any registry): draws its data list as
// bars from the left, mirrored about the middle line.
package com.maxproj.simplewaveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class SimpleWaveform extends View {
    /** Width in pixels, kept on each size change. */
    public int k;
    /** Distance from one bar to the next. */
    public int m;
    /** Bar width. */
    public int b;
    /** Gaps between the middle line and the upper and the lower bars. */
    public int c, d;
    /** Height of the caps on the bars' ends. */
    public int e;
    /** Pixels per unit of a value. */
    public int f;
    /** Whether to draw the upper bars, the lower bars and the middle line. */
    public boolean g, h, i;
    /** Paints of the upper bars, the lower bars, their caps and the middle line. */
    public Paint o, p, q, r, t;
    /** Margin kept free at the top and the bottom. */
    public int s;
    /** Called first on each draw. */
    public b v;
    private List<Integer> dataList;

    public SimpleWaveform(Context context, AttributeSet attrs) {
        super(context, attrs);
        a();
    }

    /** Resets sizes and paints to their defaults. */
    public void a() {
        m = 10;
        b = 4;
        f = 1;
        g = true;
        o = p = q = r = t = new Paint();
    }

    public void setDataList(List<Integer> dataList) {
        this.dataList = dataList;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        k = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (v != null) {
            v.a(canvas);
        }
        int middle = getHeight() / 2;
        if (i) {
            canvas.drawLine(0, middle, k, middle, t);
        }
        if (dataList == null) {
            return;
        }
        int x = 0;
        for (Object value : dataList.toArray()) {
            int height = Math.min((Integer) value * f, middle - s);
            if (g) {
                canvas.drawRect(x, middle - c - height, x + b, middle - c, o);
                canvas.drawRect(x, middle - c - height - e, x + b, middle - c - height, q);
            }
            if (h) {
                canvas.drawRect(x, middle + d, x + b, middle + d + height, p);
                canvas.drawRect(x, middle + d + height, x + b, middle + d + height + e, r);
            }
            x += m;
        }
    }
}
