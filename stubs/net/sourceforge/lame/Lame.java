// Stand-in for the LAME native binding (its native library can't be had here): the mix it offers,
// done in Java.
package net.sourceforge.lame;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Lame {
    private static final int HEADER_SIZE = 44;

    /**
     * Writes to out a WAV with the header of the WAV in and the sum of its samples with the raw
     * 16-bit little-endian PCM in outraw, clipped to 16 bits; the shorter is padded with silence.
     */
    public static void mixWav(String in, String out, String outraw) {
        try {
            ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(in))).order(ByteOrder.LITTLE_ENDIAN);
            ByteBuffer raw = ByteBuffer.wrap(Files.readAllBytes(Paths.get(outraw))).order(ByteOrder.LITTLE_ENDIAN);
            int length = Math.max(wav.capacity() - HEADER_SIZE, raw.capacity()) & ~1;
            ByteBuffer mix = ByteBuffer.allocate(HEADER_SIZE + length).order(ByteOrder.LITTLE_ENDIAN);
            mix.put(wav.array(), 0, HEADER_SIZE);
            mix.putInt(4, HEADER_SIZE - 8 + length).putInt(40, length);
            for (int i = 0; i < length; i += 2) {
                int sum = sample(wav, HEADER_SIZE + i) + sample(raw, i);
                mix.putShort(HEADER_SIZE + i, (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum)));
            }
            Files.write(Paths.get(out), mix.array());
        } catch (IOException e) {
            Log.w("Lame", "mixWav " + in + " + " + outraw, e);
        }
    }

    private static int sample(ByteBuffer pcm, int offset) {
        return offset + 1 < pcm.capacity() ? pcm.getShort(offset) : 0;
    }
}
