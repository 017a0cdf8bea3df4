package window;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** Window helpers for dialogs built on a custom card layout. */
public final class WindowUtils {

    private WindowUtils() {
    }

    /**
     * After show(): the window loses its own background and frame so only the content's card is
     * seen, spread to the screen width.
     */
    public static void makeWindowTransparent(Dialog dialog, View content) {
        Window window = dialog.getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (content != null && content.getParent() instanceof View) {
            ((View) content.getParent()).setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
