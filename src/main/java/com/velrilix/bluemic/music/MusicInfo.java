/*
 * Plain serializable record of one track's fields, filled from queries or file scans and handed to
 * the play and record screens.
 */
package com.velrilix.bluemic.music;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class MusicInfo implements Serializable {
	public long id;
	public String display_name;
	public String album;
	public int duration;
	public long size;
	public String artist;
	public String url;
	public String title;
	public long albumId;
}
