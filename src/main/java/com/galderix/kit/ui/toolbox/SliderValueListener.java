/*
 * Snaps two Material sliders to whole numbers and mirrors the value in a label. Mode 0 drives
 * ImageCornerActivity's strength label and resets lastRadius to -1, and any other mode drives
 * QrCodeActivity's size text. target must be the activity that matches the mode, or the cast
 * throws.
 */
package com.galderix.kit.ui.toolbox;

import com.google.android.material.slider.Slider;

import base.BaseActivity;

public final class SliderValueListener implements Slider.OnChangeListener {

    public final int mode;
    public final BaseActivity target;

    public SliderValueListener(BaseActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        switch (mode) {
            case 0: {
                int round = Math.round(value);
                // A user drag to 12.4 is pushed back to 12 without touching the label. The label
                // changes only on whole or programmatic values, so a programmatic 12.4 shows 12.
                if (fromUser && ((float) round) != value) {
                    slider.setValue((float) round);
                    break;
                } else {
                    ImageCornerActivity context = (ImageCornerActivity) target;
                    context.radiusLabel.setText("强度 " + round);
                    context.lastRadius = -1;
                    break;
                }
            }
            default:
                int round = Math.round(value);
                if (fromUser && ((float) round) != value) {
                    slider.setValue((float) round);
                } else {
                    ((QrCodeActivity) target).sizeValueText.setText(round + "px");
                }
                break;
        }
    }
}
