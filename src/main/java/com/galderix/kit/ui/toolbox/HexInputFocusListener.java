package com.galderix.kit.ui.toolbox;

import android.graphics.Color;
import android.view.View;

/**
 * Applies the typed hex code of the RGB palette when its field loses focus; text that is no colour
 * is replaced by the current colour again. Only this one kind (3) exists.
 */
public final class HexInputFocusListener implements View.OnFocusChangeListener {
    public final ColorPickerActivity3 owner;
    public final int kind;

    public HexInputFocusListener(ColorPickerActivity3 owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) return;
        String raw = owner.hexInput.getText() == null ? "" : owner.hexInput.getText().toString().trim();
        if (!raw.isEmpty() && !raw.startsWith("#")) raw = "#" + raw;
        try {
            owner.color = Color.parseColor(raw);
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException ignored) {
            // Not a colour: the field is reset to the current one below.
        }
        owner.refreshColor();
    }
}
