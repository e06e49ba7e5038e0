/*
 * Pairs one value with the view's width and half-height, read once at construction.
 */
package com.velrilix.bluemic.media.wave;

final class WaveSample {

	public WaveSample(VoiceWaveView view, float value) {
		this.view = view;
		// Integer division: a height of 101 gives 50.
		halfHeight = view.getHeight() / 2;
		width = view.getWidth();
		this.value = value;
	}

	final VoiceWaveView view;
	final float halfHeight;
	final float width;
	private float value;

	public final float getValue() {
		return value;
	}

}
