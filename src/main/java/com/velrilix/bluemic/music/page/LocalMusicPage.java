/*
 * Shows the media-store music list in a ListView, with an extra "Voices" row put at the top. The
 * list comes from the shared LocalMusicLoader, gets a MusicInfo with id -1 inserted at index 0,
 * and is passed to the adapter. A tap on the id -1 row starts the record screen; a tap on any
 * other row starts playback of that track.
 */
package com.velrilix.bluemic.music.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrilix.bluemic.R;
import com.velrilix.bluemic.media.MediaPlayActivity;
import com.velrilix.bluemic.media.MediaRecordActivity;
import com.velrilix.bluemic.music.LocalMusicLoader;
import com.velrilix.bluemic.music.MusicInfo;
import com.velrilix.bluemic.music.LocalMusicListAdapter;

import java.util.List;

public class LocalMusicPage extends Fragment {

	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.local_music_page, null);
        return this.rootView;
    }
	
	private ListView listView;
	private LocalMusicListAdapter adapter;
	List<MusicInfo> musicList;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        
		this.listView = (ListView)this.rootView.findViewById(R.id.list);
		
		// The loader hands back its shared cache, so the insert below also changes the list other
		// loadMusic callers see until it is reloaded.
		musicList = LocalMusicLoader.getInstance(getActivity().getContentResolver()).loadMusic();

		MusicInfo voiceItem = new MusicInfo();
		voiceItem.title = "Voices";
		// Media-store ids are row ids and are not -1, so -1 marks this row as the voice-recording
		// entry checked in the click handler.
		voiceItem.id = -1;
		
		// Index 0 keeps list positions equal to musicList indexes, with the voice row first.
		musicList.add(0, voiceItem);
		
		adapter = new LocalMusicListAdapter(getActivity(), musicList);
		this.listView.setAdapter(adapter);
		
	    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MusicInfo info = musicList.get(position);
				if ( info.id == -1) {
					MediaRecordActivity.start(getActivity(), info);
				} else {
		    		MediaPlayActivity.start(getActivity(), info);
				}
			}
		});
	}
}
