/*
 * Robolectric tests feed file tasks to MediaService and check their output files, the EventBus
 * events each task posts, and the progress dialog of an open recording screen. A test submits a
 * task through onStartCommand, and queued tasks run one at a time in order. The events they post
 * are collected in a blocking queue that the test waits on with timeouts. Because some tasks post
 * no event, the event of a following task is used to know they finished. The last test runs
 * TaskWorker directly against a queue that injects a task at the moment the worker finds it empty.
 */
package com.velrilix.bluemic.service;

import static com.velrilix.bluemic.AudioSamples.pcm;
import static com.velrilix.bluemic.AudioSamples.samples;
import static com.velrilix.bluemic.AudioSamples.wav;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.velrilix.bluemic.AudioSamples;
import com.velrilix.bluemic.media.MediaRecordActivity;
import com.velrilix.bluemic.music.MusicInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.Progress70Event;
import unnamed.HalfStepEvent;
import unnamed.Progress90Event;
import unnamed.SaveEvent;
import unnamed.TimeUtil;

@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {
    /**
     * A blocking queue because events may arrive on a thread other than the test's; tests wait on
     * it with timeouts.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final File dir = Environment.getExternalStorageDirectory();
    private MediaService service;
    private ActivityController<MediaRecordActivity> screen;
    /**
     * The recording screen's dialog, whose progress the tasks' events move.
     */
    private ProgressDialog progress;

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // The service is only created; send calls onStartCommand on it directly.
        service = Robolectric.buildService(MediaService.class).create().get();
        MusicInfo voices = new MusicInfo();
        voices.id = -1;
        voices.title = "Voices";
        // The record screen is opened for the Voices entry (id -1) so that its dialog exists to
        // receive progress.
        screen = Robolectric.buildActivity(MediaRecordActivity.class, new Intent().putExtra("info", voices)).setup();
        // Reads the private processDialog field by name, so renaming that field breaks every test
        // here.
        progress = ReflectionHelpers.getField(screen.get(), "processDialog");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        screen.destroy();
        // Idling runs the destroyed screen's posted work before the next test registers again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wavToMp3TaskEncodesThenHalfSteps() throws Exception {
        byte[] sine = pcm(44100, 12000);
        File mp3 = new File(dir, "take.mp3");
        // wav writes the PCM to take.wav and returns that file, which the task encodes to
        // take.mp3.
        assertTrue(run(task(new WavToMp3Task(), wav(new File(dir, "take.wav"), sine), mp3)) instanceof HalfStepEvent);
        // The first HalfStepEvent sets the dialog to 30; a second one below gives 50.
        assertEquals(30, progress.getProgress());
        short[] decoded = AudioSamples.decodeMp3(mp3);
        // Decoding may pad or trim, so the length may differ by 10% either way (44100 ± 4410), and
        // the level must match the source within one unit.
        assertEquals(44100, decoded.length, 4410);
        assertEquals(level(samples(new File(dir, "take.wav"))), level(decoded), 1);
        // Encoding the same input again over the existing mp3 must also succeed.
        assertTrue(run(task(new WavToMp3Task(), new File(dir, "take.wav"), mp3)) instanceof HalfStepEvent);
        assertEquals(50, progress.getProgress());
    }

    @Test
    public void mp3ToWavAndSongTasksDecodeTheSong() throws Exception {
        File mp3 = new File(dir, "song.mp3");
        run(task(new WavToMp3Task(), wav(new File(dir, "song.wav"), pcm(22050, 12000)), mp3));

        File wav = new File(dir, "decoded.wav");
        send(task(new Mp3ToWavTask(), mp3, wav));
        // the worker runs tasks in order, and Mp3ToWavTask sends no event: the next one marks it done
        run(task(new ConcatTask(), new File(dir, "none.wav"), new File(dir, "none-out.wav")));
        // Same 10% length tolerance here: 22050 ± 2205.
        assertEquals(22050, samples(wav).length, 2205);
        assertEquals(78.5, level(samples(wav)), 1);

        new File(dir, "out").mkdirs();
        Files.write(new File(dir, "out/1.mp3").toPath(), new byte[100]);
        SongTask song = task(new SongTask(), mp3, new File(dir, "songs/song.wav"));
        // songname names both the SaveEvent and the out/Song-record.mp3 file the task leaves.
        song.songname = "Song";
        assertEquals("Song", ((SaveEvent) run(song)).songName);
        assertEquals(22050, samples(new File(dir, "songs/song.wav")).length, 2205);
        // Saving a song sets the dialog to 100 and finishes the record screen.
        assertEquals(100, progress.getProgress());
        assertTrue(new File(dir, "out/Song-record.mp3").exists());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void concatTaskAppendsThenNinety() throws Exception {
        File first = wav(new File(dir, "a.wav"), pcm(1000, 8000));
        File joined = new File(dir, "joined.wav");
        // With no joined.wav yet, the first concat copies a.wav byte for byte.
        assertTrue(run(task(new ConcatTask(), first, joined)) instanceof Progress90Event);
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(joined.toPath()));
        run(task(new ConcatTask(), wav(new File(dir, "b.wav"), pcm(500, 8000)), joined));
        // Appending 500 samples to 1000 gives 1500.
        assertEquals(1500, samples(joined).length);
        // WAV header fields are little-endian: offset 4 holds the RIFF size (file size minus 8)
        // and offset 40 the data size. 1500 16-bit samples take 3000 bytes, so the RIFF size is 44
        // + 3000 − 8 = 3036.
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(joined.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 3000 - 8, header.getInt(4));
        assertEquals(3000, header.getInt(40));
        assertEquals(90, progress.getProgress());
    }

    @Test
    public void mixTaskSumsSamplesThenSeventy() throws Exception {
        MixTask mix = task(new MixTask(), wav(new File(dir, "voice.wav"), pcm(1000, 20000)), new File(dir, "mix.wav"));
        File raw = new File(dir, "music.raw");
        // The music track is written as bare PCM, with no WAV header, and handed to the task
        // through outraw.
        Files.write(raw.toPath(), pcm(1500, 20000));
        mix.outraw = raw.getPath();
        assertTrue(run(mix) instanceof Progress70Event);
        assertEquals(70, progress.getProgress());
        short[] voice = samples(new File(dir, "voice.wav"));
        short[] mixed = samples(new File(dir, "mix.wav"));
        // The mix runs to the longer input: 1500 samples, with the voice counting as 0 past its
        // 1000.
        assertEquals(1500, mixed.length);
        for (int i = 0; i < mixed.length; i++) {
            // Recomputes the music sample as a 440 Hz sine at 44100 Hz with amplitude 20000, so
            // this check holds only while pcm writes that wave.
            int music = (short) (Math.sin(2 * Math.PI * 440 * i / 44100) * 20000);
            int sum = (i < voice.length ? voice[i] : 0) + music;
            // Sums are clipped to the 16-bit range; for example 20000 + 20000 = 40000 becomes
            // 32767.
            assertEquals(Math.max(-32768, Math.min(32767, sum)), mixed[i]);
        }
    }

    @Test
    public void tasksSentWhileEncodingAllRun() throws Exception {
        // Twenty-one tasks are queued while the long encode still runs; each must run after it, in
        // order.
        send(task(new WavToMp3Task(), wav(new File(dir, "long.wav"), pcm(44100, 12000)), new File(dir, "long.mp3")));
        for (int i = 0; i < 21; i++) {
            send(task(new ConcatTask(), new File(dir, "none.wav"), new File(dir, "none-out.wav")));
        }
        // The encode's event comes first, with a long timeout for encoding, then one
        // Progress90Event per concat.
        assertTrue(events.poll(60, TimeUnit.SECONDS) instanceof HalfStepEvent);
        for (int i = 0; i < 21; i++) {
            assertTrue(events.poll(10, TimeUnit.SECONDS) instanceof Progress90Event);
        }
    }

    @Test
    public void missingInputWritesNothingAndSavesNoSong() throws Exception {
        File missing = new File(dir, "missing.wav");
        File target = new File(dir, "target.out");
        // Every task gets the same missing input and the same target; none may create the target.
        MixTask mix = task(new MixTask(), missing, target);
        mix.outraw = missing.getPath();
        send(task(new Mp3ToWavTask(), missing, target));
        // Mp3ToWavTask posts no event, so the HalfStepEvent that follows shows it finished; a
        // missing input still yields each task's usual event.
        assertTrue(run(task(new WavToMp3Task(), missing, target)) instanceof HalfStepEvent);
        // no SaveEvent comes before the next task's event
        send(task(new SongTask(), missing, target));
        assertTrue(run(task(new ConcatTask(), missing, target)) instanceof Progress90Event);
        assertTrue(run(mix) instanceof Progress70Event);
        // None of the six runs created the target file.
        assertFalse(target.exists());
    }

    @Test
    public void taskAddedBetweenEmptyPollAndWaitStillRuns() throws Exception {
        ConcatTask concat = task(new ConcatTask(), new File(dir, "none.wav"), new File(dir, "none-out.wav"));
        // Capacity 20; poll is overridden to stage the race between an empty check and the wait.
        Queue<FileTask> queue = new ArrayBlockingQueue<FileTask>(20) {
            boolean added;

            @Override
            public FileTask poll() {
                FileTask polled = super.poll();
                // The notify fires before the worker waits, so a worker that waits without looking
                // at the queue again misses it, and the poll below times out.
                if (polled == null && !added) {
                    added = true;
                    // the service adds and notifies after the worker found the queue empty
                    add(concat);
                    synchronized (this) {
                        notifyAll();
                    }
                }
                return polled;
            }
        };
        // TaskWorker runs directly on this queue, without the service; it is a daemon thread so a
        // stuck worker does not keep the test JVM alive.
        Thread worker = new Thread(new TaskWorker(queue));
        worker.setDaemon(true);
        worker.start();
        assertTrue(events.poll(10, TimeUnit.SECONDS) instanceof Progress90Event);
    }

    private static <T extends FileTask> T task(T task, File in, File out) {
        // Paths are set directly on the task, which the service then receives as the task extra.
        task.inputPath = in.getPath();
        task.outputPath = out.getPath();
        return task;
    }

    private void send(FileTask task) {
        // Action 1 with the task extra is how every test submits work; flags 0, start id 1.
        service.onStartCommand(new Intent(RuntimeEnvironment.getApplication(), MediaService.class)
                .putExtra("action", 1).putExtra("task", task), 0, 1);
    }

    /** Sends the task and returns the event that follows it. */
    private Object run(FileTask task) throws Exception {
        send(task);
        // Returns null if no event arrives within 60 seconds; idling afterwards runs main-looper
        // work queued in response, so the caller's dialog checks see it.
        Object event = events.poll(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return event;
    }

    private static double level(short[] samples) {
        // Measures over the whole array through TimeUtil.calculateVolume.
        return TimeUtil.calculateVolume(samples, samples.length);
    }
}
