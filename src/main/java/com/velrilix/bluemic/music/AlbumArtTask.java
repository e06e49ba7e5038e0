/*
 * Loads one bitmap in the background from two long arguments using the adapter's context, then
 * shows it in the ImageView given to the constructor once the task finishes.
 */
package com.velrilix.bluemic.music;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import unnamed.TimeUtil;

public final class AlbumArtTask extends AsyncTask<Long,String,Bitmap>{
		final LocalMusicListAdapter adapter;
		private ImageView imageView;
		
		public AlbumArtTask(LocalMusicListAdapter adapter, ImageView imageView) {
			this.adapter = adapter;
			this.imageView = imageView;
		}
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Long... value) {
			// Both value[0] and value[1] are read, so execute must get at least two Longs or this
			// throws ArrayIndexOutOfBoundsException.
			return TimeUtil.loadAlbumArt(adapter.context, value[0], value[1]);
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			this.imageView.setImageBitmap(bitmap);
		}
	}
