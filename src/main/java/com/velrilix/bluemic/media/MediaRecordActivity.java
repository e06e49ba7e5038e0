/*
 * Runs a recording session with a song playing, through a bonded Bluetooth device. The user picks
 * a device or reuses the saved default, and the action button asks ServiceLauncher to connect. A
 * successful ConnectResultEvent starts playback, a one-second timer and two threads that poll
 * every 50 ms. Levels arriving through EventBus as ShortArrayHolder or VolumeEvent are stored in
 * volume, which those threads turn into waveform samples and a level meter. The stop button ends
 * playback, the timer and the threads (through finished), then asks for a name, and saveRecording
 * renames the output and opens MusicActivity. Progress events drive processDialog, DisconnectEvent
 * and the back key end the session through dialogs, and saved decides whether a disconnect still
 * prompts.
 */
package com.velrilix.bluemic.media;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrilix.bluemic.R;
import com.velrilix.bluemic.music.MusicActivity;
import com.velrilix.bluemic.music.MusicInfo;
import com.velrilix.bluemic.service.ServiceLauncher;
import com.velrilix.bluemic.widget.VolumeView;
import com.maxproj.simplewaveform.SimpleWaveform;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Progress70Event;
import unnamed.ConnectResultEvent;
import unnamed.DeviceListAdapter;
import unnamed.DisconnectEvent;
import unnamed.HalfStepEvent;
import unnamed.VolumeEvent;
import unnamed.Progress90Event;
import unnamed.RecorderManager;
import unnamed.SaveEvent;
import unnamed.ShortArrayHolder;
import unnamed.BluetoothUtil;
import unnamed.StorageUtil;
import unnamed.TimeUtil;

public class MediaRecordActivity extends Activity implements View.OnClickListener {

    /**
     * Shown while connecting; the ConnectResultEvent handler dismisses it on both outcomes.
     */
    private ProgressDialog connectDialog;
    private ImageView actionButton, stopButton;
    /**
     * Its bar is set by the progress event handlers; saveRecording dismisses it.
     */
    private ProgressDialog processDialog;
    /**
     * Set by the stop button and onDestroy; both polling loops started on connect exit once they
     * see it true, hence volatile for those threads.
     */
    volatile boolean finished;
    /**
     * One counter with two uses: each timer tick multiplies it by 1000 for the elapsed time and
     * increments it, and the HalfStepEvent handler toggles it between 0 and 1.
     */
    int eventCount = 0;
    private TextView titleView;
    TextView timeView;
    private LinearLayout connectPanel, volumePanel;
    private Button saveButton;
    private LayoutInflater inflater;
    /**
     * True once a device is known, from the saved default or the chooser; the action button
     * refuses to connect without it.
     */
    boolean deviceSelected;   //select
    /**
     * The chooser dialog; its item listener dismisses it through this field.
     */
    Dialog dialog;
    TextView deviceNameView;
    VolumeView volumeView;
    /**
     * True from a successful connect until stop, disconnect or a failed connect; it decides
     * whether the action button connects or offers to discard, and whether back asks first.
     */
    boolean recording; //recording
    /**
     * Once true, a later DisconnectEvent shows no reconnect dialog.
     */
    boolean saved; //record
    /**
     * Created on each successful connect and cancelled on stop, disconnect and destroy.
     */
    Timer timer;
    /**
     * Elapsed milliseconds of a streamed song, set by each tick.
     */
    int elapsedMillis;

    /**
     * Messages are passed to the base class.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    MusicInfo musicInfo;
    BluetoothDevice device;
    MediaPlayer mediaPlayer;
    /**
     * True when musicInfo.id is -1; then no MediaPlayer is made, nothing is streamed, and the
     * timer shows elapsed time on both sides.
     */
    boolean localFile;
    VideoRootFrame videoFrame;

    /**
     * Called from the event handlers on the main thread, while the two polling threads read
     * volume.
     */
    private synchronized void setVolume(int volume) {
        this.volume= volume;
    }
    /**
     * Latest level from ShortArrayHolder or VolumeEvent, read about every 50 ms by both polling
     * threads.
     */
    public volatile int volume;
    public final synchronized int getVolume() {
        return volume;
    }

    /**
     * onCreate reads the MusicInfo back from the "info" extra.
     */
    public static void start(Context context, MusicInfo info) {
        Intent starter = new Intent(context, MediaRecordActivity.class);
        starter.putExtra("info", info);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_record);

        Intent intent = getIntent();
        if (intent != null) {
            this.musicInfo = (MusicInfo) intent.getSerializableExtra("info");
            if (musicInfo != null) {
                localFile = musicInfo.id == -1;
            }
        }


        this.inflater = LayoutInflater.from(this);
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
        connectPanel = (LinearLayout) findViewById(R.id.connect_panel);
        volumePanel = (LinearLayout) findViewById(R.id.volume_panel);
        actionButton = ((ImageView) findViewById(R.id.action_button));
        stopButton = (ImageView) findViewById(R.id.stop_button);
        saveButton = ((Button) findViewById(R.id.save_button));
        deviceNameView = ((TextView) findViewById(R.id.device_name));
        volumeView = (VolumeView) findViewById(R.id.volume);

        actionButton.setOnClickListener(this);
        deviceNameView.setOnClickListener(this);
        stopButton.setOnClickListener(this);

        connectDialog = new ProgressDialog(this);
        connectDialog.setTitle("Connecting..."); //Connecting...

        processDialog = new ProgressDialog(this);
        processDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        processDialog.setTitle("Processing");  //Processing

        // Preselects the device saved after the last successful connect, if it is still bonded.
        showDefaultDevice();

        // musicInfo is dereferenced here and in several handlers, so the screen expects the "info"
        // extra that start() supplies.
        titleView.setText(musicInfo.title);
        timeView.setText(getString(R.string.text_timer_) + " " + "00:00/" + "00:00");

        // Keeps the frame PlayerManager holds now; onDestroy releases this reference.
        videoFrame = PlayerManager.getInstance(this).getVideoFrame();
        if (!localFile) {
            // Used only to read the song's duration for the timer text; MediaPlayer.create returns
            // null when the uri cannot be prepared.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(musicInfo.url));
        }

        // Stays disabled until a successful ConnectResultEvent, which also creates the timer the
        // stop handler cancels.
        stopButton.setEnabled(false);

        // Registration is what lets the @Subscribe handlers below receive events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        ServiceLauncher.getInstance().setContext(this);
    }

    /**
     * Reads the address stored under "default_bluetooth" and scans the bonded devices for it,
     * stopping at the first match. With no stored address TextUtils.equals(null, address) is false
     * for each device, so the label falls back to "Choose" and deviceSelected stays false.
     */
    private void showDefaultDevice() {
        SharedPreferences sharedPreferences = getSharedPreferences("bluetooth", Context.MODE_PRIVATE);
        String deviceAddress = sharedPreferences.getString("default_bluetooth", null);
        Set<BluetoothDevice> devices = BluetoothUtil.getBondedDevices();
        List<DeviceItem> list = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            if (TextUtils.equals(deviceAddress, device.getAddress())) {
                this.device = device;
                deviceSelected = true;
                deviceNameView.setText(device.getName());
                return;
            }
        }
        deviceNameView.setText("Choose");
    }

    /**
     * Lists all bonded devices in a dialog; a pick replaces device for this session, and its
     * address reaches preferences only after a successful connect.
     */
    private void showDeviceChooser() {
        Set<BluetoothDevice> devices = BluetoothUtil.getBondedDevices();
        final List<DeviceItem> list = new ArrayList<DeviceItem>();
        for (BluetoothDevice device : devices) {
            DeviceItem deviceItem = new DeviceItem();
            deviceItem.device = device;
            list.add(deviceItem);
        }

        View contentView = inflater.inflate(R.layout.select_device_dialog, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list_device);
        listView.setAdapter(new DeviceListAdapter(this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                device = list.get(position).device;
                deviceNameView.setText(device.getName());
                deviceSelected = true;
                // dialog was assigned from show() below before any item can be clicked.
                dialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.setTitle(getString(R.string.device_list)).setView(contentView).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        running = false;

        if (videoFrame != null) {
            videoFrame.release();
        }

        // Cancelling stops further ticks; one already queued with runOnUiThread can still run,
        // which the null check at the duration read covers.
        if (timer != null) {
            timer.cancel();
        }

        // A tick already posted finds it null and shows a zero total.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Ends both polling loops if they are still running.
        finished = true;
    }

    private boolean running = true;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_media_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.device_list) {
        } else if (id == R.id.scan_bluetooth) {
            Toast.makeText(this, getString(R.string.scanning_bluetooth), Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_button:
                if (!recording) {
                    // Connecting is asynchronous; the outcome arrives as a ConnectResultEvent,
                    // which closes connectDialog.
                    if (deviceSelected) {
                        connectDialog.show();
                        ServiceLauncher.getInstance().connectDevice(device);
                    } else {
                        Toast.makeText(this, getString(R.string.please_choose_your_music_production), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // While recording, the button offers to abandon the take: confirming releases
                    // the recorder, sets saved so a disconnect raises no dialog, and closes the
                    // screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Tips").setMessage("Re recording？")
                            .setPositiveButton("record", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RecorderManager.getInstance().release();
                                    saved = true;
                                    finish();
                                }
                            }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                }
                break;
            case R.id.device_name:
                showDeviceChooser();
                break;
            case R.id.stop_button: {

                // Playback, the timer and both polling threads are ended before the recorder is
                // stopped and finished; recording false lets back leave without asking.
                PlayerManager.getInstance(this).release();
                timer.cancel();
                finished = true;
                recording = false;
                RecorderManager.getInstance().stopRecording();
                RecorderManager.getInstance().finishRecording();

                final EditText editText = new EditText(this);
                editText.setHint(musicInfo.title);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Please input File Name").setView(editText).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank input falls back to the song title, e.g. a song titled Rain saves
                        // as out/Rain-record.mp3.
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            saveRecording(musicInfo.title);
                        } else {
                            saveRecording(editText.getText().toString());
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the screen without calling saveRecording.
                        finish();
                    }
                }).create().show();

                break;
            }
            default:
                break;
        }
    }

    /**
     * These handlers only move processDialog's bar; the steps set here are 30, 50, 70, 90 and 100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(Progress70Event progressEvent) {
        processDialog.setProgress(70);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(Progress90Event e) {
        processDialog.setProgress(90);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SaveEvent event) {
        // Reaching 100 also saves under the name carried by the event, the same path the stop
        // dialog uses.
        processDialog.setProgress(100);
        saveRecording(event.songName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HalfStepEvent event) {
        // The first event sets 30 and the next 50, then the cycle restarts; eventCount is the same
        // counter the timer ticks advance.
        if (eventCount == 0) {
            processDialog.setProgress(30);
            eventCount++;
        } else {
            processDialog.setProgress(50);
            eventCount = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ConnectResultEvent connectResult) {
        // 1 means connected; any other value returns the screen to its idle state.
        if (connectResult.value == 1) {
            // Stored so showDefaultDevice preselects this device next time; commit writes
            // synchronously.
            String address = device.getAddress();
            SharedPreferences sharedPreferences = getSharedPreferences("bluetooth", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("default_bluetooth", address);
            editor.commit();

            connectDialog.dismiss();
            recording = true;

            if (!localFile) {
                try {
                    // Streamed songs play through PlayerManager, which builds a fresh frame if an
                    // earlier stop released the previous one.
                    PlayerManager.getInstance(this).play(musicInfo.url);
                } catch (Exception e) {
                }
            }

            // Ticks once a second starting at once and hops to the UI thread to update timeView;
            // successive ticks show 0, 1000, 2000 ms, so the fourth shows 3000 ms against the
            // song's duration.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (localFile) {
                                // Local files have no known total, so the elapsed time fills both
                                // sides.
                                String s = TimeUtil.formatTime(eventCount++ * 1000);
                                timeView.setText(getString(R.string.text_timer_) + s + "/" + s);
                            } else {
                                elapsedMillis = eventCount++ * 1000;
                                // null when the song's uri could not be prepared
                                int duration = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
                                String elapsed = TimeUtil.formatTime(elapsedMillis);
                                String total = TimeUtil.formatTime(duration);
                                timeView.setText(getString(R.string.text_timer_) + elapsed + "/" + total);
                            }
                        }
                    });
                }
            }, 0, 1000);

            actionButton.setImageResource(R.drawable.record_stop_selector);
            stopButton.setEnabled(true);
            saveButton.setEnabled(true);

            // The waveform is configured on each successful connect and given a fresh sample list.
            final SimpleWaveform waveform = (SimpleWaveform) findViewById(R.id.simple_waveform);
            waveform.a();
            // Newest samples are pushed at the head. The polling thread writes the list while the
            // view draws it on the UI thread, so it is synchronized.
            final List<Integer> list = Collections.synchronizedList(new LinkedList<Integer>());
            waveform.setDataList(list);
            waveform.m = 10;
            waveform.f = 1;
            waveform.b = 2;
            waveform.c = 2;
            waveform.d = 2;
            waveform.h = true;
            waveform.e = 2;
            waveform.g = true;

            Paint translucentPaint = new Paint();
            Paint greenPaint = new Paint();
            Paint tealPaint = new Paint();
            Paint transparentPaint = new Paint();
            Paint transparentPaint2 = new Paint();
            waveform.i = true;
            translucentPaint.setStrokeWidth(1);
            translucentPaint.setColor(0x88ffffff);
            waveform.t = translucentPaint;

            greenPaint.setStrokeWidth(1);
            greenPaint.setColor(0xff1dcf0f);
            waveform.o = greenPaint;

            tealPaint.setStrokeWidth(1);
            tealPaint.setColor(0xff1dcfcf);
            waveform.p = tealPaint;

            transparentPaint.setStrokeWidth(0);
            transparentPaint.setColor(0x00000000);
            waveform.q = transparentPaint;

            transparentPaint2.setStrokeWidth(0);
            transparentPaint2.setColor(0x00000000);
            waveform.r = transparentPaint2;

            waveform.s = 20;
            // Installs a callback whose a(Canvas) wipes the canvas to transparent with PorterDuff
            // CLEAR.
            waveform.v = new com.maxproj.simplewaveform.b() {
                @Override
                public void a(Canvas canvas) {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                }
            };

            // Sampling loop: about every 50 ms it prepends one bar height from volume, trims the
            // list and posts a redraw to the UI thread, until finished is set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!finished) {
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {}
                        if (getVolume() != 0) {
                            // Levels at or below 30 draw as 0; above it the height is half the
                            // excess with integer division, e.g. 50 gives 10 and 31 gives 0.
                            if (volume > 30) {
                                list.add(0, (volume - 30) / 2);
                            } else {
                                list.add(0, 0);
                            }
                        } else {
                            list.add(0, 0);
                        }

                        // Drops the oldest sample once the list holds more than k / m + 2 entries;
                        // with one add and at most one removal per pass, the size then stays at
                        // that bound.
                        if (list.size() > waveform.k / waveform.m + 2) {
                            list.remove(list.size() - 1);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waveform.invalidate();
                            }
                        });
                    }
                }
            }).start();

            // Meter loop: updates volumeView about every 50 ms from volume until finished is set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!finished) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        int w = volumeView.getWidth();
                        // Below 40 the meter shows a fixed 10.
                        if (volume < 40) {
                            volumeView.setVolume(10);
                            continue;
                        }
                        // From 40 up the meter scales by a sixtieth of the view width, e.g. width
                        // 600 and volume 70 give step 10 and level 30, so 300; at exactly 40 the
                        // level is 0 and the meter keeps its last value.
                        int level = volume - 40;
                        if (level > 0) {
                            int step = w / 60;
                            volumeView.setVolume(step * level);
                        }
                    }
                }
            }).start();

        } else {
            // Returns the buttons to the idle state so the next press tries connecting again.
            connectDialog.dismiss();
            Toast.makeText(this, getString(R.string.dl_connect_failed), Toast.LENGTH_LONG).show();
            actionButton.setImageResource(R.drawable.record_start_selector);
            recording = false;
            stopButton.setEnabled(false);
            saveButton.setEnabled(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DisconnectEvent event) {
        // Skipped once saved is true, that is after a save, a discard or a confirmed back.
        if (!saved) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.setTitle("Tips").setMessage("disconnect D&L，please reconnect")
                    .setPositiveButton("reconnect", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RecorderManager.getInstance().release();
                            finish();
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.show();
            saved = false;
        }

        // Playback and the timer stop in either case, and recording false lets back leave without
        // asking.
        PlayerManager.getInstance(this).release();
        // null when the stream is lost before this screen connected
        if (timer != null) {
            timer.cancel();
        }
        recording = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ShortArrayHolder shortArrayHolder) {
        // The level is computed over the whole sample buffer and cast to int.
        setVolume((int) TimeUtil.calculateVolume(shortArrayHolder.values, shortArrayHolder.values.length));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(VolumeEvent volumeEvent) {
        // VolumeEvent carries a ready level, stored unchanged.
        setVolume(volumeEvent.volume);
    }

    /**
     * Moves the fixed output out/1.mp3 to out/<title>-record.mp3. "Voices" also gets the current
     * millis, as Voices-<millis>-record.mp3, so repeated voice takes get distinct names. Any other
     * title reuses the same target name each time. A failed move keeps the screen and out/1.mp3,
     * so the take can be saved under another name.
     */
    private void saveRecording(String title) {
        processDialog.dismiss();
        String sourcePath = StorageUtil.getRootPath() + "/out/1.mp3";
        String targetPath;
        if (TextUtils.equals("Voices", title)) {
            targetPath = StorageUtil.getRootPath() + "/out/" + title + "-" + System.currentTimeMillis() + "-record.mp3";
        } else {
            targetPath = StorageUtil.getRootPath() + "/out/" + title + "-record.mp3";
        }
        File file = new File(sourcePath);
        File afterFile = new File(targetPath);
        // File.renameTo reports a failed move by returning false rather than throwing.
        if (!file.renameTo(afterFile)) {
            Toast.makeText(this, "Save failed", Toast.LENGTH_LONG).show();
            return;
        }

        // MusicActivity opens, this screen finishes, then the recorder is released; saved true
        // keeps a later DisconnectEvent from prompting.
        startActivity(new Intent(this, MusicActivity.class));

        finish();

        RecorderManager.getInstance().release();
        saved = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // While recording, back asks first; confirming releases the recorder, marks saved
                // and finishes.
                if (recording) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.warning)).setPositiveButton(getString(R.string.quit_), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RecorderManager.getInstance().release();
                            saved = true;
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                            .create()
                            .show();
                } else {
                    // Only when not recording does the default back handling run.
                    return super.onKeyDown(keyCode, event);
                }
                break;
            }
            default:
                break;
        }
        // Back while recording returns false without calling super, so the screen stays until the
        // dialog is answered.
        return false;
    }
}
