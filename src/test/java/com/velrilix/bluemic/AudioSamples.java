/*
 * Shared test fixtures: synthetic PCM and WAV files in the same 44100 Hz mono 16-bit format
 * RecorderManager records, MP3 decoding through jump3r for checking takes, and a polling wait that
 * keeps the main looper running.
 */
package com.velrilix.bluemic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Test data: PCM, WAV and MP3 files, and waiting on the app's threads. */
public final class AudioSamples {

    /** Every media file plays for 3:35 under ShadowMediaPlayer. */
    public static void songsLast215Seconds() {
        // 215000 ms with no preparation delay, which TimeUtil shows as 03:35.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(215000, 0));
    }

    /** 16-bit little-endian mono PCM: a 440 Hz sine of the given amplitude (0: silence). */
    public static byte[] pcm(int samples, int amplitude) {
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            // Sample i is sin(2π·440·i/44100)·amplitude, so amplitude 12000 peaks at ±12000 and
            // gives calculateVolume about 78.6.
            pcm.putShort((short) (Math.sin(2 * Math.PI * 440 * i / 44100) * amplitude));
        }
        return pcm.array();
    }

    public static File wav(File file, byte[] pcm) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8, that is 36 plus the data; byte rate 88200 is
        // 44100 samples of 2 bytes.
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), header.array());
        Files.write(file.toPath(), pcm, java.nio.file.StandardOpenOption.APPEND);
        return file;
    }

    /** The samples of an MP3, decoded by jump3r. */
    public static short[] decodeMp3(File mp3) throws IOException {
        File wav = File.createTempFile("decoded", ".wav");
        assertTrue(new de.sciss.jump3r.Main().run(new String[] {"--silent", "--decode", mp3.getPath(), wav.getPath()}) == 0);
        return samples(wav);
    }

    public static short[] samples(File wav) throws IOException {
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // Assumes a 44-byte header; an 88244-byte file yields 44100 samples.
        short[] samples = new short[(bytes.length - 44) / 2];
        ByteBuffer.wrap(bytes, 44, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // 2000 rounds of 10 ms give the 20 s limit; idling each round delivers main-thread
        // messages the app's threads posted, which the condition often waits on.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out: " + what, condition.getAsBoolean());
    }
}
