/*
 * Keeps the stitch screen's action layout square by setting its height to its width after every
 * layout pass.
 */
package com.galderix.kit.ui.toolbox;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class SquareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StitchActivity owner;

    public SquareLayoutListener(StitchActivity imageStitchActivity) {
        this.owner = imageStitchActivity;
    }

    @Override
    public final void onGlobalLayout() {
        StitchActivity imageStitchActivity = this.owner;
        int width = imageStitchActivity.actionLayout.getWidth();
        int height = imageStitchActivity.actionLayout.getHeight();
        // Width 0 means not yet measured; skipping when already square stops a loop, since setting
        // params requests another layout. For example 720 by 400 becomes 720 by 720, and the next
        // pass does nothing.
        if (width > 0 && height != width) {
            ViewGroup.LayoutParams layoutParams = imageStitchActivity.actionLayout.getLayoutParams();
            layoutParams.height = width;
            imageStitchActivity.actionLayout.setLayoutParams(layoutParams);
        }
    }
}
