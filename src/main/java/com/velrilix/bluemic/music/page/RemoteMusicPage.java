/*
 * Fragment that inflates the same local_music_page layout as the local list but sets no adapter or
 * listeners, so that layout is shown with no data.
 */
package com.velrilix.bluemic.music.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrilix.bluemic.R;

public class RemoteMusicPage extends Fragment{
	
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.local_music_page, null);
        return this.rootView;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
