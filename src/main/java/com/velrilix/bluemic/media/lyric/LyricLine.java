/*
 * Holds the text of one lyric line, which LyricView draws by index.
 */
package com.velrilix.bluemic.media.lyric;

public final class LyricLine {
    public String text;
}
