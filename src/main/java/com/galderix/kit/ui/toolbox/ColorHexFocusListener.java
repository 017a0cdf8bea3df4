/*
 * Commits a hex color typed into a color field once the field loses focus. The listener holds the
 * owning GradientActivity, the slot index into its colors list, the text field and the preview
 * swatch. On blur it parses the text and replaces the color at that index. It then repaints the
 * swatch as a rounded rectangle and asks the activity to redraw its gradient preview. Text that
 * cannot be parsed changes nothing.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

/**
 * Applies a manually entered hex color to its preview swatch when the field loses focus.
 */
public final class ColorHexFocusListener implements View.OnFocusChangeListener {

    /**
     * Its colors list is read and written by index, and its updatePreview is called after each
     * accepted color.
     */
    public final GradientActivity owner;
    public final int index;
    public final TextInputEditText hexInput;
    public final float cornerDp;
    public final View previewView;

    public ColorHexFocusListener(GradientActivity owner, int index, TextInputEditText hexInput, float cornerDp, View previewView) {
        this.owner = owner;
        this.index = index;
        this.hexInput = hexInput;
        this.cornerDp = cornerDp;
        this.previewView = previewView;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        GradientActivity activity = this.owner;
        // Only focus loss commits, so partial input is not parsed while the user is still typing.
        if (hasFocus) return;

        int i = this.index;
        ArrayList colors = activity.colors;
        // Guards against a slot that no longer exists, for example when the colors list has shrunk
        // since this listener was created.
        if (i >= colors.size()) return;

        TextInputEditText editText = this.hexInput;
        String raw = editText.getText() == null ? "" : editText.getText().toString();
        Integer parsed = null;
        if (!TextUtils.isEmpty(raw)) {
            String hex = raw.trim();
            try {
                // A leading '#' is optional, so "FF8800" and "#FF8800" both become "#FF8800".
                if (!hex.startsWith("#")) hex = "#" + hex;
                if (hex.length() == 7) {
                    // Six hex digits give an opaque RGB color; the OR sets the alpha byte to 0xFF.
                    parsed = Color.parseColor(hex) | 0xFF000000;
                } else if (hex.length() == 9) {
                    // Eight hex digits are read as AARRGGBB through a long, because values above
                    // 0x7FFFFFFF overflow Integer.parseInt; the cast keeps the low 32 bits, so
                    // "80FF0000" yields 0x80FF0000. Any other length leaves parsed null.
                    parsed = (int) Long.parseLong(hex.substring(1), 16);
                }
            } catch (Exception ignored) {
            }
        }
        // Empty text, a bad length or a parse exception all end here, leaving the stored color and
        // the swatch untouched.
        if (parsed == null) return;

        colors.set(i, Integer.valueOf(parsed));
        GradientDrawable updated = new GradientDrawable();
        updated.setShape(GradientDrawable.RECTANGLE);
        updated.setColor(parsed);
        // The corner radius is eight times cornerDp.
        updated.setCornerRadius(cornerDp * 8.0F);
        previewView.setBackground(updated);
        activity.updatePreview();
    }
}
