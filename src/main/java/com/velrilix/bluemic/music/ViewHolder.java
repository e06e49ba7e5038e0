/*
 * Holds one list row's cover, text and record-button views, along with the adapter passed in at
 * construction.
 */
package com.velrilix.bluemic.music;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {

	public ImageView coverView;
	public TextView titleView;
	public TextView detailView;
	public TextView extraView;
	public Button recordButton;
	
	final LocalMusicListAdapter adapter;
	public ViewHolder(LocalMusicListAdapter adapter) {
		this.adapter = adapter;
	}
}
