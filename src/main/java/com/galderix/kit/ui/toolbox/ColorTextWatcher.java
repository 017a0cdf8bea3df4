/*
 * Keeps the color picker's hex, RGB and HSV input fields and its preview in step. Each watcher
 * instance reacts to edits in one field group. It turns that group's text into an ARGB color and
 * writes the color into the other groups and the preview. The owner's shared updating flag is
 * raised around those writes. The setText calls then fire the other watchers, and those watchers
 * return at once instead of writing back into the field that was just edited.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.galderix.kit.utils.AppUtils;

/**
 * Mode 0 watches the hex field, mode 1 the RGB fields and any other mode the HSV fields;
 * each syncs the other fields and the preview.
 */
public final class ColorTextWatcher implements TextWatcher {

    public final int mode;
    public final ColorPickerActivity owner;

    public ColorTextWatcher(ColorPickerActivity activity, int mode) {
        this.mode = mode;
        this.owner = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        ColorPickerActivity activity = this.owner;
        int color;
        switch (this.mode) {
            case 0:
                // Returning while another watcher is writing breaks the loop in which each field
                // group would keep rewriting the others.
                if (activity.updating) {
                    return;
                }
                // Null or blank text is skipped. Color.parseColor throws for text it cannot parse,
                // and the catch then leaves every field unchanged.
                String str = editable == null ? "" : editable.toString().trim();
                if (!str.isEmpty()) {
                    try {
                        color = Color.parseColor(str);
                        activity.updating = true;
                        activity.updateRgbFields(color);
                        activity.updateHsvFields(color);
                        activity.updatePreview(color);
                        activity.updating = false;
                    } catch (Exception ignored) {
                        // invalid input is ignored
                    }
                }
                return;
            case 1:
                if (activity.updating) {
                    return;
                }
                try {
                    // Color.rgb packs the three components under an alpha of 255. For example,
                    // 255, 128 and 0 give 0xFFFF8000.
                    color = Color.rgb(
                            ColorPickerActivity.readIntField(activity.redInput),
                            ColorPickerActivity.readIntField(activity.greenInput),
                            ColorPickerActivity.readIntField(activity.blueInput));
                    activity.updating = true;
                    // This setText fires the hex watcher, which sees updating set and returns
                    // without reparsing.
                    activity.hexInput.setText(AppUtils.toHexString(color, true));
                    activity.updateHsvFields(color);
                    activity.updatePreview(color);
                    activity.updating = false;
                } catch (Exception ignored) {
                    // invalid input is ignored
                }
                return;
            default:
                if (activity.updating) {
                    return;
                }
                try {
                    // Saturation and value are read as percentages and divided by 100 into the 0
                    // to 1 range that HSVToColor expects, while hue stays in degrees. For example,
                    // fields 30, 50 and 100 become {30, 0.5, 1}.
                    color = Color.HSVToColor(new float[]{ColorPickerActivity.readFloatField(activity.hueInput, 360.0f), ColorPickerActivity.readFloatField(activity.saturationInput, 100.0f) / 100.0f, ColorPickerActivity.readFloatField(activity.valueInput, 100.0f) / 100.0f});
                    activity.updating = true;
                    activity.hexInput.setText(AppUtils.toHexString(color, true));
                    activity.updateRgbFields(color);
                    activity.updatePreview(color);
                    activity.updating = false;
                } catch (Exception ignored) {
                    // invalid input is ignored
                }
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
