/*
 * Animates a ring's start angle and trim end for one pass, each computed per frame by
 * StringUtils.interpolate from the ring's stored values. It also sets previousProgress to 1 minus
 * the elapsed fraction.
 */
package app.dallara.callbacks;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import x.StringUtils;

public final class TrimAnimation extends Animation {
  public final RingDrawState ring;

  @Override
  public final void applyTransformation(float interpolatedTime, Transformation t) {
    // Example: a previous end trim of 1.0 gives floor(1.25)+1 = 2.
    float targetTrimEnd = (float)(Math.floor(this.ring.prevEndTrim / 0.8F) + 1.0);
    float startingStartTrim = this.ring.startTrim;
    float startingTrimEnd = this.ring.prevEndTrim;
    float minStartTrim = this.ring.prevStartTrim;
    this.ring.startAngle = StringUtils.interpolate(minStartTrim, startingStartTrim, interpolatedTime, startingStartTrim);
    this.ring.invalidateRing();
    this.ring.trimEnd = StringUtils.interpolate(targetTrimEnd, startingTrimEnd, interpolatedTime, startingTrimEnd);
    this.ring.invalidateRing();
    float previousProgress = 1.0F - interpolatedTime;
    // The ring is invalidated a third time only when progress actually changed.
    if (previousProgress != this.ring.previousProgress) {
      this.ring.previousProgress = previousProgress;
      this.ring.invalidateRing();
    }

  }

  public TrimAnimation(RingDrawState ring) {
    super();
    this.ring = ring;
  }
}
