/*
 * One slider listener serves the watermark editor's four sliders, told apart by index: 0 sets
 * opacity in percent, 1 rotation in degrees, 2 size, and any other index blur. Each change stores
 * the rounded value on the editor, updates its label and then calls applyWatermarkSettings, so the
 * field is written before the settings are applied.
 */
package com.galderix.kit.ui.toolbox;

import com.google.android.material.slider.Slider;

public final class ParamSliderListener implements Slider.OnChangeListener {
    public final int index;
    public final WatermarkEditActivity editor;

public ParamSliderListener(WatermarkEditActivity editor, int index) {
        this.index = index;
        this.editor = editor;
}

@Override
    public final void onValueChange(Slider slider, float value, boolean confirmed) {
        WatermarkEditActivity editor;
        switch (index) {
            case 0:
                editor = this.editor;
                editor.opacity = Math.round(value);
                editor.opacityValueText.setText(editor.opacity + "%");
                editor.applyWatermarkSettings();
                break;
            case 1:
                editor = this.editor;
                editor.rotation = Math.round(value);
                editor.rotationValueText.setText(editor.rotation + "°");
                editor.applyWatermarkSettings();
                break;
            case 2:
                editor = this.editor;
                editor.size = Math.round(value);
                editor.sizeValueText.setText(String.valueOf(editor.size));
                editor.applyWatermarkSettings();
                break;
            default:
                editor = this.editor;
                // Blur keeps one decimal, so 3.14 becomes round(31.4) / 10 = 3.1, while the other
                // three sliders round to whole numbers.
                editor.blur = Math.round(value * 10.0f) / 10.0f;
                editor.blurValueText.setText(String.valueOf(editor.blur));
                editor.applyWatermarkSettings();
                break;
        }
}
}
