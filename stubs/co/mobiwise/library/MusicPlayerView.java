// Stand-in for the MusicPlayerView widget library (not served by any registry): shows its cover and
// keeps its maximum in seconds and whether it is playing.
package co.mobiwise.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MusicPlayerView extends ImageView {
    private int max;
    private boolean playing;

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoverDrawable(int resId) {
        setImageResource(resId);
    }

    public void setMax(int seconds) {
        max = seconds;
    }

    /** Whether it is playing. */
    public boolean b() {
        return playing;
    }

    /** Starts playing. */
    public void c() {
        playing = true;
    }

    /** Stops playing. */
    public void d() {
        playing = false;
    }
}
