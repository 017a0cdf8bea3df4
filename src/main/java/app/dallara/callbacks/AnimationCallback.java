/*
 * Animation listener whose behavior is fixed at construction by an int kind. Only onAnimationEnd
 * ever acts: it takes the owner as a FrameLayout and removes it from its parent ViewGroup, so the
 * view leaves the hierarchy once its animation finishes. Start and repeat callbacks do nothing for
 * any kind. The target is stored but not read anywhere in this class.
 */
package app.dallara.callbacks;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Behavior is chosen by kind: kinds 0 and 1 do nothing, any other value removes a FrameLayout at
 * end.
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
      case 0x1:
        break;
      default:
        // For kinds other than 0 and 1 the owner must be a FrameLayout, or this cast throws
        // ClassCastException.
        final FrameLayout view = (FrameLayout) owner;
        ViewParent parent = view.getParent();
        // A view that is already detached has a null parent and fails the instanceof check, so a
        // second end event does nothing.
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
      default:
    }
  }

  @Override
  public final void onAnimationStart(Animation animation) {
    switch (kind) {
      case 0x0:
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
