/*
 * Builds the image and encoding conversion screen by setting gradient backgrounds, binding views,
 * switching the image view to matrix scaling, and attaching touch and click listeners and a
 * two-item mode dropdown. fitBitmap and centerImage share baseMatrix and work on resultBitmap when
 * it is set, otherwise on sourceBitmap. fitBitmap resets the matrix to a fitted, centered image
 * and records the base, minimum and maximum scale. centerImage clamps the translation so the image
 * stays centered or covers the view. pointerDistance gives the two-finger span used for pinch
 * gestures.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import app.dispatch.TouchHandler;
import base.BaseActivity;
import common.ViewUtils;

public final class ImageConvertDialog extends BaseActivity {

    /**
     * The index in this array is the dropdown position, and item 0 is selected by default.
     */
    public static final String[] CONVERT_MODES = {"图片转编码", "编码转图片"};

    public EditText inputEdit;
    public ImageView imageView;
    public View resultContainer;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView saveButton;

    public View imageTouchArea;
    public View modeContainer;
    public View resetButton;
    public View shareButton;

    /**
     * The matrix applied to imageView; fitBitmap rebuilds it and centerImage shifts it.
     */
    public Matrix baseMatrix;
    public Matrix savedMatrix;
    public float[] matrixValues;
    public float baseScale;
    /**
     * fitBitmap sets minScale to the fit scale and maxScale to five times that scale.
     */
    public float minScale;
    public float maxScale;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Pinch distances and scale saved at the start and during a two-finger gesture, alongside the
     * last touch point and time.
     */
    public float pinchStartDistance;
    public float pinchStartScale;
    public float pinchLastDistance;
    public long lastTouchTime;

    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;

    public DropdownPopupHelper modeSwitcher;
    public int mode;

    public ImageConvertDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558554);

        // 顶部区域与模式条使用渐变背景。
        View aboutCard = findViewById(2131363477);
        modeContainer = findViewById(2131361881);
        int inputStart = getContext().getColor(2131100472);
        int inputEnd = getContext().getColor(2131100470);
        if (aboutCard != null) {
            AppUtils.setGradientBackground(aboutCard,
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});
        }
        if (modeContainer != null) {
            AppUtils.setGradientBackground(modeContainer,
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{inputStart, inputEnd});
        }

        inputEdit = (EditText) findViewById(2131362389);
        imageView = (ImageView) findViewById(2131362707);
        // Without the MATRIX scale type, the matrix passed to setImageMatrix would not be used to
        // draw the image.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        resultContainer = findViewById(2131363013);
        titleText = (TextView) findViewById(2131363668);
        subtitleText = (TextView) findViewById(2131363698);
        saveButton = (ImageView) findViewById(2131362675);

        imageTouchArea = findViewById(2131362158);
        resetButton = findViewById(2131362266);
        shareButton = findViewById(2131362105);

        if (inputEdit != null) {
            // Posted so the action runs from the view's message queue after onCreate returns.
            inputEdit.post(new DelayedActionRunnable(this, 0));
        }

        if (imageTouchArea != null) {
            imageTouchArea.setOnTouchListener(new TouchHandler(this, 2));
        }

        // 模式选择器：列出两种转换方向，默认选中第一项
        DropdownPopupHelper switcher;
        if (modeContainer == null) {
            switcher = null;
        } else {
            ArrayList modes = new ArrayList<>(Arrays.asList(CONVERT_MODES));
            switcher = new DropdownPopupHelper(modeContainer, subtitleText, saveButton);
            switcher.setItems(modes);
            switcher.dimBackground = true;
            OptionListAdapter adapter = switcher.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The first item is selected before listener is assigned, so this
            // initial selection never reaches ImageConvertCallback.
            switcher.select(0, false);
            switcher.listener = new ImageConvertCallback(this);
        }
        modeSwitcher = switcher;
        if (modeContainer != null) {
            // Each control gets its own Base64ClickListener mode, from 0 to 3, in the order
            // container, touch area, reset, share.
            modeContainer.setOnClickListener(new Base64ClickListener(this, 0));
        }
        if (imageTouchArea != null) {
            imageTouchArea.setOnClickListener(new Base64ClickListener(this, 1));
        }
        if (resetButton != null) {
            resetButton.setOnClickListener(new Base64ClickListener(this, 2));
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new Base64ClickListener(this, 3));
        }
        setOnShowListener(new ConvertShowListener(this, 13));
        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * Fits the whole bitmap inside imageView and centers it. resultBitmap takes precedence over
     * sourceBitmap. If the view has no size yet, it posts an DelayedActionRunnable and returns with
     * the matrix unchanged.
     */
    public final void fitBitmap() {
        Bitmap b = resultBitmap != null ? resultBitmap : sourceBitmap;
        if (b == null || imageView == null) return;
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        if (w <= 0 || h <= 0) {
            imageView.post(new DelayedActionRunnable(this, 1));
            return;
        }
        int bw = b.getWidth(), bh = b.getHeight();
        // Example: a 1000x800 view and a 2000x1000 bitmap give min(0.5, 0.8) = 0.5, so the whole
        // bitmap fits and maxScale becomes 2.5.
        baseScale = Math.min((float) w / bw, (float) h / bh);
        minScale = baseScale;
        maxScale = baseScale * 5f;
        baseMatrix.reset();
        // The bitmap is first centered at full size and then scaled about the view center; in the
        // example it moves to (-500, -100), and after scaling it lands at (0, 150) with size
        // 1000x500, centered vertically.
        baseMatrix.postTranslate((w - bw) / 2f, (h - bh) / 2f);
        baseMatrix.postScale(baseScale, baseScale, w / 2f, h / 2f);
        imageView.setImageMatrix(baseMatrix);
    }

    /**
     * Reads the current scale and translation from baseMatrix and shifts it back into the allowed
     * range; it changes only baseMatrix and does not call setImageMatrix itself.
     */
    public final void centerImage() {
        Bitmap b = resultBitmap != null ? resultBitmap : sourceBitmap;
        if (b == null || imageView == null) return;
        int w = imageView.getWidth(), h = imageView.getHeight();
        if (w <= 0 || h <= 0) return;
        float[] values = new float[9];
        baseMatrix.getValues(values);
        // Taking MSCALE_X as the scale relies on the matrix holding a uniform scale with no
        // rotation, which is what fitBitmap builds.
        float curScale = values[Matrix.MSCALE_X];
        float tx = values[Matrix.MTRANS_X];
        float ty = values[Matrix.MTRANS_Y];
        float scaledW = b.getWidth() * curScale;
        float scaledH = b.getHeight() * curScale;
        float minTx, maxTx, minTy, maxTy;
        // Example: with w = 1000 and a scaled width of 1500, tx may range over [-500, 0], so a tx
        // of 100 is pulled back to 0; with a scaled width of 600, tx is fixed at 200 to center the
        // image.
        if (scaledW >= w) { minTx = w - scaledW; maxTx = 0; }
        else { minTx = maxTx = (w - scaledW) / 2f; }
        if (scaledH >= h) { minTy = h - scaledH; maxTy = 0; }
        else { minTy = maxTy = (h - scaledH) / 2f; }
        float newTx = Math.max(minTx, Math.min(maxTx, tx));
        float newTy = Math.max(minTy, Math.min(maxTy, ty));
        baseMatrix.postTranslate(newTx - tx, newTy - ty);
    }

    public static float pointerDistance(MotionEvent event) {
        // Returns 0 with fewer than two pointers and measures only between pointer indices 0 and
        // 1.
        if (event.getPointerCount() < 2) return 0;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

}
