// Stand-in for the PagerSlidingTabStrip library's tab provider (not served by any registry).
package im.amomo.widget.tabstrip;

import android.view.View;

public interface f {
    /** The tab view for the page at position. */
    View c(int position);
}
