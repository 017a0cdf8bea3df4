/*
 * Blends two ARGB colors channel by channel. It reshapes the fraction with the viewer's
 * colorInterpolator first, so the background listener can pass the animator's raw fraction.
 */
package app.dallara.callbacks;

import android.animation.TypeEvaluator;
import android.graphics.Color;

import com.galderix.kit.dallara.DallaRa;

/**
 * TypeEvaluator<Integer> Color Scheme
 * 渐变色计算
 */
public final class ColorEvaluator implements TypeEvaluator {
    private final DallaRa watcher;

    public ColorEvaluator(DallaRa watcher) {
        this.watcher = watcher;
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = ((Integer) startValue).intValue();
        int endInt = ((Integer) endValue).intValue();
        // v is the eased fraction, and all four channels use it. A linear interpolator leaves it
        // unchanged.
        float v = watcher.colorInterpolator.getInterpolation(fraction);
        // 计算四通道的渐变色
        int a = (int) (Color.alpha(startInt) + (Color.alpha(endInt) - Color.alpha(startInt)) * v);
        // Each channel moves linearly from its start value to its end value and is truncated to an
        // int. For example, red going from 0 to 200 at v = 0.25 gives 0 + 200 × 0.25 = 50, and
        // alpha going from 0 to 255 at v = 0.5 gives 127.5, which becomes 127.
        int r = (int) (Color.red(startInt) + (Color.red(endInt) - Color.red(startInt)) * v);
        int g = (int) (Color.green(startInt) + (Color.green(endInt) - Color.green(startInt)) * v);
        int b = (int) (Color.blue(startInt) + (Color.blue(endInt) - Color.blue(startInt)) * v);
        return Color.argb(a, r, g, b);
    }
}
