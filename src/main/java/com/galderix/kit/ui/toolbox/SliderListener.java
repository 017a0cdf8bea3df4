/*
 * Serves two screens, chosen by mode. Mode 0 rebuilds ColorPickerActivity3's colour from its four
 * ARGB sliders. Any other mode stores a WoodenFishActivity value in MAX_MERIT and shows it with an
 * "ms" suffix. owner is cast to the activity for its mode, so a mismatched pair throws
 * ClassCastException.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Color;
import android.widget.TextView;

import base.BaseActivity;
import com.google.android.material.slider.Slider;

public final class SliderListener implements Slider.OnChangeListener {

    public final int mode;
    public final BaseActivity owner;

    public SliderListener(BaseActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        switch (mode) {
            case 0: {
                ColorPickerActivity3 activity = (ColorPickerActivity3) owner;
                // While updatingSliders is set, changes are ignored completely.
                if (!activity.updatingSliders) {
                    int rounded = Math.round(value);
                    // Snap user drags to whole values; the snapped value triggers this again
                    if (fromUser && (float) rounded != value) {
                        slider.setValue((float) rounded);
                        return;
                    }
                    // All four sliders are read, not just the one that moved, so the colour always
                    // reflects every channel. For example, slider values 255, 128.4, 0 and 64.6
                    // give argb(255, 128, 0, 65).
                    int alpha = Math.round(activity.alphaSlider.getValue());
                    int red = Math.round(activity.redSlider.getValue());
                    int green = Math.round(activity.greenSlider.getValue());
                    int blue = Math.round(activity.blueSlider.getValue());
                    activity.color = Color.argb(alpha, red, green, blue);
                    activity.refreshColor();
                }
                return;
            }
            default: {
                WoodenFishActivity activity2 = (WoodenFishActivity) owner;
                // The cast truncates the value, so 350.9 becomes 350 and the label reads "350ms".
                activity2.MAX_MERIT = (int) value;
                TextView labelText = activity2.labelText;
                labelText.setText(activity2.MAX_MERIT + "ms");
                return;
            }
        }
    }
}
