/*
 * Color picker screen that shows one colour in three forms at once: a hex field, red/green/blue
 * fields and hue/saturation/value fields, plus a rounded preview swatch. onCreate loads a start
 * colour, fills every field and the preview from it, and only then attaches text watchers grouped
 * by format. updateRgbFields, updateHsvFields and updatePreview each rewrite one group of views
 * from an int colour. readIntField and readFloatField turn a field's text back into a clamped
 * number.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import base.BaseActivity;
import handlers.ColorPreviewClickListener;
import common.ViewUtils;

public final class ColorPickerActivity extends BaseActivity {
    public TextInputEditText blueInput;
    public TextInputEditText greenInput;
    public TextInputEditText hexInput;
    public boolean updating;
    public TextInputEditText redInput;
    public TextInputEditText hueInput;
    public TextInputEditText saturationInput;
    public TextInputEditText valueInput;
    public View previewView;
    public int currentColor;


    public ColorPickerActivity(Context context) {
        super(context);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        View main = findViewById(R.id.main);
        // Two resource colours form a gradient from top-left to bottom-right behind the whole
        // layout.
        int[] colors = new int[]{getContext().getColor(R.color.seed), getContext().getColor(R.color.neu_bg)};
        AppUtils.setGradientBackground(main, GradientDrawable.Orientation.TL_BR, colors);
        ViewUtils.attachShowListener(this);
        previewView = findViewById(R.id.color_preview);
        hexInput = (TextInputEditText) findViewById(R.id.hex_input);
        redInput = (TextInputEditText) findViewById(R.id.red_input);
        greenInput = (TextInputEditText) findViewById(R.id.green_input);
        blueInput = (TextInputEditText) findViewById(R.id.blue_input);
        hueInput = (TextInputEditText) findViewById(R.id.hue_input);
        saturationInput = (TextInputEditText) findViewById(R.id.saturation_input);
        valueInput = (TextInputEditText) findViewById(R.id.value_input);
        int c = getContext().getColor(2131100470);
        currentColor = c;
        // updating is held true while all seven fields and the preview are filled. The watchers
        // are added only after it goes back to false, so none of these first setText calls reach
        // them.
        updating = true;
        hexInput.setText(AppUtils.toHexString(c, true));
        updateRgbFields(c);
        updateHsvFields(c);
        updatePreview(c);
        updating = false;
        previewView.setOnClickListener(new ColorPreviewClickListener(this, 16));
        hexInput.addTextChangedListener(new ColorTextWatcher(this, 0));
        // One watcher instance with mode 1 serves all three RGB fields, and another with mode 2
        // serves the three HSV fields. The hex field has its own watcher with mode 0.
        ColorTextWatcher rgbWatcher = new ColorTextWatcher(this, 1);
        redInput.addTextChangedListener(rgbWatcher);
        greenInput.addTextChangedListener(rgbWatcher);
        blueInput.addTextChangedListener(rgbWatcher);
        ColorTextWatcher hsvWatcher = new ColorTextWatcher(this, 2);
        hueInput.addTextChangedListener(hsvWatcher);
        saturationInput.addTextChangedListener(hsvWatcher);
        valueInput.addTextChangedListener(hsvWatcher);
        View root = findViewById(android.R.id.content);
        ViewUtils.postToView(root);
    }

    public final void updateRgbFields(int color) {
        redInput.setText(String.valueOf(Color.red(color)));
        greenInput.setText(String.valueOf(Color.green(color)));
        blueInput.setText(String.valueOf(Color.blue(color)));
    }

    /**
     * Hue is written in whole degrees, and saturation and value in whole percent. For example,
     * pure red 255,0,0 gives 0, 100 and 100.
     */
    public final void updateHsvFields(int color) {
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
        hueInput.setText(String.valueOf(Math.round(hsv[0])));
        saturationInput.setText(String.valueOf(Math.round(hsv[1] * 100)));
        valueInput.setText(String.valueOf(Math.round(hsv[2] * 100)));
    }

    public final void updatePreview(int color) {
        // Records the colour as current first, then sets a freshly built rounded rectangle (30 px
        // corners, 2 px border) as the preview background on every call.
        currentColor = color;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(30.0F);
        shape.setStroke(2, -1710101);
        shape.setColor(color);
        previewView.setBackground(shape);
    }

    /**
     * Clamps the parsed value to 0..255, so "300" gives 255 and "-5" gives 0. Empty text gives 0,
     * while text that is not an integer makes parseInt throw NumberFormatException.
     */
    public static int readIntField(TextInputEditText input) {
        Editable text = input.getText();
        String value = text == null ? "" : com.xiaomi.push.service.I0_2.m(input);
        if (!TextUtils.isEmpty(value)) {
            return Math.max(0, Math.min(255, Integer.parseInt(value)));
        }
        return 0;
    }

    /**
     * Works like readIntField but parses a float and clamps it to 0..maxValue, so each caller
     * supplies its own upper bound.
     */
    public static float readFloatField(TextInputEditText input, float maxValue) {
        Editable text = input.getText();
        String value = text == null ? "" : com.xiaomi.push.service.I0_2.m(input);
        if (!TextUtils.isEmpty(value)) {
            return Math.max(0.0f, Math.min(maxValue, Float.parseFloat(value)));
        }
        return 0.0f;
    }
}
