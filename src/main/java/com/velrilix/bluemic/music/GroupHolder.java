/*
 * Caches the views of one song row; MusicListAdapter.getGroupView stores it as the row's tag and
 * reads it back when that row is recycled.
 */
package com.velrilix.bluemic.music;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class GroupHolder {

	final MusicListAdapter owner;
	
	public GroupHolder(MusicListAdapter owner) {
		this.owner = owner;
	}

	
	public ImageView cover;
	public TextView titleView;
	public TextView artistView;
	public TextView durationView;
	public Button playButton;

}
