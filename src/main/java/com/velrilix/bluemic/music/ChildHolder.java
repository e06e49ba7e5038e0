/*
 * Caches the views of one song's control row so MusicListAdapter.getChildView can rebind a
 * recycled row without new findViewById lookups.
 */
package com.velrilix.bluemic.music;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public final class ChildHolder {

	final MusicListAdapter owner;
	
	public ChildHolder(MusicListAdapter owner) {
		this.owner = owner;
	}

	public ImageView playIcon;
	public TextView currentTimeView;
	public TextView totalTimeView;
    public SeekBar progressBar;
    
}
