/*
 * Sets up the watermark screen and holds the editing state shared with its helper listeners.
 * onCreate finds the views, tints the text input and four sliders, and shows the placeholder
 * instead of the preview. It then wires PreviewClickListener (selectors 0–4), ParamSliderListener
 * (0–3), a TextStatsWatcher, and a TouchHandler on the overlay. pickImage hands image choice to
 * LivePhotoUtils with a WatermarkPickCallback. fitImageToView centres and scales the source bitmap
 * into the preview. applyWatermarkSettings clamps the editing fields and copies them into the
 * WatermarkOverlayView. pointerDistance returns the spread between the first two touch pointers.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import common.ViewUtils;
import base.BaseActivity;
import app.dispatch.TouchHandler;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;

/**
 * Despite the name, this is a dialog (it extends BaseActivity). It places a text or bitmap watermark
 * over a picked image.
 */
public final class WatermarkEditActivity extends BaseActivity {
    /**
     * Half-transparent entries (alpha 0x80) alternate with opaque ones, first white and then
     * black.
     */
    public static final int[] PALETTE_COLORS = new int[] {0x80FFFFFF, Color.WHITE, 0x80000000, Color.BLACK};
    public Bitmap sourceBitmap;
    public Bitmap watermarkBitmap;
    public Matrix baseMatrix;
    public Matrix currentMatrix;
    public float minScale;
    public float maxScale;
    public float fitScale;
    /**
     * rotation, size, blur and opacity start at Java's zero defaults, and onCreate shows those
     * zeros in the value labels. applyWatermarkSettings clamps the values before use, so a size of
     * 0 reaches the overlay as 6.
     */
    public int rotation;
    public int size;
    public float blur;
    public int opacity;
    public int watermarkColor;
    public String watermarkText;
    public int gravity;
    public long lastTapTime;
    public TextInputLayout textInputLayout;
    public TextInputEditText textInputEdit;
    public ImageView previewImage;
    public WatermarkOverlayView watermarkOverlay;
    public View placeholderView;
    public TextView hintText;
    public Slider opacitySlider;
    public Slider rotationSlider;
    public Slider sizeSlider;
    public Slider blurSlider;
    public TextView opacityValueText;
    public TextView rotationValueText;
    public TextView sizeValueText;
    public TextView blurValueText;
    public View fontButton;
    public View colorButton;
    public View watermarkCard;
    public float startScale;
    public float startRotation;
    public float startDistance;
    public float pivotX;
    public float pivotY;
    public float[] touchPoints;

    public WatermarkEditActivity(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558556);
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(18);
        }
        // Each gradient container is null-checked, so the layout may omit either one.
        View backgroundContainer = findViewById(2131363209);
        if (backgroundContainer != null) {
            AppUtils.setGradientBackground(backgroundContainer, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(2131100472), getContext().getColor(2131100470)});
        }
        View rootView = findViewById(2131363477);
        if (rootView != null) {
            AppUtils.setGradientBackground(rootView, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});
        }
        ViewUtils.attachShowListener(this);
        this.previewImage = findViewById(2131362702);
        // The MATRIX scale type is required for setImageMatrix in fitImageToView to take effect;
        // with any other scale type, ImageView computes its own matrix.
        this.previewImage.setScaleType(ImageView.ScaleType.MATRIX);
        this.watermarkOverlay = findViewById(2131362979);
        // The overlay is linked to the preview image before its touch listener is set, so it has a
        // host from the first event on.
        this.watermarkOverlay.setHost(this.previewImage);
        this.placeholderView = findViewById(2131363013);
        this.hintText = findViewById(2131363668);
        this.textInputLayout = findViewById(2131363440);
        this.textInputEdit = findViewById(2131362419);
        this.opacitySlider = findViewById(2131363214);
        this.rotationSlider = findViewById(2131363215);
        this.sizeSlider = findViewById(2131363224);
        this.blurSlider = findViewById(2131363221);
        this.opacityValueText = findViewById(2131363570);
        this.rotationValueText = findViewById(2131363572);
        this.sizeValueText = findViewById(2131363764);
        this.blurValueText = findViewById(2131363716);
        this.fontButton = findViewById(2131362105);
        this.colorButton = findViewById(2131362113);
        this.watermarkCard = findViewById(2131362032);
        this.watermarkOverlay.setOnTouchListener(new TouchHandler(this, 3));
        int accentColor = getContext().getColor(2131100470);
        int surfaceColor = getContext().getColor(2131100541);
        int onSurfaceVariantColor = getContext().getColor(2131099765);
        // First-match rule: a focused field uses the accent colour, and any other state falls to
        // the empty set and gets the surface colour.
        ColorStateList boxStrokeColor = new ColorStateList(new int[][]{new int[]{android.R.attr.state_focused}, new int[0]}, new int[]{accentColor, surfaceColor});
        this.textInputLayout.setBoxStrokeColorStateList(boxStrokeColor);
        this.textInputLayout.setEndIconTintList(boxStrokeColor);
        this.textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(onSurfaceVariantColor));
        this.textInputEdit.setHintTextColor(onSurfaceVariantColor);
        int outlineColor = getContext().getColor(2131100546);
        ColorStateList activeColor = ColorStateList.valueOf(accentColor);
        ColorStateList inactiveColor = ColorStateList.valueOf(outlineColor);
        this.opacitySlider.setTrackActiveTintList(activeColor);
        this.opacitySlider.setTrackInactiveTintList(inactiveColor);
        this.opacitySlider.setHaloTintList(inactiveColor);
        this.rotationSlider.setTrackActiveTintList(activeColor);
        this.rotationSlider.setTrackInactiveTintList(inactiveColor);
        this.rotationSlider.setHaloTintList(inactiveColor);
        this.sizeSlider.setTrackActiveTintList(activeColor);
        this.sizeSlider.setTrackInactiveTintList(inactiveColor);
        this.sizeSlider.setHaloTintList(inactiveColor);
        this.blurSlider.setTrackActiveTintList(activeColor);
        this.blurSlider.setTrackInactiveTintList(inactiveColor);
        this.blurSlider.setHaloTintList(inactiveColor);
        this.opacityValueText.setText(this.opacity + "%");
        this.rotationValueText.setText(this.rotation + "°");
        this.sizeValueText.setText(String.valueOf(this.size));
        this.blurValueText.setText(String.valueOf(this.blur));
        ((MaterialCardView) this.watermarkCard).setCardBackgroundColor(this.watermarkColor | -16777216);
        // Until an image is picked, the placeholder is shown and the preview is hidden. A preview
        // that has never been laid out has width 0, and fitImageToView's size check then makes it
        // a no-op.
        this.placeholderView.setVisibility(View.VISIBLE);
        this.previewImage.setVisibility(View.GONE);
        // The selector numbers are the only link between each view and its action in
        // PreviewClickListener and ParamSliderListener, so reordering them swaps behaviours.
        findViewById(2131362017).setOnClickListener(new PreviewClickListener(this, 0));
        this.placeholderView.setOnClickListener(new PreviewClickListener(this, 1));
        this.textInputEdit.addTextChangedListener(new TextStatsWatcher(this, 3));
        this.watermarkCard.setOnClickListener(new PreviewClickListener(this, 2));
        this.opacitySlider.addOnChangeListener(new ParamSliderListener(this, 0));
        this.rotationSlider.addOnChangeListener(new ParamSliderListener(this, 1));
        this.sizeSlider.addOnChangeListener(new ParamSliderListener(this, 2));
        this.blurSlider.addOnChangeListener(new ParamSliderListener(this, 3));
        this.colorButton.setOnClickListener(new PreviewClickListener(this, 3));
        this.fontButton.setOnClickListener(new PreviewClickListener(this, 4));
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    public final void pickImage() {
        Activity activity = LivePhotoUtils.findActivity(getContext());
        // When no Activity can be derived from the dialog's context, a toast is shown and no
        // picker starts.
        if (activity == null) {
            Toast.makeText(getContext(), "无法选择图片", Toast.LENGTH_SHORT).show();
        } else {
            LivePhotoUtils.pickImagesWithPermission(activity, 1, new WatermarkPickCallback(this, 0));
        }
    }

    public final void fitImageToView() {
        Bitmap bitmap = this.sourceBitmap;
        if (bitmap != null) {
            // Padding is subtracted, so the image fits the content area. An unmeasured preview
            // gives 0 or less here, and the method returns without changing anything.
            int viewWidth = this.previewImage.getWidth() - this.previewImage.getPaddingLeft() - this.previewImage.getPaddingRight();
            int viewHeight = this.previewImage.getHeight() - this.previewImage.getPaddingTop() - this.previewImage.getPaddingBottom();
            if (viewWidth > 0 && viewHeight > 0) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // The smaller ratio keeps the whole bitmap visible (fit, not cover). For example,
                // a 2000×1000 bitmap in a 1000×800 area gives min(0.5, 0.8) = 0.5, and maxScale
                // becomes 2.5.
                float scale = Math.min((float) viewWidth / (float) bitmapWidth, (float) viewHeight / (float) bitmapHeight);
                this.fitScale = scale;
                this.minScale = scale;
                this.maxScale = scale * 5.0f;
                this.baseMatrix.reset();
                // The translation first centres the unscaled bitmap on the view; scaling around
                // the view centre then shrinks it in place. In the example, translating by (−500,
                // −100) and then scaling by 0.5 about (500, 400) makes the image span x 0 to 1000
                // and y 150 to 650.
                this.baseMatrix.postTranslate(((float) (viewWidth - bitmapWidth)) / 2.0f, ((float) (viewHeight - bitmapHeight)) / 2.0f);
                this.baseMatrix.postScale(this.fitScale, this.fitScale, ((float) viewWidth) / 2.0f, ((float) viewHeight) / 2.0f);
                this.previewImage.setImageMatrix(this.baseMatrix);
                // The overlay's text scale returns to 1 every time the image is refitted.
                this.watermarkOverlay.setTextScale(1.0f);
                this.watermarkOverlay.invalidate();
            }
        }
    }

    public final void applyWatermarkSettings() {
        WatermarkOverlayView overlay = this.watermarkOverlay;
        // 将参数限制在有效范围内后写入水印层
        overlay.watermarkText = TextUtils.isEmpty(this.watermarkText) ? "" : this.watermarkText;
        overlay.textColor = this.watermarkColor;
        // Examples of the clamps: opacity 150 becomes 100, rotation −120 becomes −90, size 200
        // becomes 120, and blur 5.5 becomes 4.0. Going by the code, blur is written to the
        // overlay's spacing field.
        overlay.opacity = Math.max(0, Math.min(100, this.opacity));
        overlay.rotation = Math.max(-90, Math.min(90, this.rotation));
        overlay.textSize = Math.max(6, Math.min(120, this.size));
        overlay.spacing = Math.max(0.0f, Math.min(4.0f, this.blur));
        overlay.invalidate();
        this.watermarkOverlay.setWatermarkBitmap(this.watermarkBitmap);
    }

    public static float pointerDistance(MotionEvent event) {
        // Only pointers 0 and 1 are measured, and any further fingers are ignored. For example,
        // points (0,0) and (30,40) give 50. With one finger the result is 0, so a ratio built from
        // it needs a non-zero check.
        if (event.getPointerCount() >= 2) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((dx * dx) + (dy * dy));
        }
        return 0.0f;
    }
}
