/*
 * Relays layout changes to one of two targets chosen by mode. Mode 0 resyncs an ImagePickerSheet's
 * panel height on every layout pass. Any other mode treats the target as a CarouselLayoutManager
 * and posts work only when the bounds changed.
 */
package com.galderix.kit.utils;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.galderix.kit.ui.toolbox.ActionRunnable;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final Object target;

    public LayoutChangeListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.mode) {
            case 0:
                ((ImagePickerSheet) this.target).syncPanelHeight();
                return;
            default:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
                // Only re-run when the bounds actually changed
                if (i != i5 || i2 != i6 || i3 != i7 || i4 != i8) {
                    view.post(new ActionRunnable(carouselLayoutManager, 27));
                    return;
                }
                return;
        }
    }
}
