/*
 * Snapshots a view's size, translation, scale and alpha into an object stored as a view tag under
 * an int key. That snapshot can later be restored onto an ImageView, or paired with a fresh
 * snapshot to build a 200 ms ValueAnimator that feeds both states to TransitionUpdateListener.
 */
package app.dallara.callbacks;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import C6.TransitionUpdateListener;
import app.widget.DelegateHolder;

public final class ViewStateStore {
  public float translationX;
  public float translationY;
  public float scaleX;
  public float scaleY;
  public float alpha;
  public int width;
  public int height;
  public final int tagKey;

  public static ViewStateStore captureState(int raw,  View view) {
    if (view == null) {
      return null;
    }

    // An instance already tagged under this key is reused and refreshed in place, so repeated
    // captures keep one object per key.
    ViewStateStore value = getTagState(raw, view);
    if (value == null) {
      Object v = new ViewStateStore(raw);
       // View.setTag(int, Object) requires an application resource id as the key and throws
       // IllegalArgumentException otherwise.
       view.setTag(raw, v);
      value = (ViewStateStore) v;
    }

    value.width = view.getWidth();
    value.height = view.getHeight();
    value.translationX = view.getTranslationX();
    value.translationY = view.getTranslationY();
    value.scaleX = view.getScaleX();
    value.scaleY = view.getScaleY();
    value.alpha = view.getAlpha();

    return value;
  }

  public static void applyState(ImageView view, int raw) {
    ViewStateStore state = getTagState(raw, (View)view);
    if (state != null) {
      view.setTranslationX(state.translationX);
      view.setTranslationY(state.translationY);
      view.setScaleX(state.scaleX);
      view.setScaleY(state.scaleY);
      view.setAlpha(state.alpha);
      // Layout params are touched, and a layout requested, only when the size differs. The view
      // must already have layout params.
      if (view.getLayoutParams().width != state.width || view.getLayoutParams().height != state.height) {
        view.getLayoutParams().width = state.width;
        view.getLayoutParams().height = state.height;
        view.requestLayout();
      }

    }
  }
  public static  DelegateHolder createAnimator(int raw
      ,  View from) {
    ValueAnimator animatorSet = null;
    if (from != null) {
      // The current values are captured under a fixed key as the start state, overwriting any
      // snapshot already stored there.
      ViewStateStore startState = captureState(2131363364, from);
      // Before layout, getWidth and getHeight return 0. In that case the size is copied from the
      // snapshot under a second fixed key, if one exists.
      if (startState.width == 0 && startState.height == 0) {
        ViewStateStore fallbackState = getTagState(2131363367, from);
        if (fallbackState != null) {
          startState.width = fallbackState.width;
          startState.height = fallbackState.height;
        }
      }

      // The end state is the snapshot captured earlier under raw. Without one, no animator is
      // built.
      ViewStateStore endState = getTagState(raw, from);
      if (endState != null) {
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F}).setDuration(200L);
        animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener)(new TransitionUpdateListener(from, startState, endState)));
        animatorSet = animator;
      } else {
        animatorSet = null;
      }
    }

    // A holder is returned in every case; its target is null when from is null or no end state
    // exists.
    DelegateHolder holder = new DelegateHolder(10, false);
    holder.target = animatorSet;
    return holder;
  }

  public static ViewStateStore getTagState(int raw, View v) {
    ViewStateStore scope = null;
    if (v == null) {
      return null;
    }
    Object tag= v.getTag(raw);
    if (tag != null) {
      // The tag is cast here, so a key holding any other type throws ClassCastException.
      scope = (ViewStateStore) v.getTag(raw);
    } else {
      scope = null;
    }
    return scope;
  }

  public ViewStateStore( int raw) {
    super();
    this.tagKey = raw;
  }
}
