/*
 * Runnable that acts on an ImageConvertDialog: actionId 0 puts a BlockingTouchListener on its
 * input field, and any other value asks the dialog to fit its bitmap.
 */
package com.galderix.kit.ui.toolbox;

import app.adapter.BlockingTouchListener;

public final class DelayedActionRunnable implements Runnable {

    public final int actionId;
    public final ImageConvertDialog owner;

    public DelayedActionRunnable(ImageConvertDialog owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0:
                owner.inputEdit.setOnTouchListener(new BlockingTouchListener(5));
                break;
            default:
                owner.fitBitmap();
                break;
        }
    }
}
