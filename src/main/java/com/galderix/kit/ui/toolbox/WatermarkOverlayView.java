/*
 * Overlay view that draws a repeating, rotated watermark. It uses the bitmap when one is set and
 * not recycled, and the text otherwise. Drawing is clipped to the area where the host ImageView's
 * drawable actually appears. getImageDisplayRect maps the drawable's intrinsic bounds through the
 * host's image matrix and padding. Each draw method then moves to that area's centre, rotates,
 * tiles a grid large enough to cover it at any angle with odd rows shifted half a step, and
 * restores the canvas matrix.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class WatermarkOverlayView extends View {
    public Bitmap watermarkBitmap;
    public int textSize = 40;
    public int textColor = 0x80FFFFFF;
    public int rotation = -30;
    public int opacity = 80;
    public float textScale = 1.0f;
    public float spacing = 1.5f;
    public ImageView host;
    public String watermarkText = "";


    public WatermarkOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private Rect getImageDisplayRect() {
        // Returns null when there is no host or drawable, when the drawable reports no intrinsic
        // size, or when the host's content area is still zero. onDraw then draws nothing.
        if (host == null) return null;
        Drawable d = host.getDrawable();
        if (d == null) return null;
        int intW = d.getIntrinsicWidth();
        int intH = d.getIntrinsicHeight();
        if (intW <= 0 || intH <= 0) return null;
        int viewW = host.getWidth() - host.getPaddingLeft() - host.getPaddingRight();
        int viewH = host.getHeight() - host.getPaddingTop() - host.getPaddingBottom();
        if (viewW <= 0 || viewH <= 0) return null;
        int ox = host.getPaddingLeft(), oy = host.getPaddingTop();
        RectF src = new RectF(0, 0, intW, intH);
        Matrix imgMatrix = new Matrix(host.getImageMatrix());
        RectF dst = new RectF();
        // For example, a 100x50 drawable under a 2x image matrix maps to 200x100. With 8 px
        // padding, that gives the rect 8,8,208,108.
        imgMatrix.mapRect(dst, src);
        dst.offset(ox, oy);
        return new Rect(Math.round(dst.left), Math.round(dst.top), Math.round(dst.right), Math.round(dst.bottom));
    }

    public Rect getImageRect() {
        return getImageDisplayRect();
    }

    public void setHost(ImageView host) {
        this.host = host;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect r = getImageDisplayRect();
        if (r == null || r.width() <= 0 || r.height() <= 0) return;
        // restoreToCount sits in finally, so the clip is removed even if drawing throws.
        int saved = canvas.save();
        try {
            canvas.clipRect(r);
            if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) { drawBitmapWatermark(canvas, r); }
            else if (!TextUtils.isEmpty(watermarkText)) { drawTextWatermark(canvas, r); }
        } finally {
            canvas.restoreToCount(saved);
        }
    }

    public void setTextScale(float scale) {
        // Scale is floored at 0.1, so a watermark cannot shrink to zero or flip with a negative
        // value.
        this.textScale = Math.max(0.1f, scale);
        invalidate();
    }

    public void setWatermarkBitmap(Bitmap bmp) {
        this.watermarkBitmap = bmp;
        invalidate();
    }


    public final void drawBitmapWatermark(Canvas canvas, Rect rect) {
        float scale = getResources()
                .getDisplayMetrics().density;
        int srcW = watermarkBitmap.getWidth();
        int srcH = watermarkBitmap.getHeight();
        float desiredH = Math.max(12f, textSize * scale * textScale);
        // The bitmap is scaled so its shorter side equals desiredH. For example, with textSize 40,
        // density 2 and scale 1, desiredH is 80; a 400x200 bitmap then gets factor 0.4 and becomes
        // 160x80.
        float scaleFactor = desiredH / Math.min(srcW, srcH);
        float bw = srcW * scaleFactor;
        float bh = srcH * scaleFactor;
        // opacity runs from 0 to 100 and maps onto alpha 0..255, so 80 gives 204.
        int alpha = Math.round(opacity * 2.55f);
        Paint wmPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        wmPaint.setAlpha(alpha);
        // The step between tiles is the tile size times (1 + spacing). With spacing 1.5, the
        // 160x80 tile repeats every 400 px across and 200 px down.
        float padX = bw * (1 + spacing);
        float padY = bh * (1 + spacing);
        float cx = rect.left + rect.width() / 2.0F;
        float cy = rect.top + rect.height() / 2.0F;
        Matrix m = new Matrix();
        m.set(canvas.getMatrix());
        canvas.translate(cx, cy);
        canvas.rotate(rotation);
        // Half the diagonal reaches every corner of the rect whatever the rotation. The extra two
        // tile lengths, plus two spare rows and columns, keep the edges covered once odd rows
        // shift by half a step.
        double radius = Math.hypot(rect.width(), rect.height()) / 2 + Math.max(bw, bh) * 2;
        float size = (float) radius * 2;
        int rows = Math.max(1, (int) Math.ceil(size / padY) + 2);
        int cols = Math.max(1, (int) Math.ceil(size / padX) + 2);
        // Starting at minus half the grid size centres the grid on the rotated origin, which is
        // the rect's centre.
        float startX = -cols * padX / 2.0F;
        float startY = -rows * padY / 2.0F;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scaleFactor, scaleFactor);
        Bitmap finalBmp = Bitmap.createBitmap(watermarkBitmap, 0, 0, srcW, srcH, scaleMatrix, true);
        try {
            for (int row = 0; row < rows; row++) {
                float y = startY + row * padY;
                float ox = (row % 2 == 0 ? 0f : padX / 2f);
                for (int col = 0; col < cols; col++) {
                    float x = startX + col * padX + ox;
                    canvas.drawBitmap(finalBmp, x - bw / 2, y - bh / 2, wmPaint);
                }
            }
        } finally {
            // createBitmap can hand back the source bitmap itself, so only a separate copy is
            // recycled.
            if (finalBmp != watermarkBitmap && !finalBmp.isRecycled()) finalBmp.recycle();
        }
        // The matrix saved before the translate and rotate is put back, leaving the canvas as it
        // was for later drawing.
        canvas.setMatrix(m);
    }

    public final void drawTextWatermark(Canvas canvas, Rect rect) {
        float scale = getResources()
                .getDisplayMetrics().density;
        // Text size is floored at 8 px. setAlpha after setColor replaces the alpha part of
        // textColor with the one derived from opacity.
        float finalSize = Math.max(8f, textSize * scale * textScale);
        int alpha = Math.round(opacity * 2.55f);
        Paint wmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wmPaint.setColor(textColor);
        wmPaint.setTextSize(finalSize);
        wmPaint.setAlpha(alpha);
        Paint.FontMetrics fm = wmPaint.getFontMetrics();
        float textW = wmPaint.measureText(watermarkText);
        float textH = fm.descent - fm.ascent;
        float padX = textW * (1 + spacing);
        float padY = textH * (1 + spacing);
        float cx = rect.left + rect.width() / 2.0F;
        float cy = rect.top + rect.height() / 2.0F;
        Matrix m = new Matrix();
        m.set(canvas.getMatrix());
        canvas.translate(cx, cy);
        canvas.rotate(rotation);
        double radius = Math.hypot(rect.width(), rect.height()) / 2 + Math.max(textW, textH) * 2;
        float size = (float) radius * 2;
        int rows = Math.max(1, (int) Math.ceil(size / padY) + 2);
        int cols = Math.max(1, (int) Math.ceil(size / padX) + 2);
        float startX = -cols * padX / 2.0F;
        // drawText places the baseline at y. Subtracting the negative ascent moves it down by the
        // text's ascent, so each row's top edge sits on the grid line, while bitmap tiles are
        // centred on their grid point instead.
        float startY = -rows * padY / 2.0F - fm.ascent;
        for (int row = 0; row < rows; row++) {
            float y = startY + row * padY;
            float ox = (row % 2 == 0 ? 0f : padX / 2f);
            for (int col = 0; col < cols; col++) {
                float x = startX + col * padX + ox;
                canvas.drawText(watermarkText, x, y, wmPaint);
            }
        }
        canvas.setMatrix(m);
    }
}
