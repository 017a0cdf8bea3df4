/*
 * Drives a view between two ViewStateStore snapshots as a float animator advances, by linear
 * interpolation of each property with the animated fraction f. It is registered as an update
 * listener, so it runs once per animation frame.
 */
package C6;

import android.animation.ValueAnimator;
import android.view.View;

import app.dallara.callbacks.ViewStateStore;

/**
 * Moves a view from one tagged snapshot to another as the animator runs from 0 to 1.
 */
public final class TransitionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  public final View view;
  public final ViewStateStore start;
  public final ViewStateStore end;

  public TransitionUpdateListener(View view, ViewStateStore start, ViewStateStore end) {
    this.view = view;
    this.start = start;
    this.end = end;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // The animator must yield Float values (as from ofFloat), or this cast fails.
    float f = (Float) animation.getAnimatedValue();
    view.setTranslationX(start.translationX + (end.translationX - start.translationX) * f);
    view.setTranslationY(start.translationY + (end.translationY - start.translationY) * f);
    view.setScaleX(start.scaleX + (end.scaleX - start.scaleX) * f);
    view.setScaleY(start.scaleY + (end.scaleY - start.scaleY) * f);
    view.setAlpha(start.alpha + (end.alpha - start.alpha) * f);
    // Size is touched only when the snapshots differ, so a layout pass is not requested on every
    // frame otherwise.
    if (start.width != end.width || start.height != end.height) {
      // The cast truncates: width 100 to 200 at f 0.333 gives 133.3, set as 133.
      view.getLayoutParams().width = (int) (start.width + (end.width - start.width) * f);
      view.getLayoutParams().height = (int) (start.height + (end.height - start.height) * f);
      view.requestLayout();
    }
  }
}
