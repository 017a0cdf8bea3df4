/*
 * Image tool with two screens chosen by mode: mode 0 blurs a picked image by a slider strength,
 * and any other mode rounds its corners by a slider radius in dp. onCreate inflates the matching
 * layout and wires the slider, pick, action and result listeners. Blurring and rounding run on
 * background threads started from applyBlur and renderRoundedCorners, with blurBitmap and
 * blurWithRenderScript doing the pixel work for the blur. sourceBitmap holds the picked image, and
 * resultBitmap together with lastRadius acts as a one-entry cache, so a repeated request for the
 * same slider value reuses the last result. getPreviewSize links the on-screen card to bitmap
 * pixels, both for the slider cap and for the corner radius.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.material.slider.Slider;

import base.BaseActivity;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;
import app.dispatch.ActionListener;
import common.ViewUtils;
import common.CardDialog;

public final class ImageCornerActivity extends BaseActivity {
    /**
     * 0 selects the blur screen; every other value selects the corner screen in onCreate.
     */
    public final int mode;
    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    public Slider radiusSlider;
    public TextView radiusLabel;
    public TextView hintText;
    public ImageView previewImage;
    public View pickImageView;
    public View gradientView;
    public CardView previewCard;
    public boolean busy = false;
    public CardView resultCard;
    public ImageView blurButton;
    public ImageView roundButton;
    public View rangeView;
    /**
     * Starts at -1, which never equals a non-negative radius, so the first blur or rounding
     * request always does the work.
     */
    public int lastRadius = -1;
    // Header layout on the blur screen, shared paint on the corner screen.
    public Object extra;

public ImageCornerActivity(Context context, int mode) {
        super(context);
        this.mode = mode;
        // Only mode 1 creates the Paint here; mode 0 fills extra with its header layout in
        // onCreate, and any other mode leaves it null although onCreate gives it the corner
        // layout.
        switch (this.mode) {
            case 0:
                break;
            case 1:
                // Anti-aliasing, bitmap filtering and dithering smooth curved edges and scaled
                // pixels wherever this paint is used to draw.
                this.extra = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                break;
            default:
                break;
        }
}

/**
 * Caps the slider at half the preview's shorter side in dp, clamps the current value to that cap,
 * then re-renders without saving; a 300 px preview at density 2 gives ceil(300 / 2 / 2) = 75 dp,
 * so a slider at 100 drops to 75 dp and the card radius becomes 150 px.
 */
public void refreshRadiusRange() {
        float density;
        density = getContext().getResources().getDisplayMetrics().density;
        int previewSizePx = getPreviewSize();
        // Cap the slider at half of the preview size.
        if (previewSizePx > 0 && !(density <= 0f)) {
            int maxRadiusDp = (int) Math.ceil(previewSizePx / 2f / density);
            // Keeps at least 1 dp, so the slider range never collapses to zero on a very small
            // preview.
            if (maxRadiusDp < 1) {
                maxRadiusDp = 1;
            }
            int currentRoundedValue = Math.round(radiusSlider.getValue());
            // The value is lowered right after valueTo is lowered, so the slider never holds a
            // value above its new upper bound.
            radiusSlider.setValueTo(maxRadiusDp);
            if (currentRoundedValue > maxRadiusDp) {
                radiusSlider.setValue(maxRadiusDp);
                radiusLabel.setText("圆角半径 " + maxRadiusDp + "dp");
                previewCard.setRadius(maxRadiusDp * density);
            }
        }
        float currentDensity = getContext().getResources().getDisplayMetrics().density;
        previewCard.setRadius(Math.round(radiusSlider.getValue()) * currentDensity);
        // false means render only, with no save and no loading dialog.
        renderRoundedCorners(false);
}

/**
 * Reuses resultBitmap when it was made for the same strength; otherwise it shows the loading
 * dialog and hands blurRadius to BitmapTransformTask on a named background thread, which keeps the
 * blur off the UI thread.
 */
public void applyBlur(int blurRadius) {
        // Nothing has been picked yet, so there is nothing to blur.
        if (sourceBitmap == null) {
            return;
        }
        if (resultBitmap != null && lastRadius == blurRadius) {
            previewImage.setImageBitmap(resultBitmap);
            return;
        }
        CardDialog.showLoadingDialog(getContext());
        new Thread(new BitmapTransformTask(this, blurRadius, 1), "blur-apply").start();
}

/**
 * Blurs by shrinking the image, blurring it with the RenderScript intrinsic and scaling it back,
 * so a stronger setting both shrinks more and blurs wider; for strength 30 on a 1000 × 800 source
 * the ratio is 1 − 0.24 = 0.76, the intermediate is 760 × 608 and the blur radius is 1 + 7.2 = 8.2
 * px.
 */
public Bitmap blurBitmap(Bitmap source, int blurRadius) {
        if (source == null) {
            return null;
        }
        if (blurRadius <= 0) {
            // A strength of zero or below returns a mutable copy, so the caller never receives the
            // source object itself.
            return source.copy(source.getConfig(), true);
        }
        float downscaleRatio = 1f - (blurRadius * 0.008f);
        try {
            // The 0.05 floor applies from strength 119 upward; up to strength 100 the ratio stays
            // at 0.2 or above.
            float ratio = Math.max(0.05f, downscaleRatio);
            // Each side stays at least 40 px, so a source 30 px wide is scaled up to 40 rather
            // than down.
            int scaledWidth = Math.max(40, Math.round(source.getWidth() * ratio));
            int scaledHeight = Math.max(40, Math.round(source.getHeight() * ratio));
            Bitmap scaledDown = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
            float blurRadiusPx = 1f + (blurRadius * 0.24f);
            // ScriptIntrinsicBlur accepts radii only up to 25, which is reached at strength 100;
            // the lower clamp keeps the radius at least 1.
            blurRadiusPx = Math.min(25f, blurRadiusPx);
            blurRadiusPx = Math.max(1f, blurRadiusPx);
            Bitmap blurred = blurWithRenderScript(scaledDown, blurRadiusPx);
            Bitmap resultBitmap;
            if (blurred != null) {
                // Scaling back restores the source dimensions, so the result matches the picked
                // image size.
                resultBitmap = Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
                // Intermediates are recycled only when they are distinct objects that are not
                // returned, so the returned bitmap and the caller's source stay usable.
                if (blurred != scaledDown && !blurred.isRecycled()) {
                    blurred.recycle();
                }
            } else {
                resultBitmap = null;
            }
            if (scaledDown != source
                    && scaledDown != resultBitmap
                    && !scaledDown.isRecycled()) {
                scaledDown.recycle();
            }
            return resultBitmap;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
}

/**
 * Writes the current resultBitmap as a PNG, which is lossless and keeps an alpha channel, under
 * the name round_result; the result is reported to a RequestCallback with code 6.
 */
public void saveRoundedResult() {
        LivePhotoUtils.saveBitmap(
                getContext(),
                resultBitmap,
                "round_result",
                Bitmap.CompressFormat.PNG,
                new RequestCallback(this, 6)
        );
}

/**
 * Converts the slider value to a pixel radius on the source bitmap and rounds the corners on a
 * background thread; savePreviewAfterRender is passed to RoundedBitmapTask together with the
 * radius.
 */
public void renderRoundedCorners(boolean savePreviewAfterRender) {
        if (sourceBitmap == null) {
            return;
        }
        int roundedValue = Math.round(radiusSlider.getValue());
        // With a cached result for the same slider value, a save request saves at once without a
        // loading dialog, and a plain render does nothing.
        if (resultBitmap != null && lastRadius == roundedValue) {
            if (savePreviewAfterRender) {
                saveRoundedResult();
            }
            return;
        }
        // The loading dialog appears only for saves; live slider previews render without it.
        if (savePreviewAfterRender) {
            CardDialog.showLoadingDialog(getContext());
        }
        float density = getContext().getResources().getDisplayMetrics().density;
        float radiusPx = Math.round(radiusSlider.getValue()) * density;
        int previewSizePx = getPreviewSize();
        // Scale the radius from preview pixels to source bitmap pixels.
        if (previewSizePx > 0) {
            float minimumSide = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            radiusPx = radiusPx / previewSizePx * minimumSide;
            radiusPx = Math.min(radiusPx, minimumSide / 2f);
        }
        // The whole-dp slider value goes along with the pixel radius, so the task has the same
        // value that the cache check above compares with lastRadius.
        new Thread(new RoundedBitmapTask(this, radiusPx, savePreviewAfterRender, roundedValue), "round-result").start();
}

/**
 * Returns the shorter measured side of the preview card; before layout both measured sizes are 0,
 * so an estimate is used instead.
 */
public int getPreviewSize() {
        int previewWidth = previewCard != null ? previewCard.getMeasuredWidth() : 0;
        int previewHeight = previewCard != null ? previewCard.getMeasuredHeight() : 0;
        if (previewWidth > 0 && previewHeight > 0) {
            return Math.min(previewWidth, previewHeight);
        }
        // Falls back to an estimate from the screen width.
        float density = getContext().getResources().getDisplayMetrics().density;
        // Screen width minus 74 dp: on a 1080 px wide screen at density 3 this gives 1080 − 222 =
        // 858 px.
        int fallbackWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels - density * 74f);
        return fallbackWidth;
}

@Override
    public final void onCreate(Bundle savedInstanceState) {
        switch (mode) {
            // Blur screen: the slider is a strength from 0 to 100 starting at 30, and both
            // gradients are applied only when the root view exists.
            case 0: {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_entry);
                extra = (RelativeLayout) findViewById(R.id.bottom_sheet_navigation_bar);
                gradientView = findViewById(R.id.activity_entry);
                if (gradientView != null) {
                    int[] gradientColors = new int[2];
                    gradientColors[0] = getContext().getColor(R.color.color_app_div_3);
                    gradientColors[1] = getContext().getColor(R.color.color_app);
                    AppUtils.setGradientBackground(gradientView, GradientDrawable.Orientation.TL_BR, gradientColors);
                    int[] gradientColors2 = new int[2];
                    gradientColors2[0] = getContext().getColor(R.color.color_app_div_2);
                    gradientColors2[1] = getContext().getColor(R.color.color_mid);
                    // extra is cast back to the header layout it was given above.
                    AppUtils.setGradientBackground((RelativeLayout) extra, GradientDrawable.Orientation.TL_BR, gradientColors2);
                }
                pickImageView = findViewById(R.id.input);
                previewCard = findViewById(R.id.image);
                previewImage = findViewById(R.id.image_view);
                rangeView = findViewById(R.id.range);
                radiusSlider = findViewById(R.id.slider);
                radiusLabel = findViewById(R.id.value_text_view);
                hintText = findViewById(R.id.hint_text_view);
                resultCard = findViewById(R.id.result);
                blurButton = findViewById(R.id.blur);
                roundButton = findViewById(R.id.round);
                ViewUtils.attachShowListener(this);
                int sliderTint = getContext().getColor(R.color.color_app);
                int sliderInactiveTint = getContext().getColor(R.color.color_mid_2_alpha);
                radiusSlider.setTrackActiveTintList(ColorStateList.valueOf(sliderTint));
                radiusSlider.setTrackInactiveTintList(ColorStateList.valueOf(sliderInactiveTint));
                radiusSlider.setHaloTintList(ColorStateList.valueOf(sliderInactiveTint));
                // The upper bound is set before the value, so 30 lies inside the range when it is
                // assigned.
                radiusSlider.setValueTo(100f);
                radiusSlider.setValue(30f);
                radiusLabel.setText("强度 " + Math.round(radiusSlider.getValue()));
                // Mode 0 wires its views with code 0 and ToolbarClickListener; the corner branch
                // uses code 1 and EditorClickListener for the same four views.
                radiusSlider.addOnChangeListener(new SliderValueListener(this, 0));
                radiusSlider.addOnSliderTouchListener(new ModeListener(this, 0));
                pickImageView.setOnClickListener(new ToolbarClickListener(this, 0));
                blurButton.setOnClickListener(new ToolbarClickListener(this, 1));
                roundButton.setOnClickListener(new ToolbarClickListener(this, 2));
                resultCard.setOnClickListener(new ToolbarClickListener(this, 3));
                hintText.setText("选择图片后拖动滑块，松手即应用模糊效果");
                ViewUtils.postToView(findViewById(android.R.id.content));
                break;
            }
            // Corner screen for every mode other than 0: the slider is a radius from 0 to 200 dp
            // starting at 40, and the header gradient is applied without a null check.
            default: {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_entry2);
                int[] backgroundGradient = new int[2];
                View decorView = findViewById(R.id.bottom_sheet_navigation_bar);
                backgroundGradient[0] = getContext().getColor(R.color.color_app_div_2);
                backgroundGradient[1] = getContext().getColor(R.color.color_mid);
                AppUtils.setGradientBackground(decorView, GradientDrawable.Orientation.TL_BR, backgroundGradient);
                gradientView = findViewById(R.id.activity_entry);
                if (gradientView != null) {
                    int[] gradientColors = new int[2];
                    gradientColors[0] = getContext().getColor(R.color.color_app_div_3);
                    gradientColors[1] = getContext().getColor(R.color.color_app);
                    AppUtils.setGradientBackground(gradientView, GradientDrawable.Orientation.TL_BR, gradientColors);
                }
                pickImageView = findViewById(R.id.input);
                previewCard = findViewById(R.id.image);
                previewImage = findViewById(R.id.image_view);
                rangeView = findViewById(R.id.range);
                radiusSlider = findViewById(R.id.slider);
                radiusLabel = findViewById(R.id.value_text_view);
                hintText = findViewById(R.id.hint_text_view);
                resultCard = findViewById(R.id.result);
                blurButton = findViewById(R.id.blur);
                roundButton = findViewById(R.id.round);
                ViewUtils.attachShowListener(this);
                int sliderTint = getContext().getColor(R.color.color_app);
                int sliderInactiveTint = getContext().getColor(R.color.color_mid_2_alpha);
                radiusSlider.setTrackActiveTintList(ColorStateList.valueOf(sliderTint));
                radiusSlider.setTrackInactiveTintList(ColorStateList.valueOf(sliderInactiveTint));
                radiusSlider.setHaloTintList(ColorStateList.valueOf(sliderInactiveTint));
                // Same order as the blur branch: the bound is raised to 200 before the value is
                // set to 40.
                radiusSlider.setValueTo(200f);
                radiusSlider.setValue(40f);
                float density = getContext().getResources().getDisplayMetrics().density;
                int initialRadius = Math.round(radiusSlider.getValue());
                radiusLabel.setText("圆角半径 " + initialRadius + "dp");
                // The card radius is set to match the label before any image is picked, so the
                // preview already shows the starting 40 dp.
                previewCard.setRadius(initialRadius * density);
                // Density is read once here and handed to the listener, which converts later
                // slider values with this value.
                radiusSlider.addOnChangeListener(new CornerRadiusListener(this, density));
                radiusSlider.addOnSliderTouchListener(new ModeListener(this, 1));
                pickImageView.setOnClickListener(new EditorClickListener(this, 0));
                blurButton.setOnClickListener(new EditorClickListener(this, 1));
                roundButton.setOnClickListener(new EditorClickListener(this, 2));
                resultCard.setOnClickListener(new EditorClickListener(this, 3));
                hintText.setText("选择图片后拖动滑块实时预览圆角效果");
                ViewUtils.postToView(findViewById(android.R.id.content));
                break;
            }
        }
}

/**
 * Runs the RenderScript blur intrinsic over the input into a new ARGB_8888 bitmap of the same
 * size; Element.U8_4 expects four bytes per pixel, so an input in another config fails and, like
 * any other throwable here, yields null, and the radius must stay within the intrinsic's limit of
 * 25, which blurBitmap enforces.
 */
public Bitmap blurWithRenderScript(Bitmap input, float blurRadius) {
        try {
            RenderScript renderScript = RenderScript.create(getContext());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blur.setRadius(blurRadius);

            Bitmap output = Bitmap.createBitmap(
                    input.getWidth(),
                    input.getHeight(),
                    Bitmap.Config.ARGB_8888
            );

            Allocation inputAllocation = Allocation.createFromBitmap(renderScript, input);
            // The output allocation copies the input's type, so size and element match for
            // forEach.
            Allocation outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            blur.setInput(inputAllocation);
            blur.forEach(outputAllocation);
            outputAllocation.copyTo(output);

            blur.destroy();
            inputAllocation.destroy();
            outputAllocation.destroy();
            renderScript.destroy();
            return output;
        } catch (Throwable throwable) {
            return null;
        }
}

/**
 * Picks a single image for the blur screen; the selection reaches this activity through an
 * ActionListener with code 14.
 */
public void pickImageForBlur() {
        // The picker needs an Activity reached from the context; without one, a toast reports that
        // no image can be chosen.
        Activity activity = LivePhotoUtils.findActivity(getContext() );
        if (activity == null) {
            Toast.makeText(getContext(), "无法选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        LivePhotoUtils.pickImagesWithPermission(activity, 1, new ActionListener(this, 14));
}

/**
 * Same flow for the corner screen, differing only in listener code 16.
 */
public void pickImageForRound() {
        Activity activity = LivePhotoUtils.findActivity(getContext() );
        if (activity == null) {
            Toast.makeText(getContext(), "无法选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        LivePhotoUtils.pickImagesWithPermission(activity, 1, new ActionListener(this, 16));
}
}
