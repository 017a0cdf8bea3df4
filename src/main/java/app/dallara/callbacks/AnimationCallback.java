package app.dallara.callbacks;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Behavior is chosen by kind: 0 chains restarts, 1 advances on repeat, any other value removes a
 * FrameLayout at end.
 */
public final class AnimationCallback implements Animation.AnimationListener {
  public final Object owner;
  public final Object target;

  private final void ignoreStart(Animation animation) {}

  private final void ignoreEnd(Animation animation) {}

  private final void ignoreRepeat(Animation animation) {}

  private final void ignoreFrame(Animation animation) {}

  private final void ignoreReset(Animation animation) {}

  @Override
  public final void onAnimationEnd(Animation animation) {
    switch (kind) {
      case 0x0:
        RingDrawState ring = (RingDrawState) owner;
        // Wraps to the first color after the last; an empty colors array throws
        // ArithmeticException.
        ring.colorIndex = (ring.colorIndex + 1) % ring.colors.length;
        // Current angles become the next cycle's starting points before the restart below reads
        // them.
        ring.startTrim = ring.startAngle;
        ring.prevStartTrim = ring.endAngle;
        ring.prevEndTrim = ring.trimEnd;
        SpinnerDrawable drawable = (SpinnerDrawable) target;
        // Restarting here makes kind 0 loop by chaining end to start.
        drawable.view.startAnimation(drawable.animation);
        break;
      case 0x1:
        break;
      default:
        final FrameLayout view = (FrameLayout) owner;
        ViewParent parent = view.getParent();
        // A null or non-ViewGroup parent leaves the view in place.
        if (parent instanceof ViewGroup) {
          ViewGroup parentView = (ViewGroup) parent;
          parentView.removeView(view);
        }
        break;
    }
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
    switch (kind) {
      case 0x0:
        break;
      case 0x1:
        RingDrawState ring = (RingDrawState) owner;
        ring.startTrim = ring.startAngle;
        ring.prevStartTrim = ring.endAngle;
        ring.prevEndTrim = ring.trimEnd;
        ring.colorIndex = (ring.colorIndex + 1) % ring.colors.length;
        ring.startAngle =  ring.endAngle;
        ring.invalidateRing();
        SpinnerDrawable drawable = (SpinnerDrawable) target;
        // Counts 0 to 4 and wraps, e.g. 4 + 1 gives 0; RotationAnimation reads it to place each
        // cycle.
        drawable.rotationCount = (drawable.rotationCount + 1) % (float) 5;
        break;
      default:
    }
  }

  @Override
  public final void onAnimationStart(Animation animation) {
    switch (kind) {
      case 0x0:
        break;
      // Each start resets the rotation cycle to zero.
      case 0x1:
        ((SpinnerDrawable)target).rotationCount = 0.0F;
        break;
      default:
    }
  }

  public final int kind;
  public AnimationCallback(Object target, Object owner, int kind) {
    super();
    this.kind = kind;
    this.target = target;
    this.owner = owner;
  }
}
