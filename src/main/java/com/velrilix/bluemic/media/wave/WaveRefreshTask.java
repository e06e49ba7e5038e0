/*
 * Loops while view.running, invalidating the view every 100 ms and adding 100 to view.elapsed;
 * cancel hands off to VoiceWaveView.stopRefreshing.
 */
package com.velrilix.bluemic.media.wave;

import java.util.TimerTask;

final class WaveRefreshTask extends TimerTask {

	VoiceWaveView view;
	
	@Override
	public final boolean cancel() {
		VoiceWaveView.stopRefreshing(view);
		return true;
	}

	@Override
	public final void run() {
		
		while(view.running)
			try {
				view.postInvalidate();
				Thread.sleep(100);
				view.elapsed += 100;
			} catch(Exception e) {
				
			}
	}

}
