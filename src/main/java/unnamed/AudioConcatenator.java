/*
 * Joins WAV takes by appending raw bytes: concat copies the input onto the end of the output, then
 * fixSizes rewrites the two size fields of the output's 44-byte header to match its new length.
 */
package unnamed;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class AudioConcatenator {

    /**
     * Size of the canonical WAV header that the recorder and jump3r write.
     */
    static final int HEADER_SIZE = 44;

    /**
     * Appends the samples of the WAV at inPath to the WAV at outPath; a missing or empty out is
     * made from in. A missing in writes nothing.
     */
    public static void concat(String inPath, String outPath) {
        try (FileInputStream in = new FileInputStream(inPath);
             RandomAccessFile out = new RandomAccessFile(outPath, "rw")) {
            // An existing out already has a header, so only in's samples are appended; an empty
            // out takes in whole, header included.
            if (out.length() > 0) {
                in.skip(HEADER_SIZE);
            }
            out.seek(out.length());
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            fixSizes(out);
        } catch (IOException e) {
            Log.w("AudioConcatenator", "concat " + inPath + " to " + outPath, e);
        }
    }

    /**
     * Sets the RIFF and data sizes of a canonical WAV header to the file's length.
     */
    static void fixSizes(RandomAccessFile wav) throws IOException {
        long length = wav.length();
        wav.seek(4);
        // RandomAccessFile writes big-endian, so the bytes are reversed for the little-endian WAV
        // fields; a 1544-byte file gets RIFF size 1536 and data size 1500.
        wav.writeInt(Integer.reverseBytes((int) (length - 8)));
        wav.seek(40);
        wav.writeInt(Integer.reverseBytes((int) (length - HEADER_SIZE)));
    }
}
