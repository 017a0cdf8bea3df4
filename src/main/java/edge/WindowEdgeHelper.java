package edge;

import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Lays a window out edge to edge (content under transparent system bars) or back in the usual
 * way. The third argument is not used by any caller and may be null.
 */
public final class WindowEdgeHelper {

    private WindowEdgeHelper() {
    }

    public static void apply(Window window, boolean edgeToEdge, Object unused) {
        if (window == null) return;
        WindowCompat.setDecorFitsSystemWindows(window, !edgeToEdge);
        if (edgeToEdge) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}
