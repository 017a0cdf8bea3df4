/*
 * Builds an AlertDialog that stacks a color wheel, a lightness slider, an optional alpha slider
 * and an optional hex text field in one vertical layout. create() makes the layout and the wheel,
 * fills the wheel from styled attributes and attaches the layout to the dialog builder. Callers
 * then set the public flags and initialColors, optionally add the confirm button, and call
 * buildDialog(). buildDialog() reads initialColors, appends the sliders and hex field, then
 * creates the dialog and sizes and styles its window. The flags and initialColors are read only
 * inside buildDialog, so changing them after that call does not affect the built dialog.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.galderix.kit.R;

import java.util.ArrayList;

import app.listener.IndexListener;
import app.draw.ViewHost;

public final class ColorPickerDialogBuilder {
    public AlertDialog.Builder dialogBuilder;
    public LinearLayout contentLayout;
    public colorpicker.ColorPickerView colorPicker;
    public slider.LightnessSlider lightnessSlider;
    public slider.AlphaSlider alphaSlider;
    public EditText hexEditText;
    /**
     * Defaults set in create(): alpha slider on, hex field off.
     */
    public boolean showAlphaSlider;
    public boolean showHexEdit;
    /**
     * Five slots, all null after create(). buildDialog scans from slot 0 and stops at the first
     * null.
     */
    public Integer[] initialColors;

    public static ColorPickerDialogBuilder create(Context context) {
        ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder();
        builder.showAlphaSlider = true;
        builder.showHexEdit = false;
        builder.initialColors = new Integer[]{null, null, null, null, null};
        context.getResources().getDimension(R.dimen.one);
        // Top padding in whole pixels, rounded to the nearest pixel by adding 0.5 before the cast.
        int gap = (int) (context.getResources().getDimension(R.dimen.four) + 0.5f);

        builder.dialogBuilder = new AlertDialog.Builder(context, 0);
        builder.contentLayout = new LinearLayout(context);
        builder.contentLayout.setOrientation(LinearLayout.VERTICAL);
        builder.contentLayout.setGravity(1);
        // 20dp in pixels (60 at density 3), used for both the left and right padding.
        int pad = (int) (context.getResources().getDisplayMetrics().density * 20f);
        builder.contentLayout.setPadding(pad, gap, pad, 0);

        // Full width with zero height and weight 1, so the wheel gets whatever height the sliders
        // leave free.
        LinearLayout.LayoutParams centeredColumnParams = new LinearLayout.LayoutParams(-1, 0);
        centeredColumnParams.weight = 1f;
        colorpicker.ColorPickerView builderColorPicker = new colorpicker.ColorPickerView(context);
        builderColorPicker.density = 8;
        builderColorPicker.radius = 1f;
        builderColorPicker.strokeWidth = 1f;
        builderColorPicker.colors = new Integer[]{null, null, null, null, null};
        builderColorPicker.selectedIndex = 0;

        Paint textPaint = (Paint) support.PaintHolder.create().target;
        textPaint.setColor(0);
        builderColorPicker.wheelPaint = textPaint;

        Paint outerPaint = (Paint) support.PaintHolder.create().target;
        outerPaint.setColor(0);
        builderColorPicker.selectorPaint = outerPaint;

        builderColorPicker.selectTextPaint = (Paint) support.PaintHolder.create().target;
        builderColorPicker.listeners = new ArrayList<>();
        builderColorPicker.children = new ArrayList<>();

        builderColorPicker.dragRadius = new colorpicker.ColorTouchHandler(0, builderColorPicker);
        // Attribute values override the fields set just above. Each getter falls back to its
        // default when the attribute is absent, so density becomes 10, not 8.
        TypedArray a = context.obtainStyledAttributes(null, colorpicker.Styleable.attrs);
        builderColorPicker.density = a.getInt(3, 10);
        builderColorPicker.selectedColor = a.getInt(4, -1);
        builderColorPicker.defaultColor = a.getInt(10, -1);

        // Attribute value 1 selects renderer type 2; every other value, including 0, selects type
        // 1.
        int mode = a.getInt(12, 0);
        ViewHost renderer = gnss.GnssStatusDispatcher.createRenderer(mode != 0 && mode == 1 ? 2 : 1);

        builderColorPicker.hueResId = a.getResourceId(1, 0);
        builderColorPicker.alphaResId = a.getResourceId(6, 0);
        builderColorPicker.setRenderer(renderer);
        // Density and the initial color are applied only after the renderer is set, and the
        // TypedArray is recycled once every attribute has been read.
        builderColorPicker.setDensity(builderColorPicker.density);
        builderColorPicker.selectColor(builderColorPicker.selectedColor, true);
        a.recycle();
        builder.colorPicker = builderColorPicker;
        builder.contentLayout.addView(builderColorPicker, centeredColumnParams);

        // From here on the dialog builder holds the layout, so views that buildDialog adds to
        // contentLayout show up in the dialog.
        builder.dialogBuilder.setView(builder.contentLayout);

        return builder;
    }

    /**
     * Set the flags, initialColors and the confirm button before calling. Each call appends a new
     * set of slider views to contentLayout and creates the dialog from dialogBuilder's current
     * state.
     */
    public final AlertDialog buildDialog() {
        int selectedIndex;
        ContextThemeWrapper context = (ContextThemeWrapper) dialogBuilder.getContext();
        Integer[] colorArr = initialColors;
        selectedIndex = 0;
        // Walks the filled prefix of initialColors and keeps (i + 1) / 2 for its last index i.
        // With slots 0 to 2 filled, the last i is 2 and the index is 1. With slot 0 empty, the
        // loop stops at once and the index is 0.
        for (int i = 0; i < colorArr.length; i++) {
            Integer filledCount = colorArr[i];
            if (filledCount != null) {
                selectedIndex = (i + 1) / 2;
            } else {
                break;
            }
        }
        colorpicker.ColorPickerView builderColorPicker = this.colorPicker;
        builderColorPicker.colors = colorArr;
        builderColorPicker.selectedIndex = selectedIndex;
        Integer initialColor = colorArr[selectedIndex];
        // If the chosen slot is empty, the wheel starts from -1 instead of a stored color.
        builderColorPicker.selectColor(initialColor == null ? -1 : initialColor, true);
        builderColorPicker.setShowBorder(true);
        // Slider height comes from R.dimen.five, rounded to whole pixels.
        LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(-1, (int) (context.getResources().getDimension(R.dimen.five) + 0.5f));
        slider.LightnessSlider builderLightnessSlider = new slider.LightnessSlider(context);
        builderLightnessSlider.trackPaint = (Paint) support.PaintHolder.create().target;
        builderLightnessSlider.thumbPaint = (Paint) support.PaintHolder.create().target;
        common.TargetHolder checkerPaintHolder = support.PaintHolder.create();
        Paint checkerPaint = (Paint) checkerPaintHolder.target;
        checkerPaint.setColor(Color.WHITE);
        ((Paint) checkerPaintHolder.target).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        builderLightnessSlider.clearPaint = checkerPaint;
        lightnessSlider = builderLightnessSlider;
        builderLightnessSlider.setLayoutParams(sliderParams);
        contentLayout.addView(lightnessSlider);
        builderColorPicker.setLightnessSlider(lightnessSlider);
        int lightnessIndex = 0;
        // Same prefix scan as above, so the slider starts from the same slot as the wheel, which
        // may hold null.
        for (int i = 0; i < colorArr.length; i++) {
            if (colorArr[i] != null) {
                lightnessIndex = (i + 1) / 2;
            } else {
                break;
            }
        }
        lightnessSlider.setColor(colorArr[lightnessIndex]);
        lightnessSlider.setShowBorder(true);
        if (showAlphaSlider) {
            // Built like the lightness slider, plus checker and border paints.
            LinearLayout.LayoutParams sliderParams2 = new LinearLayout.LayoutParams(-1, (int) (context.getResources().getDimension(R.dimen.five) + 0.5f));
            slider.AlphaSlider builderAlphaSlider = new slider.AlphaSlider(context);
            builderAlphaSlider.trackPaint = (Paint) support.PaintHolder.create().target;
            builderAlphaSlider.thumbPaint = (Paint) support.PaintHolder.create().target;
            builderAlphaSlider.checkerPaint = (Paint) support.PaintHolder.create().target;
            common.TargetHolder clearPaintHolder = support.PaintHolder.create();
            Paint clearPaint = (Paint) clearPaintHolder.target;
            clearPaint.setColor(Color.WHITE);
            ((Paint) clearPaintHolder.target).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            builderAlphaSlider.clearPaint = clearPaint;
            builderAlphaSlider.borderPaint = (Paint) support.PaintHolder.create().target;
            alphaSlider = builderAlphaSlider;
            builderAlphaSlider.setLayoutParams(sliderParams2);
            contentLayout.addView(alphaSlider);
            builderColorPicker.setAlphaSlider(alphaSlider);
            int alphaIndex = 0;
            // The same index rule picks the alpha slider's starting color.
            for (int i = 0; i < colorArr.length; i++) {
                if (colorArr[i] != null) {
                    alphaIndex = (i + 1) / 2;
                } else {
                    break;
                }
            }
            alphaSlider.setColor(colorArr[alphaIndex]);
            alphaSlider.setShowBorder(true);
        }
        if (showHexEdit) {
            LinearLayout.LayoutParams hexEditLayoutParams = new LinearLayout.LayoutParams(-1, -2);
            hexEditLayoutParams.setMargins(AppUtils.dpToPx(context, 0.0f), AppUtils.dpToPx(context, 8.0f), AppUtils.dpToPx(context, 0.0f), AppUtils.dpToPx(context, 8.0f));
            View view = View.inflate(context, R.layout.inputedit, null);
            TextInputLayout hexTextInputLayout = (TextInputLayout) view.findViewById(R.id.text_editor_int);
            hexEditText = (EditText) view.findViewById(R.id.edit_text_item);
            hexEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            hexEditText.setSingleLine();
            hexEditText.setVisibility(8);
            // The field takes 9 characters when the alpha slider is shown and 7 when it is not.
            int hexLength = showAlphaSlider ? 9 : 7;
            // This call replaces the filters set four lines above, so the field ends with all-caps
            // plus the length cap.
            hexEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(hexLength)});
            hexTextInputLayout.setHint(showAlphaSlider ? R.string.p5utils_hex_hint : R.string.p5utils_hex_hint_rgb);
            contentLayout.addView(hexTextInputLayout, hexEditLayoutParams);
            TextView hexEditText2 = hexEditText;
            int editColor = 0;
            for (int i2 = 0; i2 < colorArr.length; i2++) {
                Integer curColor = colorArr[i2];
                if (curColor != null) {
                    editColor = (i2 + 1) / 2;
                } else {
                    break;
                }
            }
            // Needs a non-null color in the chosen slot whenever showHexEdit is true, since
            // intValue() is called on it. The text's format depends on whether alpha is shown.
            hexEditText2.setText(AppUtils.toHexString(colorArr[editColor].intValue(), showAlphaSlider));
            builderColorPicker.setColorEditTextColor(Color.BLACK);
            // The field is linked to the wheel only after its starting text is set.
            builderColorPicker.setColorEdit(hexEditText);
            hexEditText.setTextColor(Color.BLACK);
        }
        AlertDialog build = dialogBuilder.create();
        if (build.getWindow() != null) {
            Window window = build.getWindow();

            // 1. 对话框宽度：屏幕宽度减去两侧各 24dp
            int marginPx = (int) (context.getResources().getDisplayMetrics().density * 24f);

            // For example, at density 3 on a 1080-pixel screen: 1080 - 2 * 72 = 936 pixels.
            int dialogWidth = context.getResources().getDisplayMetrics().widthPixels - marginPx * 2;

            // 2. 取出当前的 LayoutParams
            WindowManager.LayoutParams lp = window.getAttributes();

            // Only the width is changed; other window attributes stay as getAttributes() returned
            // them.
            lp.width = dialogWidth;

            // 3. 设置并应用到 Window
            window.setAttributes(lp);

            // 4. 设置 Window 背景色和圆角
            GradientDrawable dialogBg = new GradientDrawable();
            dialogBg.setColor(Color.WHITE);
            // Corner radius is 20dp (60 pixels at density 3), on a white fill that replaces the
            // window's background.
            dialogBg.setCornerRadius(context.getResources().getDisplayMetrics().density * 20f);

            window.setBackgroundDrawable(dialogBg);
        }
        return build;
    }

    /**
     * Must run before buildDialog, because the positive button reaches the dialog only through
     * dialogBuilder.create(). The confirm wrapper gets both this builder and the caller's
     * listener.
     */
    public final void setPositiveListener(IndexListener listener) {
        dialogBuilder.setPositiveButton("确定", new ColorPickConfirmListener(this, listener));
    }

}
