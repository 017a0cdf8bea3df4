/*
 * Renders a tiled watermark over a mutable ARGB_8888 copy of the source bitmap and posts the
 * result to the main looper as a BitmapResultTask. With isImage, the host's watermarkBitmap is
 * scaled and tiled; otherwise the host's watermarkText is drawn in watermarkColor. Both paths read
 * rotation and blur from the host, use blur as the extra gap between tiles, rotate the grid about
 * the image centre, and shift odd rows by half a step. The source bitmap is not drawn on, and a
 * copy is posted even when there is nothing to draw.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class WatermarkRenderTask implements Runnable {

    public final WatermarkEditActivity host;
    public final boolean isImage;
    public final Bitmap source;
    public final int alpha;
    public final float size;

    public WatermarkRenderTask(WatermarkEditActivity host, boolean isImage, Bitmap source, int alpha, float size) {
        this.host = host;
        this.isImage = isImage;
        this.source = source;
        this.alpha = alpha;
        this.size = size;
    }

    @Override
    public final void run() {
        Bitmap result;
        WatermarkEditActivity host = this.host;
        boolean isImage = this.isImage;
        Bitmap baseBitmap = this.source;
        int alpha = this.alpha;
        float size = this.size;
        if (isImage) {
            Bitmap patternBitmap = host.watermarkBitmap;
            int angle = host.rotation;
            float spacing = host.blur;
            int width = baseBitmap.getWidth();
            int height = baseBitmap.getHeight();
            Bitmap resultBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // A missing or recycled pattern leaves the copy as it is.
            if (patternBitmap != null && !patternBitmap.isRecycled()) {
                Canvas canvas = new Canvas(resultBitmap);
                int patternWidth = patternBitmap.getWidth();
                int patternHeight = patternBitmap.getHeight();
                // The scale makes the pattern's shorter side equal to size; for example, a 200x100
                // pattern with size 50 gives scale 0.5 and a 100x50 tile.
                float scale = size / Math.min(patternWidth, patternHeight);
                float scaledWidth = patternWidth * scale;
                float scaledHeight = patternHeight * scale;
                Matrix resizeMatrix = new Matrix();
                resizeMatrix.postScale(scale, scale);
                Bitmap scaledBitmap = Bitmap.createBitmap(patternBitmap, 0, 0, patternWidth, patternHeight, resizeMatrix, true);
                // Flags 3 are ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, and the alpha applies to
                // every tile drawn.
                Paint intermediate = new Paint(3);
                intermediate.setAlpha(alpha);
                // blur is spacing as a fraction of the tile size; blur 0.5 with a 100-pixel-wide
                // tile gives a 150-pixel step, leaving 50 pixels between tiles.
                float tileWidth = (spacing + 1.0f) * scaledWidth;
                float tileHeight = (spacing + 1.0f) * scaledHeight;
                try {
                    Matrix savedMatrix = new Matrix();
                    savedMatrix.set(canvas.getMatrix());
                    // Drawing happens in a frame centred on the image and rotated by the angle, so
                    // the grid stays centred and turns about the middle.
                    canvas.translate(width / 2.0f, height / 2.0f);
                    canvas.rotate((float) angle);
                    // extent is twice the half-diagonal plus two tile sizes, so the rotated grid
                    // reaches every corner. For example, a 1000x1000 image with 100-pixel tiles
                    // gives (200 + 707.1) x 2 = 1814.2.
                    float extent = (float) ((Math.max(scaledWidth, scaledHeight) * 2.0f) + (Math.hypot(width, height) / 2.0d)) * 2.0f;
                    // Two extra rows and columns pad the edges, and max keeps at least one. With
                    // extent 1814.2 and a 150-pixel step, this gives ceil(12.09) + 2 = 15.
                    int rows = Math.max(1, (int) Math.ceil(extent / tileHeight) + 2);
                    int cols = Math.max(1, (int) Math.ceil(extent / tileWidth) + 2);
                    // The grid starts at minus half its total size, so it is centred on the
                    // rotated origin.
                    float startX = (-(cols * tileWidth)) / 2.0f;
                    float startY = (-(rows * tileHeight)) / 2.0f;
                    for (int r = 0; r < rows; r++) {
                        float y = (r * tileHeight) + startY;
                        // Odd rows shift right by half a step, giving a staggered brick layout.
                        float xOffset = r % 2 == 0 ? 0.0f : tileWidth / 2.0f;
                        for (int c = 0; c < cols; c++) {
                            // Subtracting half the scaled size centres each tile on its grid
                            // point.
                            canvas.drawBitmap(scaledBitmap, ((c * tileWidth) + startX) + xOffset - (scaledWidth / 2.0f),
                                y - (scaledHeight / 2.0f), intermediate);
                        }
                    }
                    canvas.setMatrix(savedMatrix);
                } finally {
                    // createBitmap can return the original bitmap, so the scaled one is recycled
                    // only when it differs from the host's pattern. The finally block does this
                    // even if drawing throws.
                    if (scaledBitmap != patternBitmap && !scaledBitmap.isRecycled()) {
                        scaledBitmap.recycle();
                    }
                }
            }
            result = resultBitmap;
        } else {
            String text;
            Bitmap textBitmap;
            // A null or empty watermarkText becomes the empty string, and an empty string skips
            // drawing entirely.
            if (TextUtils.isEmpty(host.watermarkText)) {
                text = "";
            } else {
                text = host.watermarkText;
            }
            int color = host.watermarkColor;
            int angle = host.rotation;
            float spacing = host.blur;
            int width = baseBitmap.getWidth();
            int height = baseBitmap.getHeight();
            textBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (!TextUtils.isEmpty(text)) {
                Canvas canvas = new Canvas(textBitmap);
                // Flag 1 is ANTI_ALIAS_FLAG. The alpha is set after the colour because setColor
                // also replaces the alpha.
                Paint paint = new Paint(1);
                paint.setColor(color);
                paint.setTextSize(size);
                paint.setAlpha(alpha);
                android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
                float textW = paint.measureText(text);
                // ascent is negative, so this height is the full span from ascent to descent.
                float textH = metrics.descent - metrics.ascent;
                float tileWidth = (spacing + 1.0f) * textW;
                float tileHeight = (spacing + 1.0f) * textH;
                Matrix savedMatrix = new Matrix();
                savedMatrix.set(canvas.getMatrix());
                canvas.translate(width / 2.0f, height / 2.0f);
                canvas.rotate((float) angle);
                float extent = (float) ((Math.max(textW, textH) * 2.0f) + (Math.hypot(width, height) / 2.0d)) * 2.0f;
                int rows = Math.max(1, (int) Math.ceil(extent / tileHeight) + 2);
                int cols = Math.max(1, (int) Math.ceil(extent / tileWidth) + 2);
                float startX = (-(cols * tileWidth)) / 2.0f;
                // Subtracting the negative ascent moves each baseline down, so the top of the
                // text, not its baseline, sits on the grid row.
                float startY = (-(rows * tileHeight)) / 2.0f - metrics.ascent;
                for (int r = 0; r < rows; r++) {
                    float y = (r * tileHeight) + startY;
                    float xOffset = r % 2 == 0 ? 0.0f : tileWidth / 2.0f;
                    for (int c = 0; c < cols; c++) {
                        // Text tiles are not shifted back by half their size, so each row's text
                        // starts at its grid point instead of being centred on it.
                        canvas.drawText(text, ((c * tileWidth) + startX) + xOffset, y, paint);
                    }
                }
                canvas.setMatrix(savedMatrix);
            }
            result = textBitmap;
        }
        // Whichever branch produced the result, it is delivered through a handler on the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new BitmapResultTask(host, result, 0));
    }
}
