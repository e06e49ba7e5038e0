/*
 * Lists the .mp3 files in the "out" folder under the storage path as groups of an expandable list.
 * Each group offers a context menu to send the file or to delete it. Deleting and refreshList both
 * rescan the folder and refill the same musicList object in place before notifying the adapter.
 * Expanding a group collapses the others and resets the adapter's player, and stopPlayback stops
 * and releases it if it is playing.
 */
package com.velrilix.bluemic.music.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.velrilix.bluemic.R;
import com.velrilix.bluemic.music.MusicInfo;
import com.velrilix.bluemic.music.MusicListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.StorageUtil;

public class MyMusicPage extends Fragment{
	
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.local_music_page2, null);
        return this.rootView;
    }
	
    ExpandableListView expandableList;
    MusicListAdapter adapter;
	List<MusicInfo> musicList;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        
		this.expandableList = (ExpandableListView)this.rootView.findViewById(R.id.list2);
		
		// The same folder path is built again in refreshList and in the delete handler; all three
		// must match.
		String folderPath = StorageUtil.getStoragePath()+"/out";
		musicList = scanMp3Files(new File(folderPath));

		adapter = new MusicListAdapter(getActivity(), musicList);
		this.expandableList.setAdapter(adapter);
			
		expandableList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Item ids 0 and 1 are the cases handled in onContextItemSelected.
				menu.add(0, 0, 0, "send");
				menu.add(0, 1, 0, "delete");
			}
		});
		
		// keep only one group expanded at a time
		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Every other group is collapsed, and the player is reset once per collapsed
				// group. With 3 groups and group 1 expanded, groups 0 and 2 collapse and reset is
				// called twice.
				int groupCount = expandableList.getExpandableListAdapter().getGroupCount();
				for(int k=0; k<groupCount; k++) {
					if(groupPosition != k) {
						expandableList.collapseGroup(k);
						
						if(adapter.getPlayer() != null) adapter.getPlayer().reset();
					}
				}
			}
		});
		
		expandableList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int itemType = ExpandableListView.getPackedPositionType(id);
				if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) { 
			        @SuppressWarnings("unused")
					int groupPosition = ExpandableListView.getPackedPositionGroup(((ExpandableListView) parent).getExpandableListPosition(position));
				}
				// Returning false leaves the long press unhandled, so the list goes on to open the
				// context menu set up above.
				return false;
			}
		});
		
	}
	
	public final void refreshList() {
		if(adapter != null) {
			String folderPath = StorageUtil.getStoragePath()+"/out";
			
			// The list is refilled in place, not replaced, so the object given to the adapter at
			// creation is the one that changes.
			musicList.clear();
			List<MusicInfo> songs = scanMp3Files(new File(folderPath));
			for(int i=0; i<songs.size(); i++) {
				musicList.add(songs.get(i));
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter is set again on each resume, which rebuilds the list view from the current
		// musicList.
		this.expandableList.setAdapter(this.adapter);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuItem.getMenuInfo();
	    // Only the group part of the packed position is used, so a long press on a child row acts
	    // on its parent song.
	    final int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
	
	    final MusicInfo item = (MusicInfo) adapter.getGroup(groupPos);
		
	    switch (menuItem.getItemId()) {
		    case 0:
		    {
		    	Intent intent=new Intent(android.content.Intent.ACTION_SEND);
	
		    	intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Send songs recorded by Sample Studio");
		    	
		    	String mp3File = item.url;
		        
		    	File file = new File(mp3File);
		    	intent.setType("application/octet-stream");
		    	// The file is shared as a file Uri with a generic binary type, so the chooser is
		    	// not limited to audio apps.
		    	intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
		    	startActivity(intent);
		    }
		    	break;
		    case 1:
		    	new  AlertDialog.Builder(getActivity())
		    		.setTitle("delete？")
		    		.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    			}
		    		})
		    		.setPositiveButton("confirm" ,new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    				
		    				File file = new File(item.url);
		    				// The rescan below runs whether or not the delete succeeded, so the
		    				// list shows what is really in the folder.
		    				file.delete();
		    				
				    		String folderPath = StorageUtil.getStoragePath()+"/out";
		    				
				    		musicList.clear();
				    		List<MusicInfo> songs = scanMp3Files(new File(folderPath));
				    		for(int i=0; i<songs.size(); i++) {
				    			musicList.add(songs.get(i));
				    		}
				    		
				    		adapter.notifyDataSetChanged();
		    			}
		    		}).create().show();
		        break;
		    case 2:
		    	if ( Build.VERSION.SDK_INT < 15 )
		    		startActivity(new Intent("android.intent.action.MUSIC_PLAYER"));
		        break;
		}
	    
		// The item is handled here, but the result still comes from the superclass.
		return super.onContextItemSelected(menuItem);
	}

    /**
     * A path that is not a directory gives an empty list. The suffix match is case-sensitive, so
     * "a.MP3" is skipped. Title and display name drop the extension: "take1.mp3" becomes "take1".
     */
    private static List<MusicInfo> scanMp3Files(File folder) {
    	List<MusicInfo> mp3Files = new ArrayList<MusicInfo>();
		if ( folder.isDirectory() ) {
	        File[] files = folder.listFiles();
	        for( int i=0 ; i<files.length ; i++ ) {
	            if( files[i].getName().endsWith(".mp3") ) {
	            	
	            	MusicInfo song = new MusicInfo();
	            	String fileName = files[i].getName();
	            	
	            	song.title = fileName.substring(0, fileName.lastIndexOf("."));
	            	song.display_name = fileName.substring(0, fileName.lastIndexOf("."));
	            	song.url = files[i].getPath();
	            	song.size = getFileSize(new File(song.url));
	            	
	            	mp3Files.add(song);
	            }
	        }
		}
        return mp3Files;
    }
    
    /**
     * Size is the stream's available() count after opening the file. It is 0 when the file is
     * missing or when opening or closing throws.
     */
    private static long getFileSize(File f) {
        long size = 0;
        if ( f.exists() ){
            try {
            	FileInputStream fis = new FileInputStream(f);
            	try {
					size = fis.available();
            	} finally {
            		fis.close();
            	}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return size;
    }
	
	public final void stopPlayback() {
		// Stop and release happen only while the player is playing; a paused or idle player is
		// left as it is.
		if(this.adapter != null && this.adapter.getPlayer() != null) {
			if(adapter.getPlayer().isPlaying()) {
				adapter.getPlayer().stop();
				adapter.getPlayer().release();
			}
		}
    }
}
