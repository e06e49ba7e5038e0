/*
 * Shows each song as a collapsed row with title, duration and size, expanding to one control row
 * with a play icon, seek bar and time labels. All control rows share a single MediaPlayer, the
 * playing and seeking flags and one progress timer held in fields, so binding a new control row
 * replaces the player. A tap starts playback and a timer that mirrors the player's position into
 * the row's views; the completion and seek listeners update the same shared state.
 */
package com.velrilix.bluemic.music;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrilix.bluemic.R;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.TimeUtil;

public final class MusicListAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference, not copied; counts and lookups read it live.
	 */
	private List<MusicInfo> songs;

	public MusicListAdapter(Context context, List<MusicInfo> songs) {
		this.context = context;
		this.songs = songs;
	}

	Context context;

	@Override
	public final int getGroupCount() {
		return this.songs.size();
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Exactly one child per song: the control row, which getChild returns as the same
		// MusicInfo.
		return 1;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return this.songs.get(groupPosition);
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return this.songs.get(groupPosition);
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
                                   View convertView, ViewGroup parent) {
		GroupHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.music_group_item, null);
			holder = new GroupHolder(this);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.titleView = (TextView) convertView.findViewById(R.id.song_title);
			holder.artistView = (TextView) convertView.findViewById(R.id.artist);
			holder.durationView = (TextView) convertView.findViewById(R.id.duration);
			holder.playButton = (Button) convertView.findViewById(R.id.play_in_phone);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		MusicInfo song = this.songs.get(groupPosition);
		// a throwaway player, only used to read the song's duration
		MediaPlayer durationPlayer = MediaPlayer.create(context, Uri.parse(song.url));
		holder.cover.setImageResource(R.mipmap.music);
		holder.playButton.setVisibility(View.GONE);
		holder.titleView.setText(song.title);
		holder.artistView.setVisibility(View.GONE);
		// When the uri cannot be prepared the duration shows as formatTime(0).
		holder.durationView.setText("duration:" + TimeUtil.formatTime(durationPlayer != null ? durationPlayer.getDuration() : 0) + "   size:" + TimeUtil.formatSize(song.size));
		if(durationPlayer != null) {
			// Released right after reading, so each bind of a group row opens and frees its own
			// player.
			durationPlayer.release();
		}
		return convertView;
	}

	MediaPlayer player;

	public final MediaPlayer getPlayer() {
		return player;
	}

	/**
	 * Shared by every control row; a tap on any row reads and flips the same flags.
	 */
	boolean playing;
	boolean seeking;
	Timer progressTimer;
	TimerTask progressTask;

	@Override
	public final View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
        
        final ChildHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.music_child_item, null);
            holder = new ChildHolder(this);
            holder.playIcon = (ImageView)convertView.findViewById(R.id.play);
            holder.progressBar = (SeekBar)convertView.findViewById(R.id.progress);
            holder.currentTimeView = (TextView)convertView.findViewById(R.id.current_time);
            holder.totalTimeView = (TextView)convertView.findViewById(R.id.total_time);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        
        final MusicInfo song = this.songs.get(groupPosition);
		// Each bind releases the previous player and stores a new one in the shared field. The
		// click and seek listeners read that field when they run, so they act on the most recently
		// created player, which has not started yet.
		if (this.player != null) {
			this.player.release();
		}
		this.player = MediaPlayer.create(context, Uri.parse(song.url));
		// Reset on every bind so the next tap on this row takes the start branch.
		playing = false;
        holder.currentTimeView.setText("00:00");
        holder.totalTimeView.setText(TimeUtil.formatTime(this.player != null ? this.player.getDuration() : 0));
		// create returns null when the uri cannot be prepared; an idle player stands in, so the
		// listeners below always have one and a tap tries the song again.
		if (this.player == null) {
			this.player = new MediaPlayer();
		}

        holder.playIcon.setImageResource(R.drawable.play);

		holder.playIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if(!playing) {
					try {
						// reset returns the player to idle so setDataSource is allowed even after
						// an earlier start; if prepare throws IOException the method returns
						// before playing is set, leaving the play icon shown.
						player.reset();
						player.setDataSource(context, Uri.parse(song.url));
						player.prepare();
						player.start();
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					playing = true;
					holder.playIcon.setImageResource(R.drawable.pause);

					// Bar units are milliseconds, so progress maps straight to a position: with a
					// 180000 ms song, a bar at 90000 seeks to the midpoint.
					holder.progressBar.setMax(player.getDuration());


					if(progressTimer != null) {
						// Only one timer runs at a time; starting another song stops the previous
						// row's updates.
						progressTimer.cancel();
					}
					// refreshes the progress views every 10 ms unless the user is seeking, and ends
					// once the screen is destroyed
					progressTimer = new Timer();
					progressTask = new TimerTask() {
						@Override
						public final void run() {
							// context must be an Activity, as both casts here assume.
							if (((Activity) context).isDestroyed()) {
								cancel();
							} else if(!seeking) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public final void run() {
										// Player queries throw IllegalStateException once the
										// player is released or not prepared; those ticks are
										// skipped and the views keep their last values.
										try {
											if (playing) {
												holder.progressBar.setProgress(player.getCurrentPosition());
												holder.currentTimeView.setText(TimeUtil.formatTime(player.getCurrentPosition()));
												// Shows time left: duration 200000 and position
												// 50000 display 150000, formatted.
												holder.totalTimeView.setText(TimeUtil.formatTime(player.getDuration() - player.getCurrentPosition()));
											} else {
												// After a pause playing is false, so while this
												// timer still runs the bar and labels drop back to
												// zero.
												holder.progressBar.setProgress(0);
												holder.currentTimeView.setText("00:00");
												holder.totalTimeView.setText(TimeUtil.formatTime(player.getDuration()));
											}
										} catch (IllegalStateException e) {

										}
									}
								});
							}
						}
					};
					// First tick runs at once, then every 10 ms on the timer's own thread; view
					// changes are posted to the UI thread.
					progressTimer.schedule(progressTask, 0, 10);


				} else {
					player.pause();
					holder.playIcon.setImageResource(R.drawable.play);
					playing = false;
				}
			}
		});


        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public final void onCompletion(final MediaPlayer mp) {
				// Stops the shared timer so ticks end along with the song.
				progressTimer.cancel();
				holder.currentTimeView.setText("00:00");
                holder.totalTimeView.setText(TimeUtil.formatTime(mp.getDuration()));
				holder.playIcon.setImageResource(R.drawable.play);
                holder.progressBar.setProgress(0);
				playing = false;
			}
		});
        
        
        holder.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is in ms because max is the duration; clearing seeking afterwards lets
				// the timer resume updating.
				player.seekTo(seekBar.getProgress());
				seeking = false;		
			}
			
			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) {
				// While set, timer ticks skip updating so the bar does not jump under the user's
				// finger.
				seeking = true;
			}
			
			@Override
			public final void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
		return convertView;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; their play icon and seek bar handle taps themselves.
		return false;
	}
}
