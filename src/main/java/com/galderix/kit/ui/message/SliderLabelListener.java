package com.galderix.kit.ui.message;


import com.google.android.material.slider.Slider;

import java.util.Locale;

/**
 * Slider change listener that updates a label with the formatted slider value.
 * Kind 0 = temperature (%.1f), any other kind = max tokens (%d).
 */
public final class SliderLabelListener implements Slider.OnChangeListener {
    public final int kind;
    public final AiChatSettingsActivity activity;

    public SliderLabelListener(AiChatSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        switch (this.kind) {
            case 0:
                activity.binding.temperatureLabel.setText(String.format(Locale.getDefault(), "%.1f", Float.valueOf(value)));
                break;
            default:
                // The cast truncates toward zero, for example 2048.9 becomes "2048".
                activity.binding.maxTokensLabel.setText(String.format(Locale.getDefault(), "%d", Integer.valueOf((int) value)));
                break;
        }
    }
}
