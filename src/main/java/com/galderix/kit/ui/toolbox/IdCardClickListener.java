/*
 * Handles taps in the ID-card dialog by action code. Codes 0 and 1 pick an image into the matching
 * slot, and any other code starts composing once both slots hold a bitmap.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import common.CardDialog;

public final class IdCardClickListener implements View.OnClickListener {
    public final int action;
    public final IdCardDialog owner;

    public IdCardClickListener(IdCardDialog dialog, int action) {
        this.action = action;
        this.owner = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.owner.pickImage(0);
                break;
            case 1:
                this.owner.pickImage(1);
                break;
            default:
                IdCardDialog dialog = this.owner;
                Bitmap[] bitmaps = dialog.bitmaps;
                // Both bitmaps must be present. Otherwise a toast asks for the two card sides and
                // nothing starts.
                if (bitmaps[0] == null || bitmaps[1] == null) {
                    Toast.makeText(dialog.getContext(), "请先添加身份证人像面和国徽面", Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog is shown on the UI thread before IdCardComposeTask runs
                    // on a separate thread named card-scan-save.
                    CardDialog.showLoadingDialog(dialog.getContext());
                    new Thread(new IdCardComposeTask(dialog, 0), "card-scan-save").start();
                }
                break;
        }
    }
}
