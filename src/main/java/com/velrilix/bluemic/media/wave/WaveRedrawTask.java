/*
 * Loops on the timer thread, asking the view to redraw every redrawInterval ms while
 * view.redrawing stays true; cancel hands off to VoiceWaveView.stopRedrawing.
 */
package com.velrilix.bluemic.media.wave;

import java.util.TimerTask;

final class WaveRedrawTask extends TimerTask {

	VoiceWaveView view;
	
	@Override
	public final boolean cancel() {
		VoiceWaveView.stopRedrawing(view);
		return true;
	}

	@Override
	public final void run() {
		
		while(view.redrawing) {
			try {
				view.postInvalidate();
				Thread.sleep(view.redrawInterval);
			} catch(Exception e) {
				
			}
		}
	}

}
