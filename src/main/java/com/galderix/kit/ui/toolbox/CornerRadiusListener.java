/*
 * Slider listener that keeps the corner radius a whole number of dp and shows it in the owner's
 * label and preview card.
 */
package com.galderix.kit.ui.toolbox;

import com.google.android.material.slider.Slider;

public final class CornerRadiusListener implements Slider.OnChangeListener {

    public final ImageCornerActivity dialog;

    public final float density;

    public CornerRadiusListener(ImageCornerActivity dialog, float density) {
        this.dialog = dialog;
        this.density = density;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        int radius = Math.round(value);
        // A fractional value from a drag is snapped by setValue, which calls this listener again
        // with the whole value; that second call passes the check and applies it. Example: radius
        // 8 at density 2.5 becomes a 20 px card radius.
        if (fromUser && radius != value) {
            slider.setValue(radius);
            return;
        }
        dialog.radiusLabel.setText("圆角半径 " + radius + "dp");
        dialog.previewCard.setRadius(radius * density);
        dialog.lastRadius = -1;
    }
}
