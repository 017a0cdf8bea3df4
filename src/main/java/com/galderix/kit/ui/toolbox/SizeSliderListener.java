/*
 * Each slider change, whether by the user or by code (fromUser is not checked), is rounded to
 * whole pixels, stored as the width or height of the host, shown in its label, and followed by a
 * preview redraw.
 */
package com.galderix.kit.ui.toolbox;

import com.google.android.material.slider.Slider;

/** Width (mode 0) or height (any other mode) slider of the solid-colour image maker. */
public final class SizeSliderListener implements Slider.OnChangeListener {
    public final CanvasSizeActivity host;
    public final int mode;

    public SizeSliderListener(CanvasSizeActivity host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // Rounds to the nearest pixel, e.g. 99.5 becomes 100.
        int px = Math.round(value);
        if (mode == 0) {
            host.width = px;
            host.widthText.setText(px + "px");
        } else {
            host.height = px;
            host.heightText.setText(px + "px");
        }
        host.updatePreview();
    }
}
