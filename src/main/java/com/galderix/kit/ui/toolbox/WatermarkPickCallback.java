/*
 * Shows the loading dialog, then loads the first picked path on a named background thread, so the
 * load runs off the calling thread. Mode 0 runs BitmapLoadTask with task mode 1 on the thread
 * named wm-pick; any other mode uses task mode 0 on wm-pick-wm. An empty list does nothing.
 */
package com.galderix.kit.ui.toolbox;

import java.util.ArrayList;

import common.CardDialog;

import com.galderix.kit.utils.ItemsCallback;

public final class WatermarkPickCallback implements ItemsCallback {

    public final int mode;

    public final WatermarkEditActivity owner;

    public WatermarkPickCallback(WatermarkEditActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void deliver(ArrayList paths) {
        switch (this.mode) {
            case 0: {
                WatermarkEditActivity activity = this.owner;
                if (!paths.isEmpty()) {
                    CardDialog.showLoadingDialog(activity.getContext());
                    String path = (String) paths.get(0);
                    // The mapping is inverted: callback mode 0 feeds task mode 1, and every other
                    // callback mode feeds task mode 0.
                    new Thread(new BitmapLoadTask(activity, path, 1), "wm-pick").start();
                }
                break;
            }
            default: {
                WatermarkEditActivity activity = this.owner;
                if (!paths.isEmpty()) {
                    CardDialog.showLoadingDialog(activity.getContext());
                    String path = (String) paths.get(0);
                    new Thread(new BitmapLoadTask(activity, path, 0), "wm-pick-wm")
                            .start();
                }
            }
        }
    }
}
