package com.galderix.kit.ui.toolbox;

import android.view.View;

import appdialog.OptionDialog;

/**
 * Every value of which dismisses the dialog. The value only tells instances apart.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final int which;
    public final OptionDialog dialog;

    public DismissClickListener(final OptionDialog dialog, final int which) {
        this.which = which;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.which) {
            case 0:
                ((OptionDialog) this.dialog).dismiss();
                break;
            case 1:
                ((OptionDialog) this.dialog).dismiss();
                break;
            case 2:
                ((OptionDialog) this.dialog).dismiss();
                break;
            case 3:
                ((OptionDialog) this.dialog).dismiss();
                break;
            default:
                ((OptionDialog) this.dialog).dismiss();
                break;
        }
    }
}
