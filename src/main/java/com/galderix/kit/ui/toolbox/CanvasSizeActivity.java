/*
 * Builds a canvas-size screen. onCreate inflates the layout, paints gradient backgrounds on the
 * toolbar and content area, and tints both sliders. It then wires click and slider listeners that
 * each receive this activity, so they can read and change width, height and backgroundColor. Those
 * public fields are the shared state: updatePreview redraws the size title and a scaled preview
 * bitmap filled with backgroundColor from them, and clears previewBitmap. onCreate ends by showing
 * the current values once, so the screen matches the fields before any input.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import base.BaseActivity;
import common.ViewUtils;

public final class CanvasSizeActivity extends BaseActivity {

    // 当前画布宽(px)
    public int width;

    // 当前画布高(px)
    public int height;

    // 画布底色 ARGB
    public int backgroundColor;

    // 预览区
    public ImageView previewView;

    // 「宽×高」标题
    public TextView sizeText;

    // 宽度数值
    public TextView widthText;

    // 高度数值
    public TextView heightText;

    // 预览卡片
    public MaterialCardView previewCard;

    // 画布宽度滑块
    public Slider widthSlider;

    // 画布高度滑块
    public Slider heightSlider;

    public View swapButton;

    public Bitmap previewBitmap;

    public CanvasSizeActivity(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558588);

        Window window = getWindow();
        if (window != null) {
            // Keeps the soft keyboard hidden when the screen opens and lets the window resize to
            // make room when the keyboard does appear.
            window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // 顶部栏渐变背景
        View toolbar = findViewById(R.id.tool_toolbar);
        // Only the toolbar, root and display views are null-checked. The views looked up below are
        // used without checks, so the layout must contain them or onCreate throws.
        if (toolbar != null) {
            AppUtils.setGradientBackground(toolbar, GradientDrawable.Orientation.TL_BR,
                    new int[]{getContext().getColor(2131100472), getContext().getColor(2131100470)});
        }

        // 内容区背景渐变
        View root = findViewById(R.id.root);
        if (root != null) {
            AppUtils.setGradientBackground(root, GradientDrawable.Orientation.TL_BR,
                    new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});
        }

        ViewUtils.attachShowListener(this);

        previewView = (ImageView) findViewById(R.id.preview);
        sizeText = (TextView) findViewById(R.id.size_text);
        widthText = (TextView) findViewById(R.id.width_value);
        heightText = (TextView) findViewById(R.id.height_value);
        previewCard = (MaterialCardView) findViewById(R.id.preview_card);
        widthSlider = (Slider) findViewById(R.id.width_slider);
        heightSlider = (Slider) findViewById(R.id.height_slider);
        swapButton = findViewById(R.id.swap);

        // 滑块统一使用主色。
        int primary = getContext().getColor(2131100470);
        int track = getContext().getColor(2131100546);
        ColorStateList trackStroke = ColorStateList.valueOf(primary);
        ColorStateList inactive = ColorStateList.valueOf(track);
        Slider[] sliders = {widthSlider, heightSlider};
        // The active track takes the primary colour, while the inactive track and the halo share
        // the track colour.
        for (int index = 0; index < sliders.length; index += 1) {
            Slider slider = sliders[index];
            slider.setTrackActiveTintList(trackStroke);
            slider.setTrackInactiveTintList(inactive);
            slider.setHaloTintList(inactive);
        }

        // Each listener takes this activity and a mode number. The same class is used with mode 0
        // for the preview card, mode 1 for the swap button and mode 2 for the optional display
        // view.
        SizeClickListener saveListener = new SizeClickListener(this, 0);
        previewCard.setOnClickListener(saveListener);
        View display = findViewById(R.id.display);
        if (display != null) {
            display.setOnClickListener(new SizeClickListener(this, 2));
        }
        // Both sliders use one listener class: mode 0 for width and mode 1 for height.
        widthSlider.addOnChangeListener(new SizeSliderListener(this, 0));
        heightSlider.addOnChangeListener(new SizeSliderListener(this, 1));
        swapButton.setOnClickListener(new SizeClickListener(this, 1));

        ViewUtils.postToView(findViewById(android.R.id.content));

        // Slider listeners fire only when a value changes, so the starting values are pushed to
        // the labels, card and preview here.
        widthText.setText(width + "px");
        heightText.setText(height + "px");
        previewCard.setCardBackgroundColor(backgroundColor);
        updatePreview();
    }

    public final void updatePreview() {
        sizeText.setText(width + "×" + height);
        // The size or colour changed, so an image saved before no longer matches: the next save
        // renders anew.
        previewBitmap = null;
        // 把预览按比例缩小到可控尺寸，只用于预览。
        float max = 512f;
        // Scales down so the longer side is at most 512 px and never scales up: 2048×1024 gives
        // scale 0.25 and a 512×256 bitmap, while 300×200 keeps scale 1. The Math.max(1, …) floors
        // keep each side at least 1 px, which createBitmap needs. A width of 0 makes 512/0
        // infinite, so scale stays 1 and drawW becomes 1.
        float scale = Math.min(1f, Math.min(max / width, max / height));
        int drawW = Math.max(1, Math.round(width * scale));
        int drawH = Math.max(1, Math.round(height * scale));
        // Throwable is caught, so an allocation failure such as OutOfMemoryError also lands here.
        // In that case the image view just gets backgroundColor as its background.
        try {
            Bitmap bmp = Bitmap.createBitmap(drawW, drawH, Bitmap.Config.ARGB_8888);
            new Canvas(bmp).drawColor(backgroundColor);
            previewView.setImageBitmap(bmp);
        } catch (Throwable error) {
            previewView.setBackgroundColor(backgroundColor);
        }
    }
}
