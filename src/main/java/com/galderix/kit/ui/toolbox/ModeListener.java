package com.galderix.kit.ui.toolbox;

import com.google.android.material.slider.Slider;

/**
 * Re-renders when the user lets go of the slider, so dragging stays smooth: mode 0 applies the
 * blur at the chosen strength, any other mode redraws the rounded corners.
 */
public final class ModeListener implements Slider.OnSliderTouchListener {
    public final ImageCornerActivity host;
    public final int mode;

    public ModeListener(ImageCornerActivity host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public final void onStartTrackingTouch(Slider slider) {
    }

    @Override
    public final void onStopTrackingTouch(Slider slider) {
        if (mode == 0) {
            host.applyBlur(Math.round(slider.getValue()));
        } else {
            host.renderRoundedCorners(false);
        }
    }
}
