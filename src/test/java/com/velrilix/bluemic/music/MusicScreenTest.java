/*
 * Robolectric tests drive the splash screen, the music screen's two tabs and its song lists. A
 * fake MediaStore provider supplies two song rows, and files written under external storage serve
 * as recorded takes. Each test builds the activity itself, then checks views, started intents,
 * dialogs and MediaPlayer shadows. The main looper is idled after switching tabs, expanding groups
 * or confirming dialogs, so posted work lands before views are read. The screen controller is kept
 * in a field so a test can destroy the activity and check that its progress timer stops.
 */
package com.velrilix.bluemic.music;

import static com.velrilix.bluemic.AudioSamples.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrilix.bluemic.AudioSamples;
import com.velrilix.bluemic.R;
import com.velrilix.bluemic.StartActivity;
import com.velrilix.bluemic.media.MediaPlayActivity;
import com.velrilix.bluemic.media.MediaRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MusicScreenTest {
    /**
     * Set only by mySongs; the playback test destroys the activity through it, so tests that never
     * call mySongs leave it null.
     */
    private ActivityController<MusicActivity> screen;

    /** MediaStore's audio table with two songs; album 7 has art. */
    public static class Songs extends ContentProvider {
        /**
         * Latest cursor handed out, kept static so a test can check that the activity closed it
         * without holding the provider instance.
         */
        static Cursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rows are positional: MatrixCursor rejects a row whose length differs from the
            // projection, so the activity must ask for exactly nine columns, and each value lands
            // in whatever column the activity requested at that position.
            MatrixCursor cursor = new MatrixCursor(projection);
            // 215000 ms shows as 03:35 and 3617587 bytes as 3.45M (3617587 / 1048576 ≈ 3.45); the
            // trailing 7 matches the albumart URI that localMusicListsVoicesAndSongs registers.
            cursor.addRow(new Object[] {1L, "one.mp3", "/music/one.mp3", "A", "Ann", 215000, 3617587L, "One", 7L});
            // 65000 ms gives 01:05 and exactly 1048576 bytes gives 1.00M; album 8 has no
            // registered art stream, so this row must end without a bitmap.
            cursor.addRow(new Object[] {2L, "two.mp3", "/music/two.mp3", "B", "Bob", 65000, 1048576L, "Two", 8L});
            // Every query builds a new cursor, so last reflects only the most recent query.
            return last = cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AudioSamples.songsLast215Seconds();
        // Registers Songs under the MediaStore authority, so the activity's audio query reaches it
        // instead of a real media database.
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
    }

    @Test
    public void startOpensMusicScreenAfterOneSecond() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Before the delay only the splash layout is attached and nothing has been started.
        assertEquals(1, ((ViewGroup) start.findViewById(android.R.id.content)).getChildCount());
        assertNull(shadowOf(start).peekNextStartedActivity());
        // Advancing the main looper's clock by one second fires the delayed start; without it no
        // activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MusicActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void musicScreenHasTabsAndAsksForBluetooth() {
        // With Bluetooth off at creation, the screen shows the prompt asserted below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        assertEquals("My Music", activity.getSupportActionBar().getTitle().toString());

        ShadowAlertDialog prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Please open bluetooth", prompt.getMessage().toString());
        assertEquals("open", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Checked without clicking open, so the adapter is switched on during setup itself, not by
        // the dialog button.
        assertTrue("enable requested", BluetoothAdapter.getDefaultAdapter().isEnabled());

        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabStrip);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals("local Music", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("my songs", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking a tab label must move the pager, in both directions.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void localMusicListsVoicesAndSongs() throws Exception {
        // Only album 7's art URI gets a stream; album 8 has none, which drives the no-art case for
        // the second song.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
                Uri.parse("content://media/external/audio/albumart/7"), new ByteArrayInputStream(new byte[] {1, 2, 3}));
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Three rows: a leading Voices entry plus the provider's two songs.
        assertEquals(3, list.getAdapter().getCount());
        // The activity must close the cursor once it has read the rows.
        assertTrue(Songs.last.isClosed());

        View voices = list.getAdapter().getView(0, null, list);
        assertEquals("Voices", text(voices, R.id.music_title_text));
        // The Voices entry has no upload action.
        assertEquals(View.GONE, voices.findViewById(R.id.button_upload).getVisibility());

        View one = list.getAdapter().getView(1, null, list);
        assertEquals("One", text(one, R.id.music_title_text));
        assertEquals("duration:03:35   size:3.45M", text(one, R.id.music_duration_text));
        ImageView cover = (ImageView) one.findViewById(R.id.music_cover_image);
        // A fresh row shows the holder resource straight away, before any art arrives.
        assertEquals(R.drawable.holder_music, shadowOf(cover.getDrawable()).getCreatedFromResId());
        // Art arrives later, so the check waits until the drawable no longer comes from a resource
        // (getCreatedFromResId returns -1) and holds a bitmap.
        await("album art", () -> shadowOf(cover.getDrawable()).getCreatedFromResId() == -1 && art(one) != null);
        View two = list.getAdapter().getView(2, null, list);
        assertEquals("duration:01:05   size:1.00M", text(two, R.id.music_duration_text));
        await("no album art", () -> art(two) == null);

        // Upload on a song row opens the recording screen carrying that song's MusicInfo.
        one.findViewById(R.id.button_upload).performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("One", ((MusicInfo) record.getSerializableExtra("info")).title);

        // Tapping Voices also opens recording, with a MusicInfo whose id is -1 rather than a
        // song's.
        list.performItemClick(voices, 0, 0);
        Intent unaccompanied = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaRecordActivity.class.getName(), unaccompanied.getComponent().getClassName());
        assertEquals(-1, ((MusicInfo) unaccompanied.getSerializableExtra("info")).id);

        // Tapping a song row, unlike its upload button, opens the player.
        list.performItemClick(two, 2, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Two", ((MusicInfo) play.getSerializableExtra("info")).title);
    }

    @Test
    public void mySongsPlaysSendsAndDeletesTakes() throws Exception {
        // Only the two .mp3 files become groups; the .wav file is not listed.
        MusicActivity activity = mySongs("a-record.mp3", "b-record.mp3", "1.wav");
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list2);
        MusicListAdapter adapter = (MusicListAdapter) list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        MusicInfo first = (MusicInfo) adapter.getGroup(0);
        View group = adapter.getGroupView(0, false, null, list);
        assertEquals(first.title, text(group, R.id.song_title));
        // Each file holds 1024 bytes, and 1024 / 1048576 ≈ 0.001 rounds to 0.00M.
        assertEquals("duration:03:35   size:0.00M", text(group, R.id.duration));

        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // With group 0 expanded, visible index 0 is its header and index 1 its child row holding
        // the player controls.
        View child = list.getChildAt(1);
        ImageView play = (ImageView) child.findViewById(R.id.play);
        play.performClick();
        // The play button doubles as pause: its icon shows pause while playing and flips back to
        // play after the second click.
        assertTrue(adapter.getPlayer().isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Five seconds of looper time make the progress text read 00:05; the total is accepted as
        // 03:29 or 03:30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await("progress", () -> text(child, R.id.current_time).equals("00:05"));
        assertTrue(text(child, R.id.total_time).matches("03:(29|30)"));
        play.performClick();
        assertFalse(adapter.getPlayer().isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Context item 0 on the group shares the take as a file URI through ACTION_SEND.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(0, 0, group));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(first.url)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Item 1 deletes after confirmation, removing both the file and its group.
        delete(activity, 0, group);
        assertFalse(new File(first.url).exists());
        assertEquals(1, adapter.getGroupCount());

        // Playback is restarted so that leaving the screen has a live player to release; END is
        // the state a released player reaches.
        play.performClick();
        activity.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(adapter.getPlayer()).getState());
        TimerTask progress = adapter.progressTask;
        screen.destroy();
        // scheduledExecutionTime changes each time the task runs, so an unchanged value across the
        // 100 ms sleep shows that destroy stopped the timer; the 200 ms sleep first lets any run
        // already under way finish.
        Thread.sleep(200);
        long last = progress.scheduledExecutionTime();
        Thread.sleep(100);
        assertEquals("progress timer ended", last, progress.scheduledExecutionTime());
    }

    @Test
    public void mySongsBindsATakeThatCannotBePrepared() throws Exception {
        File bad = new File(Environment.getExternalStorageDirectory(), "out/bad.mp3");
        // Registers an IOException for this path's data source, so setting this take on a player
        // throws.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(bad.getPath())), new IOException("bad"));
        ExpandableListView list = (ExpandableListView) mySongs("bad.mp3").findViewById(R.id.list2);
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Binding must survive the failure and show a zero total time instead.
        assertEquals("00:00", text(list.getChildAt(1), R.id.total_time));
    }

    @Test
    public void mySongsFirstTapPlaysANewlyExpandedTake() throws Exception {
        MusicActivity activity = mySongs("a.mp3", "b.mp3");
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list2);
        MusicListAdapter adapter = (MusicListAdapter) list.getExpandableListAdapter();
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Starts the first take; the second take's first tap must then switch playback to it.
        list.getChildAt(1).findViewById(R.id.play).performClick();
        MediaPlayer first = adapter.getPlayer();
        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(2).findViewById(R.id.play).performClick();
        assertTrue(adapter.getPlayer().isPlaying());
        // The active player now reads the second group's file.
        assertEquals(DataSource.toDataSource(activity, Uri.parse(((MusicInfo) adapter.getGroup(1)).url)),
                shadowOf(adapter.getPlayer()).getDataSource());
        // The player that held the first take has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void mySongsDeletesThePressedTakeBelowAnExpandedOne() throws Exception {
        MusicActivity activity = mySongs("a.mp3", "b.mp3", "c.mp3");
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list2);
        MusicListAdapter adapter = (MusicListAdapter) list.getExpandableListAdapter();
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Read before deleting, since the group list shifts afterwards.
        File pressed = new File(((MusicInfo) adapter.getGroup(2)).url);
        // With group 0 expanded, the visible rows are group 0, its child, group 1 and group 2, so
        // index 3 is group 2's row; the delete must follow the menu info's group, not the expanded
        // one.
        delete(activity, 2, list.getChildAt(3));
        assertFalse(pressed.exists());
        // Only a.mp3 and b.mp3 remain in out/.
        assertEquals(2, pressed.getParentFile().list().length);
    }

    /** MusicActivity showing "my songs", with out/ holding the given files. */
    private MusicActivity mySongs(String... files) throws Exception {
        // Uses the shadowed external storage; each file gets 1024 zero bytes, enough to exist and
        // be listed but not real audio.
        File out = new File(Environment.getExternalStorageDirectory(), "out");
        out.mkdirs();
        for (String file : files) {
            Files.write(new File(out, file).toPath(), new byte[1024]);
        }
        // The controller is kept in screen so a test can later destroy this activity.
        MusicActivity activity = (screen = Robolectric.buildActivity(MusicActivity.class).setup()).get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling lets the second page load its list before the caller looks up R.id.list2.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Deletes the group's take through its context menu and confirms. */
    private static void delete(MusicActivity activity, int groupPosition, View row) {
        // Item 1 only opens a confirmation dialog; its positive button performs the deletion.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(1, groupPosition, row));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that work posted after the confirmation finishes before the caller checks files
        // or counts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RoboMenuItem contextItem(int id, int groupPosition, View group) {
        // A plain RoboMenuItem carries no menu info, so getMenuInfo is overridden to supply the
        // packed group position the activity reads, with row id 0.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new ExpandableListView.ExpandableListContextMenuInfo(group, ExpandableListView.getPackedPositionForGroup(groupPosition), 0);
            }
        };
    }

    private static Bitmap art(View row) {
        // The cast throws ClassCastException if the cover holds any other drawable type; null
        // means a BitmapDrawable without a bitmap.
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.music_cover_image)).getDrawable()).getBitmap();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
