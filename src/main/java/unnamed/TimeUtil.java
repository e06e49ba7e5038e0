/*
 * Static helpers for the music list and the recorder: mm:ss and megabyte formatting, album art
 * lookup through MediaStore, and a decibel-style level of a sample buffer.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class TimeUtil {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Milliseconds as mm:ss, e.g. 65000 gives 01:05.
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Minutes are not wrapped into hours, so 3600000 gives 60:00.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    /**
     * Bytes as megabytes, e.g. 3617587 gives 3.45M.
     */
    public static String formatSize(long bytes) {
        return String.format(Locale.US, "%.2fM", bytes / (1024f * 1024f));
    }

    /**
     * The album's art from MediaStore, or null when the album has none.
     */
    public static Bitmap loadAlbumArt(Context context, long songId, long albumId) {
        // The album id is appended as the URI's last path segment.
        Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing art entry ends up here, because FileNotFoundException is an IOException.
            return null;
        }
    }

    /**
     * The level of the first length samples in dB of their mean square, 10·log10(Σx²/n): 0 for
     * silence, about 90 at full scale.
     */
    public static double calculateVolume(short[] buffer, int length) {
        double sum = 0;
        for (int i = 0; i < length; i++) {
            // The int product is at most 32768², which still fits in an int. Example: {1000,
            // -1000} gives mean square 1000000 and level 60.
            sum += buffer[i] * buffer[i];
        }
        // A zero sum, including length 0, returns 0 before the division and the logarithm.
        return sum == 0 ? 0 : 10 * Math.log10(sum / length);
    }
}
