/*
 * Queries the device media store for music files and turns each row into a MusicInfo. One lazily
 * created instance is used, and it keeps the ContentResolver from the first getInstance call. Each
 * loadMusic call clears and refills one static list and returns that same list, so every caller
 * shares it and sees the next reload.
 */
package com.velrilix.bluemic.music;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class LocalMusicLoader {

	/**
	 * Static and set only when the first instance is built, so loadMusic uses whatever resolver
	 * that first caller passed.
	 */
	private static ContentResolver contentResolver;
	private static LocalMusicLoader instance;
	
	private Uri mediaUri;
	private String[] projection;
	private String selection;
	private String sortOrder;
	/**
	 * One list shared by every loadMusic caller; it is cleared on each load, not replaced.
	 */
	private static List<MusicInfo> musicCache;

	static {
		contentResolver = null;
		musicCache = new ArrayList<MusicInfo>();
	}

	private LocalMusicLoader() {
		this.mediaUri = Media.EXTERNAL_CONTENT_URI; // 取得外部檔案之Uri
		
		// 設定查詢欄位
		projection = new String[] { 
				BaseColumns._ID/* 歌曲ID */,  
				MediaColumns.DISPLAY_NAME/* 檔名 */, 
				MediaColumns.DATA/* 路徑 */, 
				AudioColumns.ALBUM/* 專輯 */, 
				AudioColumns.ARTIST/* 歌手 */,
				AudioColumns.DURATION/* 時間長度 */, 
				MediaColumns.SIZE/* 大小 */,
				AudioColumns.TITLE,
				AudioColumns.ALBUM_ID
		};

		// 設定查詢條件
		selection = Media.MIME_TYPE + " in ('audio/mpeg','audio/x-ms-wma') and " + Media.DISPLAY_NAME
				+ " <> 'audio' and " + Media.IS_MUSIC + " > 0 ";

		// Sorting by file path puts tracks from the same folder next to each other.
		sortOrder = Media.DATA;
	}

	public static LocalMusicLoader getInstance(ContentResolver contentResolver) {
		// Later calls skip this branch and ignore their resolver argument.
		if (instance == null) {
			LocalMusicLoader.contentResolver = contentResolver;
			instance = new LocalMusicLoader();
		}
		return instance;
	}

	/**
	 * 搜尋音樂檔
	 */
	public List<MusicInfo> loadMusic() {
		// Clearing first means a null or empty cursor returns an empty list rather than the last
		// result.
		musicCache.clear();
		final Cursor cursor = contentResolver.query(mediaUri, projection, selection, null, sortOrder);
		if (cursor == null) {
			Log.v("LocalMusicLoader", "Music Loader cursor == null.");
		} else if (!cursor.moveToFirst()) {
			Log.v("LocalMusicLoader", "Music Loader cursor.moveToFirst() returns false.");
		} else {
			// display_name_index
			final int display_name_index = cursor.getColumnIndex(MediaColumns.DISPLAY_NAME);
			// album_index
			final int album_index = cursor.getColumnIndex(AudioColumns.ALBUM);
			// songid_index
			final int id_index = cursor.getColumnIndex(BaseColumns._ID);
			// duration_index
			final int duration_index = cursor.getColumnIndex(AudioColumns.DURATION);
			// size_index
			final int size_index = cursor.getColumnIndex( MediaColumns.SIZE);
			// artist_index
			final int artist_index = cursor.getColumnIndex(AudioColumns.ARTIST);
			// url_index
			final int url_index = cursor.getColumnIndex(MediaColumns.DATA);
			
			final int title_index = cursor.getColumnIndex(AudioColumns.TITLE);
			final int albumId_index = cursor.getColumnIndex(AudioColumns.ALBUM_ID);

			// moveToFirst has already placed the cursor on row one, so a do-while reads that row
			// before moveToNext.
			do {
				final String display_name = cursor.getString(display_name_index);
				final String album = cursor.getString(album_index);
				final long id = cursor.getLong(id_index);
				final int duration = cursor.getInt(duration_index);
				final long size = cursor.getLong(size_index);
				final String artist = cursor.getString(artist_index);
				final String url = cursor.getString(url_index);
				
				final String title = cursor.getString(title_index);
				final long albumId = cursor.getLong(albumId_index);
				
				final MusicInfo info = new MusicInfo();
				info.id = id;
				info.display_name = display_name;
				info.album = album;
				info.duration = duration;
				info.size = size;
				info.artist = artist;
				info.url = url;
				
				info.title = title;
				info.albumId = albumId;
				
				musicCache.add(info);
			} while (cursor.moveToNext());
		}
		// The cursor is closed on every path where the query returned one, including when it had
		// no rows.
		if (cursor != null) {
			cursor.close();
		}
		// Callers get the shared static list itself, so changes they make to it, such as adding
		// rows, stay until the next loadMusic.
		return musicCache;
	}
}
