/*
 * Connects a color-picker dialog's confirm button to an IndexListener. On click it reads the
 * selected color from the builder's ColorPicker view and passes that color int to onIndexChanged.
 */
package com.galderix.kit.utils;

import android.content.DialogInterface;

import colorpicker.ColorPicker;
import app.listener.IndexListener;

public final class ColorPickConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Must already hold its colorPicker view when the button is clicked, since onClick reads it
     * without a null check.
     */
    public final ColorPickerDialogBuilder picker;

    public final IndexListener callback;

    public ColorPickConfirmListener(ColorPickerDialogBuilder builder, IndexListener listener) {
        super();
        this.picker = builder;
        this.callback = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ColorPickerDialogBuilder builder = this.picker;

        ColorPicker colorView = builder.colorPicker;
        int color = colorView.getSelectedColor();
        colorView.getAllColors();

        callback.onIndexChanged(color);
    }
}
