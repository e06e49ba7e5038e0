/*
 * An AudioFileConverter fixed to decoding MP3 to WAV, whose prepare creates the output's folder
 * first; using the absolute path gives even a bare file name a parent folder.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Decodes a song's MP3 to a WAV.
 */
public final class SongConverter extends AudioFileConverter {

    public SongConverter(File in, File out) {
        super(in, out);
    }

    /**
     * Makes the WAV's folder.
     */
    public void prepare() throws IOException {
        File folder = out.getAbsoluteFile().getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("can't make " + folder);
        }
    }

    public void convert() throws IOException {
        convert(true);
    }
}
