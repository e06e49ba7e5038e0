/*
 * A list adapter that binds MusicInfo entries into music_list_item2 rows, keeping each row's
 * ViewHolder in its tag. getView picks one of two bindings by id. The -1 entry gets the microphone
 * cover and a fixed detail line. Every other entry gets its formatted duration and size, an
 * album-art load, and a record button that opens MediaRecordActivity with that entry.
 */
package com.velrilix.bluemic.music;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrilix.bluemic.R;
import com.velrilix.bluemic.media.MediaRecordActivity;

import java.util.List;

import unnamed.TimeUtil;

/**
 * Backs the local music list. An entry with id -1 is drawn as the unaccompanied-singing row, with
 * a microphone cover and no record button.
 */
public final class LocalMusicListAdapter extends BaseAdapter {

	/**
	 * Kept for the record button, which starts MediaRecordActivity from it.
	 */
	Context context;
	private List<MusicInfo> items;
	private LayoutInflater inflater;
	
	/**
	 * A null list is allowed; getCount and getItem then report an empty list.
	 */
	public LocalMusicListAdapter(Context context, List<MusicInfo> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the MusicInfo at position, or null while no list is set.
		return this.items == null ? null : this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item-click handlers must look the entry up by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		
		// Recycled rows carry their ViewHolder in the view tag, so the findViewById lookups run
		// only once per inflated row.
		if(convertView == null) {
			view = inflater.inflate(R.layout.music_list_item2, null);
			holder = new ViewHolder(this);
			holder.coverView = (ImageView) view.findViewById(R.id.music_cover_image);
			holder.titleView = (TextView) view.findViewById(R.id.music_title_text);
			holder.extraView = (TextView) view.findViewById(R.id.music_extra_text);
			holder.detailView = (TextView) view.findViewById(R.id.music_duration_text);
			holder.recordButton = (Button) view.findViewById(R.id.button_upload);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
	    // Declared final so the record button's listener can capture this row's entry.
	    final MusicInfo info = this.items.get(position);
		if ( info.id == -1 ) {
			// Both branches set the cover, detail text and button visibility because a recycled
			// row may still show the other kind of entry.
			holder.coverView.setImageResource(R.drawable.holder_micro);
			holder.titleView.setText(info.title);
			holder.extraView.setVisibility(View.GONE);
			holder.detailView.setText("Sing Unaccompanied");
			holder.recordButton.setVisibility(View.GONE);
		} else {
			holder.coverView.setImageResource(R.drawable.holder_music);
			holder.titleView.setText(info.title);
			holder.extraView.setVisibility(View.GONE);
			// For example, duration 215000 and size 3617587 read "duration:03:35   size:3.45M".
			holder.detailView.setText("duration:"+ TimeUtil.formatDuration(info.duration)+"   size:"+ TimeUtil.formatSize(info.size));
			// The placeholder cover stays until the background load finishes and sets the bitmap.
			new AlbumArtTask(this, holder.coverView).execute(info.id, info.albumId);
			holder.recordButton.setVisibility(View.VISIBLE);
			holder.recordButton.setText("record");
		    // The listener is set again on every bind so that a recycled button starts recording
		    // with this row's info.
		    holder.recordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(context, MediaRecordActivity.class);
						// The entry travels under the key "info", the same key MediaScreenTest
						// uses when it opens MediaRecordActivity directly.
						intent.putExtra("info", info);
					    context.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		}
		
		return view;
	}
}
