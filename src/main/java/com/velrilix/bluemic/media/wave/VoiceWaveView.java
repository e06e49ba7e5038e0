/*
 * A plain View whose volatile flags gate the wave tasks' invalidation; the static helpers clear
 * them, and being volatile makes a clear done on one thread visible to a task running on another.
 */
package com.velrilix.bluemic.media.wave;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view that WaveRefreshTask and WaveRedrawTask invalidate while their flags stay set, and
 * that WaveSample measures.
 */
public class VoiceWaveView extends View {

	volatile boolean running;
	volatile boolean redrawing;
	long redrawInterval;
	long elapsed;

	public VoiceWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static void stopRefreshing(VoiceWaveView view) {
		view.running = false;
	}

	static void stopRedrawing(VoiceWaveView view) {
		view.redrawing = false;
	}
}
