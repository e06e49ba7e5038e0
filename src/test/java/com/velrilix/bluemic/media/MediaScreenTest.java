/*
 * Robolectric tests of the play and record screens, driven through their real views with
 * MediaPlayer, Bluetooth, toasts and dialogs shadowed. setUp fakes a single bonded microphone and
 * makes every song last 3:35. The connect helper walks the real recording path: it chooses the
 * device in the chooser dialog, presses the action button, starts MediaService from the recorded
 * service intent and waits until the screen reports recording. Bytes written to the shadow
 * socket's feeder then reach RecorderManager's reader. Takes are checked in the external storage's
 * out folder, and tearDown releases the shared RecorderManager and destroys opened screens.
 */
package com.velrilix.bluemic.media;

import static com.velrilix.bluemic.AudioSamples.await;
import static com.velrilix.bluemic.AudioSamples.pcm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrilix.bluemic.AudioSamples;
import com.velrilix.bluemic.R;
import com.velrilix.bluemic.music.MusicActivity;
import com.velrilix.bluemic.music.MusicInfo;
import com.velrilix.bluemic.service.MediaService;
import com.velrilix.bluemic.service.VolumeWorker;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.DisconnectEvent;
import unnamed.ShortArrayHolder;

@RunWith(RobolectricTestRunner.class)
public class MediaScreenTest {
    /**
     * Every MediaPlayer created during a test, so playing() can find the started one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Record screens opened through open, destroyed in tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private BluetoothDevice mic;
    private File out;

    @Before
    public void setUp() {
        AudioSamples.songsLast215Seconds();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        mic = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(mic).setName("BlueMic");
        // One bonded device means the chooser has a single row, the position 0 that choose clicks.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(mic));
        // The folder RecorderManager writes to, since StorageUtil's root is the external storage
        // directory.
        out = new File(Environment.getExternalStorageDirectory(), "out");
    }

    @After
    public void tearDown() {
        // Release comes before the screens are destroyed, so the ending stream is not reported as
        // lost to a screen being torn down.
        unnamed.RecorderManager.getInstance().release();
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        // delivers what EventBus still queued, or its main-thread poster stays blocked
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playScreenPlaysSongAndPausesOnClick() {
        ActivityController<MediaPlayActivity> screen = Robolectric.buildActivity(MediaPlayActivity.class,
                new Intent().putExtra("info", song())).setup();
        MediaPlayActivity activity = screen.get();
        assertEquals("One", text(activity.findViewById(R.id.media_play_title)));
        assertEquals("Ann", text(activity.findViewById(R.id.media_play_artist)));
        // Each click must flip both the started player and playerView.b(), in step.
        MediaPlayer frame = playing();
        assertTrue(activity.playerView.b());
        activity.playerView.performClick();
        assertFalse(frame.isPlaying());
        assertFalse(activity.playerView.b());
        activity.playerView.performClick();
        assertTrue(frame.isPlaying());
        screen.destroy();
        // Destroying the screen must release its own media player, which leaves that player in
        // END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
    }

    @Test
    public void playerManagerPlaysAgainAfterRelease() {
        PlayerManager manager = PlayerManager.getInstance(RuntimeEnvironment.getApplication());
        // Released first, so play runs from the released state the test name refers to.
        manager.release();
        manager.play("/music/one.mp3");
        assertEquals(DataSource.toDataSource("/music/one.mp3"), shadowOf(playing()).getDataSource());
        manager.release();
    }

    @Test
    public void chosenMicrophoneConnectsAndRecords() throws Exception {
        MediaRecordActivity activity = open(song());
        assertEquals("Choose", text(activity.deviceNameView));
        // Pressing the action button before choosing a device only shows a toast.
        activity.findViewById(R.id.action_button).performClick();
        assertEquals(activity.getString(R.string.please_choose_your_music_production), ShadowToast.getTextOfLatestToast());

        PipedOutputStream feeder = connect(activity);
        assertEquals("BlueMic", text(activity.deviceNameView));
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        // Connecting also starts the song from its url.
        assertEquals(DataSource.toDataSource("/music/one.mp3"), shadowOf(playing()).getDataSource());
        assertTrue(activity.findViewById(R.id.stop_button).isEnabled());
        // A newly opened record screen already shows the chosen device.
        assertEquals("BlueMic", text(open(song()).deviceNameView));
        // One elapsed second of the 3:35 set in setUp.
        await("timer", () -> text(activity.timeView).equals("Time:00:01/03:35"));

        // 11025 samples is a quarter second; at amplitude 12000 each buffer's level is about 78.6,
        // and pure silence gives exactly 0.
        feeder.write(pcm(11025, 12000));
        await("sine volume", () -> activity.getVolume() > 70);
        feeder.write(pcm(11025, 0));
        await("silence", () -> activity.getVolume() == 0);
    }

    @Test
    public void songThatCannotBePreparedStillTicks() throws Exception {
        // Preparing the song's data source fails, yet once connected the timer still counts,
        // against a total of 00:00.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(song().url)), new IOException("unreachable"));
        MediaRecordActivity activity = open(song());
        connect(activity);
        await("timer", () -> text(activity.timeView).equals("Time:00:01/00:00"));
    }

    @Test
    public void refusedConnectResetsButtons() throws Exception {
        MediaRecordActivity activity = open(song());
        BluetoothSocket refusing = socket();
        shadowOf(refusing).setConnectException(new IOException("refused"));
        refusing.close();
        choose(activity);
        activity.findViewById(R.id.action_button).performClick();
        startService();
        // The failure comes back through RecorderManager's 1001 message; since startRecording runs
        // only after the socket connects, no 1.wav is created.
        await("failure", () -> "Connect failed".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);
        assertFalse(activity.recording);
        assertFalse(activity.findViewById(R.id.stop_button).isEnabled());
        assertFalse(new File(out, "1.wav").exists());
    }

    @Test
    public void stopSavesNamedTakeIntoMySongs() throws Exception {
        // The music screen exists first, so the intent the record screen starts after saving can
        // be delivered to it.
        ActivityController<MusicActivity> music = Robolectric.buildActivity(MusicActivity.class).setup();
        MediaRecordActivity activity = open(song());
        PipedOutputStream feeder = connect(activity);
        feeder.write(pcm(44100, 12000));
        // 44100 samples are 88200 bytes, one second, after the 44-byte header.
        await("recorded", () -> new File(out, "1.wav").length() >= 44 + 88200);
        activity.findViewById(R.id.stop_button).performClick();
        // The stop button must also stop the song, leaving no started player.
        assertNull(playing());
        name("take");

        File take = new File(out, "take-record.mp3");
        // Expects one second of samples within a tenth of a second, allowing for the padding MP3
        // encoding adds.
        assertEquals(44100, AudioSamples.decodeMp3(take).length, 4410);
        assertTrue(activity.isFinishing());
        music.newIntent(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // After saving, the music screen shows page 1, whose first group is the new take.
        assertEquals(1, ((ViewPager) music.get().findViewById(R.id.viewPager)).getCurrentItem());
        ExpandableListAdapter songs = ((ExpandableListView) music.get().findViewById(R.id.list2)).getExpandableListAdapter();
        assertEquals("take-record", ((MusicInfo) songs.getGroup(0)).title);
    }

    @Test
    public void emptyNameVoicesAndCancel() throws Exception {
        record(song());
        // An empty name falls back to the song's title, giving One-record.mp3.
        name("");
        assertTrue(new File(out, "One-record.mp3").exists());

        MusicInfo voices = new MusicInfo();
        // Id -1 marks unaccompanied singing, so no song plays.
        voices.id = -1;
        voices.title = "Voices";
        MediaRecordActivity unaccompanied = record(voices);
        assertNull(playing());
        long before = System.currentTimeMillis();
        name("");
        // An empty name here yields Voices-<millis>-record.mp3, whose middle part is a time taken
        // after before.
        String[] takes = out.list((dir, name) -> name.matches("Voices-\\d+-record\\.mp3"));
        assertEquals(1, takes.length);
        assertTrue(Long.parseLong(takes[0].split("-")[1]) >= before);

        // The name dialog's negative button discards this take: the screen finishes and the count
        // of saved takes stays at two.
        MediaRecordActivity cancelled = record(song());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        assertEquals(2, out.list((dir, name) -> name.endsWith("-record.mp3")).length);
        assertTrue(unaccompanied.isFinishing());

        MediaRecordActivity unsaved = record(song());
        // A slash can't be part of a file name in out, so saving fails and the screen stays open.
        name("AC/DC");
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertFalse(unsaved.isFinishing());
    }

    @Test
    public void promptsWhileRecording() throws Exception {
        MediaRecordActivity activity = open(song());
        // a stream lost before this screen connected
        EventBus.getDefault().post(new DisconnectEvent());
        // The prompt must appear without the subscriber throwing, which EventBus would log as an
        // error.
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("please reconnect"));
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == Log.ERROR));
        ShadowDialog.getLatestDialog().dismiss();
        PipedOutputStream feeder = connect(activity);
        shadowOf(activity).clickMenuItem(R.id.scan_bluetooth);
        assertEquals(activity.getString(R.string.scanning_bluetooth), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.action_button).performClick();
        // While recording, the action button asks before recording again, and Back warns instead
        // of leaving.
        assertEquals("Re recording？", message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.warning), message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(activity.isFinishing());

        // Closing the feeder ends the stream. RecorderManager's read returns while not released,
        // so 1003 leads to a prompt that can't be cancelled, and its positive button finishes the
        // screen.
        feeder.close();
        await("reconnect prompt", () -> message(ShadowDialog.getLatestDialog()).contains("please reconnect"));
        AlertDialog reconnect = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(reconnect).isCancelable());
        reconnect.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeWorkerSetsScreenVolume() throws Exception {
        MediaRecordActivity activity = open(song());
        ShortArrayHolder buffer = new ShortArrayHolder();
        // {1000, -1000} has mean square 1000000, so calculateVolume gives 60, checked right after
        // posting with no idling.
        buffer.values = new short[] {1000, -1000};
        EventBus.getDefault().post(buffer);
        assertEquals(60, activity.getVolume());
        Queue<Long> volumes = new ConcurrentLinkedQueue<>();
        volumes.add(55L);
        // A real VolumeWorker passes the queued 55 to the screen; setting stopped and calling
        // notifyAll then ends it, as release does.
        VolumeWorker worker = new VolumeWorker(volumes);
        new Thread(worker).start();
        await("volume", () -> activity.getVolume() == 55);
        worker.stopped = true;
        synchronized (volumes) {
            volumes.notifyAll();
        }
    }

    private static MusicInfo song() {
        MusicInfo song = new MusicInfo();
        // Id 1 keeps it off the unaccompanied path, and its url is what the data source assertions
        // compare with.
        song.id = 1;
        song.title = "One";
        song.artist = "Ann";
        song.url = "/music/one.mp3";
        return song;
    }

    private MediaRecordActivity open(MusicInfo info) {
        // The entry goes under "info", the same extra key LocalMusicListAdapter uses.
        ActivityController<MediaRecordActivity> screen = Robolectric.buildActivity(MediaRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MediaRecordActivity.class).putExtra("info", info));
        screens.add(screen);
        return screen.setup().get();
    }

    private BluetoothSocket socket() throws IOException {
        // The Serial Port Profile UUID that RecorderManager connects with.
        return mic.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    private static void choose(MediaRecordActivity activity) {
        // Clicking the device name opens the chooser; row 0 is the only bonded device.
        activity.findViewById(R.id.device_name).performClick();
        ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_device);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
    }

    private static void startService() {
        // Robolectric only records started services, so the test creates MediaService from that
        // intent and runs its start command.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MediaService.class, intent).create().startCommand(0, 1);
    }

    /** Chooses the microphone, presses the action button and waits for the recording to start. */
    private PipedOutputStream connect(MediaRecordActivity activity) throws Exception {
        // The feeder is taken before the screen connects, from the shadow socket for the same
        // device and UUID.
        PipedOutputStream feeder = shadowOf(socket()).getInputStreamFeeder();
        choose(activity);
        activity.findViewById(R.id.action_button).performClick();
        // A dialog is showing while the connection is pending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        startService();
        await("connected", () -> activity.recording);
        return feeder;
    }

    /** A fresh connection, a tenth of a second of sine, then the stop button. */
    private MediaRecordActivity record(MusicInfo info) throws Exception {
        // Reset first, so each take connects through a fresh shadow socket.
        ShadowBluetoothDevice.reset();
        MediaRecordActivity activity = open(info);
        connect(activity).write(pcm(4410, 12000));
        // 4410 samples are 8820 bytes, a tenth of a second.
        await("recorded", () -> new File(out, "1.wav").length() >= 44 + 8820);
        activity.findViewById(R.id.stop_button).performClick();
        return activity;
    }

    private static void name(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText in the dialog takes the name, found by a depth-first search of its
        // views.
        find(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets main-thread follow-up, such as toasts and finishing, complete before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The first player in STARTED state, or null when none is playing.
     */
    private MediaPlayer playing() {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                return player;
            }
        }
        return null;
    }

    private static String message(Dialog dialog) {
        return text(dialog.findViewById(android.R.id.message));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
