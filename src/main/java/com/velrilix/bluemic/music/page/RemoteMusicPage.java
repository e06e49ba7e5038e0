package com.velrilix.bluemic.music.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.velrilix.bluemic.R;

/**
 * Inflates the local music layout and attaches no list data or handlers.
 */
public class RemoteMusicPage extends Fragment{
	
	private View rootView;
	
	@Override
	public View a(LayoutInflater inflater) {
		this.rootView = inflater.inflate(R.layout.local_music_page, null);
        return this.rootView;
    }
	
	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
	}
}
