/*
 * Lets the user build an ARGB color with four sliders, shows it in a rounded preview and as an
 * eight-digit hex string, and copies that string to the clipboard. refreshColor reads the color
 * field and pushes it into the preview drawable, every slider, the four number labels and the hex
 * field. All slider changes go through one shared SliderListener. Focus changes on the hex field
 * and clicks on the preview and the hex container go through their own listener objects, each
 * built with this activity. onCreate must run before refreshColor or copyHex, because both use the
 * views it looks up.
 */
package com.galderix.kit.ui.toolbox;

import base.BaseActivity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

public final class ColorPickerActivity3 extends BaseActivity {
    public View preview;
    public TextInputEditText hexInput;
    public View hexContainer;
    public Slider alphaSlider;
    public Slider redSlider;
    public Slider greenSlider;
    public Slider blueSlider;
    public TextView alphaValue;
    public TextView redValue;
    public TextView greenValue;
    public TextView blueValue;
    /**
     * Packed ARGB value. As an int field it starts at 0, which is fully transparent black,
     * "#00000000", unless it is assigned before onCreate.
     */
    public int color;
    /**
     * True only while refreshColor writes color into the four sliders; it is reset to false before
     * the labels and the hex text are updated.
     */
    public boolean updatingSliders;
    public RelativeLayout previewContainer;

    public ColorPickerActivity3(Context context) {
        super(context);
    }

    public final void refreshColor() {
        GradientDrawable gd = new GradientDrawable();
        // 16dp converted to pixels, e.g. 44 px at density 2.75. A new drawable is built on every
        // call instead of changing the old one.
        gd.setCornerRadius(16 * getContext().getResources().getDisplayMetrics().density);
        gd.setColor(color);
        preview.setBackground(gd);

        updatingSliders = true;
        alphaSlider.setValue(Color.alpha(color));
        redSlider.setValue(Color.red(color));
        greenSlider.setValue(Color.green(color));
        blueSlider.setValue(Color.blue(color));
        updatingSliders = false;

        alphaValue.setText(String.valueOf(Color.alpha(color)));
        redValue.setText(String.valueOf(Color.red(color)));
        greenValue.setText(String.valueOf(Color.green(color)));
        blueValue.setText(String.valueOf(Color.blue(color)));
        // %08X prints all 32 bits with the alpha byte first, e.g. opaque red 0xFFFF0000 gives
        // "#FFFF0000" and a zero color gives "#00000000".
        hexInput.setText(String.format("#%08X", color).toUpperCase());
    }

    public final void copyHex() {

        // The hex field's text is read through I0_2.m; a null Editable yields an empty string
        // instead.
        String hex = hexInput.getText() != null ? com.xiaomi.push.service.I0_2.m(hexInput) : "";
        // An empty field falls back to the hex form of color, formatted the same way refreshColor
        // writes it.
        if (TextUtils.isEmpty(hex)) {
            hex = String.format("#%08X", color).toUpperCase();
        }
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, nothing is copied and no toast appears.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("hex", hex));
            Toast.makeText(getContext(), "已复制 " + hex, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker3);

        preview = findViewById(R.id.preview);
        hexInput = findViewById(R.id.hexInput);
        alphaSlider = findViewById(R.id.alphaSeekBar);
        redSlider = findViewById(R.id.redSeekBar);
        greenSlider = findViewById(R.id.greenSeekBar);
        blueSlider = findViewById(R.id.blueSeekBar);
        alphaValue = findViewById(R.id.alphaValue);
        redValue = findViewById(R.id.redValue);
        greenValue = findViewById(R.id.greenValue);
        blueValue = findViewById(R.id.blueValue);
        hexContainer = findViewById(R.id.LinearLayout12);
        previewContainer = findViewById(R.id.main_root);

        // Both backgrounds are top-left to bottom-right gradients between two theme colors.
        AppUtils.setGradientBackground(hexContainer,GradientDrawable.Orientation.TL_BR,new int[]{getContext().getColor(R.color.card_bg), getContext().getColor(R.color.input_bg)});
        AppUtils.setGradientBackground(previewContainer,GradientDrawable.Orientation.TL_BR,new int[]{getContext().getColor(R.color.surface), getContext().getColor(R.color.window_bg)});

        int activeColor = getContext().getColor(R.color.input_bg);
        int inactiveColor = getContext().getColor(R.color.title_text);
        ColorStateList active = ColorStateList.valueOf(activeColor);
        ColorStateList outer = ColorStateList.valueOf(inactiveColor);
        // All four sliders share the same tints: the active track uses input_bg, while the
        // inactive track and the halo use title_text.
        for (Slider slider : new Slider[]{alphaSlider, redSlider, greenSlider, blueSlider}) {
            slider.setTrackActiveTintList(active);
            slider.setTrackInactiveTintList(outer);
            slider.setHaloTintList(outer);
        }

        // One listener instance serves all four sliders.
        SliderListener listener = new SliderListener(this, 0);
        alphaSlider.addOnChangeListener(listener);
        redSlider.addOnChangeListener(listener);
        greenSlider.addOnChangeListener(listener);
        blueSlider.addOnChangeListener(listener);

        hexInput.setOnFocusChangeListener(new HexInputFocusListener(this, 3));
        preview.setOnClickListener(new ActionClickListener(this, 0));
        hexContainer.setOnClickListener(new ActionClickListener(this, 1));

        this.color = this.color;
        // Draws the starting color and syncs every control before the user interacts.
        refreshColor();

        common.ViewUtils.attachShowListener(this);
        common.ViewUtils.postToView(findViewById(android.R.id.content));
    }



}
