package units;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels with the system display density.
 */
public final class DisplayUnits {

    private DisplayUnits() {
    }

    /** Rounded to the nearest pixel, e.g. 200 dp at density 2.75 gives 550. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
