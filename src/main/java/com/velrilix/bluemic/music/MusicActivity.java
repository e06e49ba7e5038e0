/*
 * Builds the music screen: a toolbar, a view pager holding a local-music page and a my-songs page,
 * and a tab strip bound to that pager, then asks to turn Bluetooth on if the adapter is off. The
 * my-songs page is kept in a field so a new intent can refresh it and switch to its tab, and a
 * back press can stop its playback.
 */
package com.velrilix.bluemic.music;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.velrilix.bluemic.R;
import com.velrilix.bluemic.music.page.LocalMusicPage;
import com.velrilix.bluemic.music.page.MyMusicPage;

import im.amomo.widget.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import unnamed.BluetoothUtil;

public class MusicActivity extends AppCompatActivity {


	private final String tag = "MusicActivity";

	MyMusicPage myMusicPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
		toolbar.setTitle(getString(R.string.my_music));
		toolbar.setBackgroundColor(Color.parseColor("#ff37474f"));
		setSupportActionBar(toolbar);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabStrip);

		myMusicPage = new MyMusicPage();

		pages = new ArrayList<>();

		// Page order matters: index 0 is local music and index 1 is my songs, matching tabTitles
		// and the index used in onNewIntent.
		pages.add(new LocalMusicPage());
		pages.add(myMusicPage);

		MusicPagerAdapter adapter = new MusicPagerAdapter(
				getSupportFragmentManager(), this, pages, tabTitles);
		viewPager.setAdapter(adapter);

		tabStrip.setViewPager(viewPager);
		if(!BluetoothUtil.getAdapter().isEnabled()) {
			new AlertDialog.Builder(this)
					.setTitle("Tips")
					.setMessage("Please open bluetooth")
					.setPositiveButton("open", new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							BluetoothUtil.enable();
						}
					})
					.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
			// show() does not wait for an answer, so this runs right away, whichever button is
			// later pressed.
			BluetoothUtil.enable();
		}



	}

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private String[] tabTitles = {"local Music", "my songs"};
	private List<Fragment> pages;

	@Override
	protected void onResume() {
		super.onResume();

	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if(myMusicPage != null) {
			myMusicPage.refreshList();
		}
		if(viewPager != null) {
			viewPager.setCurrentItem(1);
		}


	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(this.myMusicPage != null) {
			// Runs after super.onBackPressed, so playback stops as the activity finishes.
			this.myMusicPage.stopPlayback();
		}
	}
	
}
