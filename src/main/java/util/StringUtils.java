package util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Small static helpers shared by lists, dialogs and custom views: row inflation, text of an input
 * field, linear interpolation and number-in-text building.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Inflates layout with the context of the given view's parent group. */
    public static View inflate(ViewGroup context, int layout, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(context.getContext()).inflate(layout, parent, attach);
    }

    /** The current text of an input field, never null. */
    public static String getText(TextView editText) {
        return String.valueOf(editText.getText());
    }

    public static String textOf(TextView editText) {
        return getText(editText);
    }

    /** (from - to) * fraction + base; with base == to this runs from to (0) to from (1). */
    public static float lerp(float from, float to, float fraction, float base) {
        return (from - to) * fraction + base;
    }

    public static float mapValue(float from, float to, float fraction, float base) {
        return lerp(from, to, fraction, base);
    }

    public static float interpolate(float from, float to, float fraction, float base) {
        return lerp(from, to, fraction, base);
    }

    /** prefix + value + suffix, e.g. (42, "进度 ", "%") gives "进度 42%". */
    public static String concat(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** A builder holding prefix + value + suffix, ready for more appends. */
    public static StringBuilder newBuilder(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /** A builder holding first + second, ready for more appends. */
    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** A map of the given key, value, key, value … pairs, in that order. */
    public static HashMap mapOf(Object... keysAndValues) {
        HashMap map = new HashMap();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
