/*
 * Shows a bitmap behind a centred square crop frame and keeps the image covering that frame.
 * setImageBitmap stores the bitmap and posts a runnable. updateCropLayout sizes the frame to 85%
 * of the shorter side and computes the cover scale and the centred offsets. clampOffsets pulls the
 * offsets back so no gap shows inside the frame. Touches go to a scale detector and, when no pinch
 * is in progress, to a gesture detector; both listeners are given this view. onDraw rebuilds the
 * shared matrix from scale and offsets on every draw.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.click.ScaleGestureListener;
import app.touch.CropGestureListener;

public class SquareCropView extends View {

    // --- 裁剪状态变量 ---
    public Bitmap bitmap;

    public float scale = 1f;       // 当前缩放倍数
    public float fitScale = 1f;    // 最小缩放倍数
    public float maxScale = 10f;   // 最大缩放倍数限制
    public float offsetX = 0f;     // 图片左上角 X 偏移
    public float offsetY = 0f;     // 图片左上角 Y 偏移
    public float cropSize = 0f;    // 裁剪框边长
    public float cropLeft = 0f;    // 裁剪框左边界
    public float cropTop = 0f;     // 裁剪框上边界
    public float baseScale = 1f;   // 确保图片铺满裁剪框的基准缩放

    // --- 持有一个唯一的 Matrix，onDraw 和手势逻辑共用 ---
    public final Matrix imageMatrix = new Matrix();

    // --- 预创建 Paint 对象 ---
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint maskPaint = new Paint();
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // --- 手势控制 ---
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public SquareCropView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // 初始化 Paint 配置
        maskPaint.setColor(0xCCFFFFFF); // 蒙版颜色
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        gridPaint.setColor(0x66000000); // 半透明黑线网格
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1.5f);

        // 手势检测绑定
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener(2, this));
        gestureDetector = new GestureDetector(context, new CropGestureListener(5, this));
    }

    /**
     * 设置图片
     */
    public void setImageBitmap(Bitmap bm) {
        // The old bitmap is recycled only when a different, still-live bitmap replaces it. Passing
        // the same bitmap again keeps it usable. A recycled bitmap can no longer be drawn
        // anywhere.
        if (bitmap != null && bitmap != bm && !bitmap.isRecycled()) {
            bitmap.recycle(); // 管理位图内存
        }
        bitmap = bm;
        // Layout work is posted instead of run now, because the view may not have a size yet at
        // this point.
        post(new ActionRunnable(this, 10));
    }

    public void setOnCropListener(CropListener listener) {
    }

    /**
     * 计算裁剪框的位置和缩放比例
     */
    public final void updateCropLayout() {
        if (bitmap == null) return;
        int w = getWidth();
        int h = getHeight();
        // Both guards make the method a no-op until a bitmap is set and the view is measured.
        // onSizeChanged calls it again once a size arrives.
        if (w <= 0 || h <= 0) return;

        // 将裁剪框设定为画面短边的 85%
        cropSize = Math.min(w, h) * 0.85f;
        cropLeft = (w - cropSize) / 2f;
        cropTop = (h - cropSize) / 2f;

        // 基准缩放 = Math.max(裁剪边长 / 图片宽, 裁剪边长 / 图片高)
        // 保证图片的宽和高都大于等于裁剪框的宽高
        baseScale = Math.max(cropSize / bitmap.getWidth(), cropSize / bitmap.getHeight());

        fitScale = baseScale;
        // Zoom ranges from the cover scale up to five times it. scale is reset, so a new image or
        // a size change discards any earlier zoom and pan.
        maxScale = baseScale * 5f;
        scale = baseScale;

        // 居中偏移计算
        float mappedW = bitmap.getWidth() * scale;
        float mappedH = bitmap.getHeight() * scale;
        // Continuing the example: offsetX = 81 + (918 − 1836) / 2 = −378 and offsetY = 501 + 0 =
        // 501, which centres the overflow on both sides.
        offsetX = cropLeft + (cropSize - mappedW) / 2f;
        offsetY = cropTop + (cropSize - mappedH) / 2f;

        updateMatrix(); // 应用初始矩阵
    }

    /**
     * 按当前缩放和偏移重建 Matrix
     */
    private void updateMatrix() {
        if (bitmap == null) return;
        // Scale is applied before translation, so offsetX and offsetY are screen positions of the
        // bitmap's top-left corner, not scaled values.
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(offsetX, offsetY);
    }

    /**
     * 边界校验强制补偿算法
     * 确保手指拖动后，裁剪框内永远不会露出旁边的背景，锁死在图片内部
     */
    public static void clampOffsets(SquareCropView v) {
        // Only offsets change here; the matrix is rebuilt later, in onDraw.
        if (v.bitmap == null || v.cropSize <= 0) return;

        float right = v.cropLeft + v.cropSize;
        float bottom = v.cropTop + v.cropSize;

        float mappedW = v.bitmap.getWidth() * v.scale;
        float mappedH = v.bitmap.getHeight() * v.scale;

        if (mappedW >= v.cropSize) {
            // 图片宽 > 框宽：限制左侧滑动边界和右侧滑动边界
            if (v.offsetX + mappedW < right) v.offsetX = right - mappedW;
            if (v.offsetX > v.cropLeft) v.offsetX = v.cropLeft;
        } else {
            // 图片宽 < 框宽：强制水平居中
            v.offsetX = v.cropLeft + (v.cropSize - mappedW) / 2f;
        }

        if (mappedH >= v.cropSize) {
            // 图片高 > 框高：限制上侧滑动边界和下侧滑动边界
            if (v.offsetY + mappedH < bottom) v.offsetY = bottom - mappedH;
            if (v.offsetY > v.cropTop) v.offsetY = v.cropTop;
        } else {
            // 图片高 < 框高：强制垂直居中
            v.offsetY = v.cropTop + (v.cropSize - mappedH) / 2f;
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real size change recomputes the layout, which also resets zoom and pan to the
        // fitted state.
        if (bitmap != null && (w != oldw || h != oldh)) updateCropLayout();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The gesture detector is skipped during a pinch, so a two-finger zoom is not also read as
        // a drag or a tap. Returning true claims every touch stream, including ones that start
        // outside the frame.
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;

        // 1. 使用唯一的 Matrix 进行画图
        updateMatrix();
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);

        int w = getWidth();
        int h = getHeight();
        // The frame position is recomputed from the current size instead of read from cropLeft and
        // cropTop. The two agree once updateCropLayout has run for this size.
        float drawCropLeft = (w - cropSize) / 2f;
        float drawCropTop = (h - cropSize) / 2f;
        float drawCropRight = drawCropLeft + cropSize;
        float drawCropBottom = drawCropTop + cropSize;

        // 2. 绘制四个矩形来模拟挖空蒙版
        canvas.drawRect(0, 0, w, drawCropTop, maskPaint); // 上遮罩
        canvas.drawRect(0, drawCropBottom, w, h, maskPaint); // 下遮罩
        canvas.drawRect(0, drawCropTop, drawCropLeft, drawCropBottom, maskPaint); // 左遮罩
        canvas.drawRect(drawCropRight, drawCropTop, w, drawCropBottom, maskPaint); // 右遮罩

        // 3. 绘制裁剪框边框
        canvas.drawRect(drawCropLeft, drawCropTop, drawCropRight, drawCropBottom, borderPaint);

        // 4. 绘制九宫格网格辅助线
        float step = cropSize / 3f;
        for (int i = 1; i <= 2; i++) {
            canvas.drawLine(drawCropLeft + step * i, drawCropTop, drawCropLeft + step * i, drawCropBottom, gridPaint);
            canvas.drawLine(drawCropLeft, drawCropTop + step * i, drawCropRight, drawCropTop + step * i, gridPaint);
        }
    }

    public int getImageWidth() {
        // Returns 0 when no bitmap is set, so callers get no exception before an image arrives.
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getImageHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }
}
