/*
 * Resolves the app's root folder to the external storage directory; RecorderManager and
 * MediaScreenTest both build their "out" folder under it.
 */
package unnamed;

import android.os.Environment;

/**
 * The app's folder: takes are written to and listed from its "out" folder.
 */
public final class StorageUtil {

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The same folder as getStoragePath, so the record screen saves where "my songs" looks.
     */
    public static String getRootPath() {
        return getStoragePath();
    }
}
