/*
 * A screen that loads one picture, fits it into an ImageView through a Matrix, and turns the
 * colour held in the red, green, blue and alpha fields into HEX, RGB, CMYK or HSV text for the
 * clipboard. onCreate binds the views and attaches listeners. Each listener is built with this
 * activity and a mode number. fitImageToView recomputes imageMatrix and baseMatrix from the bitmap
 * and the view size. copyColor reads imageMatrix back to map the crosshair position into bitmap
 * pixels. It refuses to copy when no bitmap is loaded or the crosshair lies outside the picture.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.card.MaterialCardView;
import com.galderix.kit.R;
import com.galderix.kit.widget.SelectView;

import base.BaseActivity;
import app.dispatch.TouchHandler;
import common.ViewUtils;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class ColorPickerActivity2 extends BaseActivity {

    public Bitmap sourceBitmap; // 原图

    /**
     * Zero means "not measured yet"; onWindowFocusChanged and fitImage both fill it lazily on that
     * condition.
     */
    public float viewWidth;// container的宽度
    public float viewHeight;
    public float baseScale;// 基础缩放比例（适应屏幕的比例）
    public float minZoom = 1.0f;// 最小缩放比例
    public float maxZoom = 5.0f;// 最大缩放比例
    public View container,pickImageButton,toggleButton,formatButton;
    public TextView hintText;

    public ImageView imageView,previewImage;
    public SelectView selectView;
    public MaterialCardView resultCard;
    public TextView hexText;
    public TextView rgbText;
    public TextView cmykText;
    public TextView rangeText;
    public TextView hsvText;
    public TextView valueText;
    public TextView copyTextView;
    /**
     * Set only to 0 here.
     */
    public int zoomMode = 0;
    public int red;
    public int blue;
    public int green;
    public View copyButton;
    public DropdownPopupHelper formatPopup;
    public int alpha;

    public ColorPickerActivity2(Context context) {
        super(context);
    }
    public RelativeLayout crosshairLayout;
    public boolean firstLayout = true;
    // The magnifier card that follows the crosshair (TouchHandler) and the panels shown once an
    // image is loaded (MediaTask).
    public MaterialCardView magnifierCard;
    /**
     * Coordinate and per-channel readouts shown next to the magnifier.
     */
    public TextView xText, yText, alphaText, redText, greenText, blueText;
    public View infoLayout, controlsLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker_2);

        container = findViewById(R.id.rl_container);
        imageView = findViewById(R.id.imageView);
        selectView=findViewById(R.id.sv_selectView);
        resultCard = findViewById(R.id.resultCard);
        LinearLayout selectContainer = findViewById(R.id.ll_select_container);
        hexText = findViewById(R.id.hexText);
        rgbText = findViewById(R.id.rgbText);
        cmykText = findViewById(R.id.cmykText);
        rangeText = findViewById(R.id.rangeText);
        hsvText = findViewById(R.id.hsvText);
        valueText = findViewById(R.id.valueText);
        copyTextView = findViewById(R.id.copyTextView);
        pickImageButton = findViewById(R.id.selectButton);
        copyButton=findViewById(R.id.ib_copy);
        hintText = findViewById(R.id.hintView);
        previewImage = findViewById(R.id.previewImage);
        toggleButton = findViewById(R.id.ib_toggle);
        crosshairLayout=findViewById(R.id.rl_crosshair);
        formatButton = findViewById(R.id.formatButton);
        magnifierCard = findViewById(R.id.magnifier_card);
        xText = findViewById(R.id.x_text);
        yText = findViewById(R.id.y_text);
        alphaText = findViewById(R.id.alpha_text);
        redText = findViewById(R.id.red_text);
        greenText = findViewById(R.id.green_text);
        blueText = findViewById(R.id.blue_text);
        infoLayout = selectContainer;
        controlsLayout = findViewById(R.id.controls_layout);
        ViewUtils.attachShowListener(this);
        // Paints the crosshair layout with a diagonal two-colour gradient taken from the app's
        // golden and purple colour resources.
        AppUtils.setGradientBackground(crosshairLayout, GradientDrawable.Orientation.TL_BR,new int[]{getContext().getColor(R.color.golden_primary),
                getContext().getColor(R.color.purple_primary)});
        // 初始隐藏卡片
        resultCard.setVisibility(View.GONE);
        selectView.setVisibility(View.GONE);
        imageView.setImageBitmap(null);
        copyButton.setVisibility(View.VISIBLE);
        rangeText.setText("脱离图片范围");
        // Every button gets the same listener class and differs only by the mode number passed (0
        // to 5), so the action for each view depends on that number.
        pickImageButton.setOnClickListener(new ColorPickerClickListener(this,0));

        copyButton.setOnClickListener(new ColorPickerClickListener(this,1));

        toggleButton.setOnClickListener(new ColorPickerClickListener(this,2));

// 1. 初始化工具类（传入触发按钮和需要修改的 TextView）
        formatPopup = new DropdownPopupHelper(formatButton, hintText,previewImage);

        formatPopup.dimBackground = true;

        // Guarded because the helper may not have built its adapter yet when it is first created.
        OptionListAdapter adapter = formatPopup.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Positions 0 to 3 line up with copyColor's format codes: 1 is RGB, 2 is CMYK, 3 is HSV,
        // and 0 falls to the HEX default.
        ArrayList<String> data = new ArrayList<>(Arrays.asList(
                "复制 HEX",
                "复制 RGB",
                "复制 CMYK",
                "复制 HSV"
        ));
        formatPopup.setItems(data);
        formatPopup.listener = new ColorPickerListener(this);
        formatButton.setOnClickListener(new ColorPickerClickListener(this,3));
        resultCard.setOnClickListener(new ColorPickerClickListener(this,4));
        copyTextView.setOnClickListener(new ColorPickerClickListener(this,5));
        // Touch input on the image (drag, pinch, taps) goes through TouchHandler mode 1, which
        // receives this activity and so can reach its matrices and touch fields.
        imageView.setOnTouchListener(new TouchHandler(this,1));
    }

    // ==================== 图片选择 ====================

    public final void pickImage() {
        // Picking needs a real Activity, which findActivity may not find from this context; in
        // that case the user gets a toast and nothing is requested.
        Activity activity = LivePhotoUtils.findActivity(getContext());
        if (activity == null) {
            Toast.makeText(getContext(), "无法选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        LivePhotoUtils.pickImagesWithPermission(activity,1,new ColorPickerListener(this));
    }

    // ==================== 图片适配 ====================

    /**
     * 适配图片到 ImageView：fitCenter + baseScale
     */
    public final void fitImage() {
        // Nothing to fit before an image is loaded.
        if (sourceBitmap == null) {
            return;
        }
        // The size is read here if focus arrived before layout and left viewWidth at zero.
        if (viewWidth == 0) {
            viewWidth = imageView.getWidth();
            viewHeight = imageView.getHeight();
        }
        float bitmapHeight = sourceBitmap.getHeight();
        float bitmapWidth = sourceBitmap.getWidth();
        // Clamped to at least 1 so an unmeasured view cannot cause division by zero below.
        float width = Math.max(1.0f, viewWidth);
        float height = Math.max(1.0f, viewHeight);
        float scale;
        // Chooses the side that limits the fit. Example: a 2000x1000 bitmap in a 1000x1000 view
        // has aspect 2, which is not below 1, so scale = 1000/2000 = 0.5.
        if (bitmapWidth / bitmapHeight < width / height) {
            scale = height / bitmapHeight;
        } else {
            scale = width / bitmapWidth;
        }
        // Zoom limits are reset on every fit, to the fitted scale and five times it. In the
        // example above they become 0.5 and 2.5.
        minZoom = scale;
        maxZoom = 5.0f * scale;
        baseScale = scale;
        Matrix matrix = imageMatrix;
        // Starts from baseMatrix. The order is centre first, then scale about the view centre. For
        // the example, translate (-500, 0) places the bitmap at x -500..1500, and scaling by 0.5
        // around (500, 500) gives x 0..1000, y 250..750.
        matrix.set(baseMatrix);
        matrix.postTranslate((width - bitmapWidth) / 2.0f, (height - bitmapHeight) / 2.0f);
        matrix.postScale(baseScale, baseScale, width / 2.0f, height / 2.0f);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Fits the image anew (after loading, on a double tap). Touch gestures work on baseMatrix and
     * copying reads imageMatrix, so both start from the fitted matrix.
     */
    public final void fitImageToView() {
        // Resetting first makes fitImage start from identity. Without it, the new fit would be
        // stacked on whatever zoom and pan baseMatrix already held.
        baseMatrix.reset();
        fitImage();
        // Copies the fitted result back so later gestures start from the fitted position.
        baseMatrix.set(imageMatrix);
    }

    // 将 ARGB 颜色分量转换为十六进制字符串
    public static String argbToHex(int a, int r, int g, int b) {
        String hex = "";
        // Components are taken from blue up to alpha and each new hex string is prepended. The
        // string is even before each step, so an odd length means the new component had one digit
        // and gets a leading zero. Example: a=255, r=0, g=10, b=255 builds "ff", "0aff", "000aff",
        // then "ff000aff".
        for (int i = 0; i < 4; i++) {
            int value = switch (i) {
                case 0 -> b;
                case 1 -> g;
                case 2 -> r;
                case 3 -> a;
                default -> 0;
            };
            hex = Integer.toHexString(value) + hex;
            if (hex.length() % 2 != 0) {
                hex = "0" + hex;
            }
        }
        return hex;
    }

    // RGB 转 CMYK（0-100 整数）
    public static int[] rgbToCmyk(int r, int g, int b) {
        float rf = r / 255f;
        float gf = g / 255f;
        float bf = b / 255f;
        float k = 1 - Math.max(rf, Math.max(gf, bf));
        // Pure black (all channels 0) makes k = 1 and the divisor below zero, so it returns the
        // fixed 0,0,0,100.
        if (k >= 1.0f) {
            return new int[]{0, 0, 0, 100};
        }
        float denom = 1 - k;
        // Example: r=255, g=128, b=0 gives k=0, c=0, m=round(49.8)=50, y=100, so the result is
        // 0,50,100,0.
        int c = Math.round((1 - rf - k) / denom * 100);
        int m = Math.round((1 - gf - k) / denom * 100);
        int y = Math.round((1 - bf - k) / denom * 100);
        int kInt = Math.round(k * 100);
        return new int[]{c, m, y, kInt};
    }

    // RGB 转 HSV（h: 0-360, s: 0-1, v: 0-1）
    public static float[] rgbToHsv(int r, int g, int b) {
        float rf = r / 255f;
        float gf = g / 255f;
        float bf = b / 255f;
        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float h;
        float s;
        float v = max;

        float delta = max - min;
        // A grey with delta 0 has no hue, and it is set to 0 to avoid dividing by zero.
        if (delta == 0) {
            h = 0;
        } else if (max == rf) {
            // Java's % keeps the sign, so this can be negative. Example: r=255, g=0, b=128 gives
            // about -30.1 here, which the next check lifts to 329.9.
            h = 60 * (((gf - bf) / delta) % 6);
        } else if (max == gf) {
            h = 60 * (((bf - rf) / delta) + 2);
        } else {
            // Blue is the maximum, e.g. pure blue gives 60 * (0 + 4) = 240.
            h = 60 * (((rf - gf) / delta) + 4);
        }
        if (h < 0) h += 360;

        if (max != 0) {
            s = delta / max;
        } else {
            s = 0;
        }
        return new float[]{h, s, v};
    }

    // ==================== 颜色格式化复制 ====================
    public final void copyColor(int format) {
        if (sourceBitmap == null) {
            Toast.makeText(getContext(), "请先选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        //容器坐标
        float _x = selectView.get_x();
        float _y = selectView.get_y();
        // 图片坐标
        float[] m = new float[9];
        imageMatrix.getValues(m);
        // Only the X scale is read and used for both axes, so this mapping holds while imageMatrix
        // scales both axes equally. It undoes translate-then-scale: realX = (x - transX) / scale.
        float scale = m[Matrix.MSCALE_X];
        float transX = m[Matrix.MTRANS_X];
        float transY = m[Matrix.MTRANS_Y];
        float realX = (_x - transX) / scale;
        float realY = (_y - transY) / scale;
        // This bounds test only decides whether copying is allowed. The copied text comes from the
        // red, green, blue and alpha fields, not from a pixel read at realX/realY.
        if (realX < 0 || realX >= sourceBitmap.getWidth() || realY < 0 || realY >= sourceBitmap.getHeight()) {
            Toast.makeText(getContext(), "十字架脱离图片范围", Toast.LENGTH_SHORT).show();
            return;
        }

        String colorText;
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        ClipData clip;
        String label;
        switch (format) {
            case 1:
                // RGB
                colorText = red + "," + green + "," + blue;
                label = "颜色 RGB";
                break;
            case 2:
                // CMYK
                int[] cmyk = rgbToCmyk(red, green, blue);
                colorText = cmyk[0] + "," + cmyk[1] + "," + cmyk[2] + "," + cmyk[3];
                label = "颜色 CMYK";
                break;
            case 3:
                // HSV
                float[] hsv = rgbToHsv(red, green, blue);
                // Locale.US keeps a dot as the decimal separator. Pure red yields "0.0,100%,100%".
                colorText = String.format(Locale.US, "%.1f,%d%%,%d%%",
                        hsv[0], Math.round(hsv[1] * 100), Math.round(hsv[2] * 100));
                label = "颜色 HSV";
                break;
            default:
                // HEX
                colorText = "#" + argbToHex(alpha, red, green, blue).toUpperCase();
                label = "颜色 HEX";
                break;
        }
        clip = ClipData.newPlainText(label, colorText);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), "已为你复制：" + colorText, Toast.LENGTH_LONG).show();

    }

    // ==================== 触摸事件处理 ====================

    /**
     * 计算两点之间的距离
     */
    public static float pointerSpacing(MotionEvent event) {
        // With fewer than two pointers there is no second point, so it returns 0. Pointers at
        // (0,0) and (30,40) give 50.
        if (event.getPointerCount() < 2) return 0;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Maps bitmap pixels to view coordinates and is the matrix copyColor inverts; fitImage writes
     * it and pushes it to the ImageView.
     */
    public final Matrix imageMatrix = new Matrix();    // 用于图片缩放、平移
    public final Matrix savedMatrix = new Matrix();
    /**
     * The fitted starting matrix that fitImage builds on and fitImageToView refreshes.
     */
    public final Matrix baseMatrix = new Matrix();
    public int touchMode = 0;
    public final PointF startPoint = new PointF();
    public final PointF midPoint = new PointF();
    public final PointF lastTouch = new PointF();
    public final PointF downPoint = new PointF();
    public final PointF touchPoint = new PointF();
    public long lastClickTime = 0L;
    public long lastTapTime;
    public final PointF pinchPoint = new PointF();
    public final float[] pointBuffer = new float[2];
    public float fitScale;
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measures once, on the first focus gain after views have a size. The width prefers the
        // container and falls back to the ImageView; the height always comes from the ImageView.
        if (hasFocus && viewWidth == 0) {
            viewWidth = container.getWidth() == 0 ? imageView.getWidth() : container.getWidth();
            viewHeight =imageView.getHeight();
        }
    }

}
