/*
 * Custom view that hosts a SpinnerDrawable. onMeasure fixes the height to the drawable height plus
 * vertical padding, onLayout gives the drawable a square of that height, and onDraw centers it
 * horizontally and scales it about its center. ringDrawable must be assigned before the first
 * measure, layout or draw.
 */
package app.dallara.callbacks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public final class SpinnerView extends View {
  public float scale;
  public SpinnerDrawable ringDrawable;

 @Override
 public final void invalidateDrawable(Drawable drawable) {
    // Only this view's own drawable triggers a full redraw; other drawables go to the default
    // handling.
    if ((Drawable) this.ringDrawable == drawable) {
       this.invalidate();
    } else {
       super.invalidateDrawable(drawable);
    }

 }

 @Override
 public final void onDraw( Canvas canvas) {
    int saveCount = canvas.save();
    Rect pagerRect = this.ringDrawable.getBounds();
    // Horizontal centering example: measured width 200, drawable width 40 and left padding 10 give
    // a shift of 10+80 = 90.
    canvas.translate((float)this.getPaddingLeft() + (float)((this.getMeasuredWidth() - (int)this.ringDrawable.width) / 2), (float)this.getPaddingTop());
    canvas.scale(this.scale, this.scale, pagerRect.exactCenterX(), pagerRect.exactCenterY());
    this.ringDrawable.draw(canvas);
    canvas.restoreToCount(saveCount);
 }

 @Override
 public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    this.ringDrawable.setBounds(0, 0, (int)this.ringDrawable.height, (int)this.ringDrawable.height);
 }

 @Override
 public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int ringDrawableHeight = (int)this.ringDrawable.height;
    // The width spec passes through unchanged, while the height is forced exactly.
    super.onMeasure(widthMeasureSpec, android.view.View.MeasureSpec.makeMeasureSpec(ringDrawableHeight + this.getPaddingTop() + this.getPaddingBottom(), android.view.View.MeasureSpec.EXACTLY));
 }

  public SpinnerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
