package listener;

import android.view.View;

import common.CardDialog;

/**
 * Cancel button of a card dialog: closes the dialog that is showing. The mode only records which
 * dialog the listener was made for.
 */
public final class DismissListener implements View.OnClickListener {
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
}
