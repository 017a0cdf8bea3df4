/*
 * Closes the given AlertDialog when the view it is attached to is clicked.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final int which;
    public final AlertDialog dialog;

    public DismissClickListener(final AlertDialog dialog, final int which) {
        this.which = which;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        // Every value of which, including values without a case, leads to the same dismiss call,
        // so the index never changes the behavior.
        switch (this.which) {
            case 0:
                this.dialog.dismiss();
                break;
            case 1:
                this.dialog.dismiss();
                break;
            case 2:
                this.dialog.dismiss();
                break;
            case 3:
                this.dialog.dismiss();
                break;
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
