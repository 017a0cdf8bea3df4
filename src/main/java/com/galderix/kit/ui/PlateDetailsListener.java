package com.galderix.kit.ui;

import android.net.Uri;
import android.view.View;

import app.dallara.callbacks.PageRefreshListener;
import com.galderix.kit.utils.SizeCallback;

/**
 * A long press on the viewer's picture runs its more button's click (the share sheet), and a size
 * change dismisses a visible image watcher whatever the mode.
 */
public final class PlateDetailsListener implements PageRefreshListener, SizeCallback {

    public final int mode;
    public final PlateDetailsActivity activity;

    public PlateDetailsListener(PlateDetailsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onImageLongPress(Uri uri, int position) {
        PlateDetailsActivity activity = this.activity;
        // While the viewer's overlay shows, the same code runs as for a tap on its more button.
        if (activity.binding.popupLayout.getVisibility() == View.VISIBLE)
            activity.binding.popupClose.performClick();
    }

    @Override
    public void onSizeChanged(int w, int h) {
        PlateDetailsActivity activity = this.activity;
        switch (mode) {
            case 1: {
                int defaultIndex = PlateDetailsActivity.DEFAULT_PLATE_ID;
                View watcher = activity.dallaRa;
                // dallaRa can be null here; the check skips dismissal in that case.
                if (watcher != null && watcher.getVisibility() == View.VISIBLE) {
                    activity.dallaRa.close();
                }
                break;
            }
            default: {
                int defaultIndex = PlateDetailsActivity.DEFAULT_PLATE_ID;
                View watcher = activity.dallaRa;
                if (watcher != null && watcher.getVisibility() == View.VISIBLE)
                    activity.dallaRa.close();
                break;
            }
        }
    }
}
