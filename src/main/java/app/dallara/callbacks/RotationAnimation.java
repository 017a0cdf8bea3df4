/*
 * Drives one spinner cycle. On each frame it recomputes the ring's end angle, start angle and trim
 * end from their stored starting values and SpinnerDrawable's two interpolators, invalidating the
 * ring after each write. It then sets the spinner's rotation angle and invalidates the spinner.
 */
package app.dallara.callbacks;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class RotationAnimation extends Animation {

  public final SpinnerDrawable rotation;
  public final RingDrawState ring;

  @Override
  public final void applyTransformation( float interpolatedTime
    ,  Transformation t) {
    double targetCircumference = this.ring.circumference * 6.283185307179586D;
    float minEndTrim = 0.8F - (float) Math.toRadians(this.ring.strokeWidth / targetCircumference);
    float startingEndTrim = this.ring.prevStartTrim;
    float startingStartTrim = this.ring.startTrim;
    float startingRotation = this.ring.prevEndTrim;
    this.ring.endAngle = SpinnerDrawable.endInterpolator.getInterpolation(interpolatedTime) * minEndTrim + startingEndTrim;
    this.ring.invalidateRing();
    this.ring.startAngle = startingStartTrim + 0.8F * SpinnerDrawable.startInterpolator.getInterpolation(interpolatedTime);
    this.ring.invalidateRing();
    this.ring.trimEnd = 0.25F * interpolatedTime + startingRotation;
    this.ring.invalidateRing();
    // A cycle spans 144 degrees, which is 720/5. With rotationCount 2 the angle runs from 288 to
    // 432, which is exactly where count 3 begins.
    this.rotation.rotationAngle = 720.0F * (this.rotation.rotationCount / (float)5) + 144.0F * interpolatedTime;
    this.rotation.invalidateSelf();
  }

  public RotationAnimation(SpinnerDrawable rotation, RingDrawState ring) {
    super();
    this.rotation = rotation;
    this.ring = ring;
  }
}
