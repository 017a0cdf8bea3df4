/*
 * Runs one of two deferred view updates on a WoodenFishActivity, chosen by type: type 0 makes
 * fishView square by setting its height to its current width, and any other type animates
 * fishImage's scale back to 1 over 100 ms.
 */
package com.galderix.kit.ui.toolbox;

import android.view.ViewGroup;

public final class SquareLayoutRunnable implements Runnable {

    public final int type;
    public final WoodenFishActivity target;

    public SquareLayoutRunnable(WoodenFishActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                // Make the view square by matching its height to its width
                final WoodenFishActivity a = target;
                int w = a.fishView.getWidth();
                // Width is 0 until the view has been laid out, so the resize is skipped then
                // instead of collapsing the view to zero height.
                if (w > 0) {
                    ViewGroup.LayoutParams lp = a.fishView.getLayoutParams();
                    lp.height = w;
                    a.fishView.setLayoutParams(lp);
                }
                break;
            }
            default: {
                final WoodenFishActivity a = target;
                a.fishImage.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
            }
        }
    }
}
