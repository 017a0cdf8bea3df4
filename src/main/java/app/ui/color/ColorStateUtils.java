/*
 * Derives color state lists from a base ColorStateList. buildColorStateList fills its colors
 * through getAlphaForState, which doubles a state color's alpha. ensureNonTransparent swaps null
 * for a transparent list and logs a warning when a transparent default would end ripples on old
 * platforms. isInteractiveState checks whether a state set is both enabled and touched, focused or
 * hovered.
 */
package app.ui.color;

import app.graphics.ColorHelper;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.annotation.Nullable;

/** Util class to create different color states of a base color. */
public abstract class ColorStateUtils {

  public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
  public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};

  public static final int[] STATE_SELECTED_PRESSED = {
    android.R.attr.state_selected, android.R.attr.state_pressed
  };
  public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
  public static final int[] STATE_ENABLED_PRESSED = {
    android.R.attr.state_enabled, android.R.attr.state_pressed
  };

  public static final String TAG = ColorStateUtils.class.getSimpleName();

  public static ColorStateList buildColorStateList(@Nullable ColorStateList baseColor) {
    // Entries are matched in order, so a selected view gets the first color even when it is also
    // focused, and StateSet.NOTHING catches every remaining state.
    return new ColorStateList(
        new int[][] {
          STATE_SELECTED,
          STATE_FOCUSED,
          StateSet.NOTHING,
        },
        new int[] {
          /* SELECTED_PRESSED */
          getAlphaForState(baseColor, STATE_SELECTED_PRESSED),
          /* FOCUSED */
          getAlphaForState(baseColor, STATE_FOCUSED),
          /* PRESSED */
          getAlphaForState(baseColor, STATE_PRESSED)
        });
  }

  public static int getAlphaForState(@Nullable ColorStateList colorStateList, int[] state) {
    int baseColor =
        colorStateList != null
            ? colorStateList.getColorForState(state, colorStateList.getDefaultColor())
            : Color.TRANSPARENT;
    // The state's alpha is doubled and capped at 255, so 64 becomes 128 and 200 becomes 255. A
    // null list gives transparent, which keeps alpha 0.
    return ColorHelper.withAlpha(baseColor, Math.min(2 * Color.alpha(baseColor), 255));
  }

  public static ColorStateList ensureNonTransparent(ColorStateList baseColor) {
    if (baseColor != null) {
      // O_MR1 is API 27. The warning fires only when the default color is fully transparent while
      // the enabled-pressed color is visible, and the list is returned unchanged in either case.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
          && Color.alpha(baseColor.getDefaultColor()) == 0
          && Color.alpha(baseColor.getColorForState(STATE_ENABLED_PRESSED, 0)) != 0) {
        Log.w(
            TAG,
            "Use a non-transparent color for the default color as it will be used to"
                + " finish ripple animations.");
      }
      return baseColor;
    }
    // A null input becomes a single transparent color, so callers never receive null.
    return ColorStateList.valueOf(Color.TRANSPARENT);
  }

  public static boolean isInteractiveState(int[] states) {
    boolean enabled = false;
    boolean interactive = false;
    for (int state : states) {
      if (state == android.R.attr.state_enabled) {
        enabled = true;
      } else if (state == android.R.attr.state_focused
          || state == android.R.attr.state_pressed
          || state == android.R.attr.state_hovered) {
        interactive = true;
      }
    }
    // For example, {state_enabled, state_pressed} gives true, but {state_pressed} alone gives
    // false because enabled was never seen.
    return enabled && interactive;
  }
}
