package listener;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import common.CardDialog;

/**
 * Serves two small roles; the mode records which screen made it. As a click listener it is the
 * cancel button of a card dialog and closes the dialog that is showing. As an insets listener it
 * pads the view by the system bars, so an edge-to-edge screen keeps its content clear of them.
 */
public final class DismissListener implements View.OnClickListener, OnApplyWindowInsetsListener {
    public final int mode;

    public DismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        CardDialog dialog = CardDialog.currentDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
