/*
 * Wraps one jump3r run as open, convert and close. open checks the input and creates the encoder.
 * convert builds LAME-style arguments for either direction and turns any failure into an
 * IOException. close drops the encoder. convert needs open first, since that is where lame is
 * created.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import de.sciss.jump3r.Main;

/**
 * Converts between a 16-bit PCM WAV and an MP3 with jump3r, LAME's encoder and decoder in Java.
 */
public class AudioFileConverter {

    final File in;
    final File out;
    private Main lame;

    public AudioFileConverter(File in, File out) {
        this.in = in;
        this.out = out;
    }

    /**
     * Throws FileNotFoundException when the input can't be read, so nothing is written.
     */
    public void open() throws FileNotFoundException {
        if (!in.canRead()) {
            throw new FileNotFoundException(in.getPath());
        }
        lame = new Main();
    }

    /**
     * true decodes the MP3 input to a WAV, false encodes the WAV input to an MP3.
     */
    public void convert(boolean mp3ToWav) throws IOException {
        // Both argument lists suppress jump3r's console output; "--decode" switches it from
        // encoding to decoding.
        String[] args = mp3ToWav
                ? new String[] {"--silent", "--decode", in.getPath(), out.getPath()}
                : new String[] {"--silent", in.getPath(), out.getPath()};
        int result;
        try {
            result = lame.run(args);
        } catch (RuntimeException e) {
            // jump3r reports an unreadable or unknown input this way
            throw new IOException(e);
        }
        // A nonzero exit code also counts as failure, so callers only need to handle IOException.
        if (result != 0) {
            throw new IOException("jump3r failed on " + in + ": " + result);
        }
    }

    public void close() {
        lame = null;
    }
}
