/*
 * Splits an accelerate-decelerate curve into halves. Mode 0 uses only the second half of the
 * animation, and every other mode uses only the first half.
 */
package app.dallara.callbacks;

import android.view.animation.AccelerateDecelerateInterpolator;

public final class TrimInterpolator extends AccelerateDecelerateInterpolator {
  @Override
  public final float getInterpolation(float interpolatedTime) {
   switch (mode) {
     case 0:
       // At time 0.75, mode 0 maps to 0.5; any other mode maps it to min(1, 1.5) = 1.
       interpolatedTime = Math.max(0.0F, (interpolatedTime - 0.5F) * 2.0F);
       break;
     default:
       interpolatedTime = Math.min(1.0F, interpolatedTime * 2.0F);
       break;
   }
   return super.getInterpolation(interpolatedTime);
  }

  public final int mode;

  public TrimInterpolator(int mode) {
    super();
    this.mode = mode;
  }
}
