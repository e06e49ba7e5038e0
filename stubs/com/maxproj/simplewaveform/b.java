// Stand-in for the SimpleWaveform library's clear-screen callback (not served by any registry).
package com.maxproj.simplewaveform;

import android.graphics.Canvas;

public interface b {
    /** Called before the bars are drawn. */
    void a(Canvas canvas);
}
