/*
 * Mutable drawing state for an animated ring: bounds, stroke paint, angles, trims, colors and
 * counters. RotationAnimation and TrimAnimation write these fields frame by frame, and after each
 * write they call invalidateRing so the AudioItem callback can react.
 */
package app.dallara.callbacks;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class RingDrawState {
  public final AudioItem callback;
  public final RectF bounds;
  public final Paint paint;
  public float startAngle;
  public float endAngle;
  public float startTrim;
  public float trimEnd;
  public float previousProgress;
  public double circumference;
  public int colorIndex;
  public int rotationCount;
  public int[] colors;
  public float strokeWidth;
  public float strokeInset;
  public float prevEndTrim;
  public float prevStartTrim;

  public final void invalidateRing() {
    // A null drawable is passed. What that triggers depends on AudioItem's invalidateDrawable.
    this.callback.invalidateDrawable((Drawable)null);
  }


  public RingDrawState(AudioItem callback) {
    super();
    this.callback = callback;
    RectF rect = new RectF();
    Paint strokePaint = new Paint();
    Paint fillPaint = new Paint();
    this.bounds = rect;
    this.paint = strokePaint;
    this.startAngle = 0.0F;
    this.endAngle = 0.0F;
    this.trimEnd = 0.0F;
    // strokeInset is derived once here, as half of 5, which is 2.5. Changing strokeWidth later
    // does not update it.
    this.strokeWidth = (float)5;
    this.strokeInset = this.strokeWidth / (float)2;
    // The shared paint draws stroke-only, anti-aliased, with square caps.
    this.paint.setStrokeCap(Paint.Cap.SQUARE);
    this.paint.setAntiAlias(true);
    this.paint.setStyle(Paint.Style.STROKE);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAntiAlias(true);
    Paint circlePaint = new Paint();
    circlePaint.setAntiAlias(true);
  }
}
