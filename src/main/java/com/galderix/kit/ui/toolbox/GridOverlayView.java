/*
 * Draws a bitmap scaled to cover the whole view, centred so the overflow is cropped equally on
 * opposite sides, and overlays evenly spaced grid lines. setImageBitmap and setGridCount change
 * that state and invalidate the view, and onDraw reads it on the next pass.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridOverlayView extends View {

    public Bitmap bitmap;
    public int gridCount = 3;
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint gridPaint;
    
    public GridOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(0x99FFFFFF);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(3f);
        gridPaint.setAntiAlias(true);
    }
    
    public void setImageBitmap(Bitmap bitmap) {
        // The view owns the bitmap it holds. Replacing it with a different bitmap recycles the old
        // one, so callers must not draw the previous bitmap afterwards.
        if (this.bitmap != null && this.bitmap != bitmap && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
        invalidate();
    }
    
    public void setGridCount(int count) {
        // Clamps the count to the range 2 to 4; for example, 1 becomes 2 and 9 becomes 4.
        this.gridCount = Math.max(2, Math.min(4, count));
        invalidate();
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewW = getWidth();
        int viewH = getHeight();
        // Before layout the size is zero, and nothing is drawn.
        if (viewW <= 0 || viewH <= 0) { return;}
       
        if (bitmap != null && !bitmap.isRecycled()) {
            float scaleX = (float) viewW / bitmap.getWidth();
            float scaleY = (float) viewH / bitmap.getHeight();
            float scale =  Math.min(scaleX, scaleY);
            float drawW = bitmap.getWidth() * scale;
            float drawH = bitmap.getHeight() * scale;
            scaleX = (float) viewW / bitmap.getWidth();
            scaleY = (float) viewH / bitmap.getHeight();

            // 按较大的比例缩放以铺满视图
            scale =  Math.max(scaleX, scaleY);
            // Using the larger ratio makes the bitmap cover both axes. For a 1000x500 view and a
            // 200x200 bitmap the ratios are 5 and 2.5, so scale is 5 and the bitmap is drawn at
            // 1000x1000.
            drawW = bitmap.getWidth() * scale;
            drawH = bitmap.getHeight() * scale;
            
            // 居中计算坐标
            float left = (viewW - drawW) / 2f;
            // The offsets turn negative when the drawn size exceeds the view. In the example above
            // top is -250, so 250px is cut off above and 250px below.
            float top = (viewH - drawH) / 2f;
            // save and restore confine the translate and scale to the bitmap, so the grid lines
            // use plain view coordinates.
            canvas.save();
            canvas.translate(left, top);
            canvas.scale(scale, scale);
            
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.restore();
        }
        
        // Lines are spaced over the whole view. With gridCount 3 on a 900px-wide view, vertical
        // lines fall at 300 and 600.
        if (bitmap != null) {
            float cellW = (float) viewW / gridCount;
            float cellH = (float) viewH / gridCount;
            
            gridPaint.setStrokeWidth(3f);
            
            for (int i = 1; i < gridCount; i++) {
                float x = cellW * i;
                float y = cellH * i;
                
                canvas.drawLine(x, 0, x, viewH, gridPaint);
                canvas.drawLine(0, y, viewW, y, gridPaint);
            }
            
        }
    }
}
