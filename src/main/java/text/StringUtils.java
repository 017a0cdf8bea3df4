/*
 * textOf is the single text reader here. getText, readText, EditTextUtils and the readers in the
 * strings and textutil packages all call it, so a change to its trimming reaches every caller.
 */
package text;

import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Small string helpers shared by screens: reading a text field, joining parts, request maps.
 */
public final class StringUtils {

    private StringUtils() {
    }

    // The field's text, trimmed; "" for none.
    public static String textOf(TextView view) {
        // The null check below returns "" instead of letting toString throw a
        // NullPointerException.
        CharSequence text = view.getText();
        return text == null ? "" : text.toString().trim();
    }

    public static String getText(TextView view) {
        return textOf(view);
    }

    public static String readText(TextView view) {
        return textOf(view);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    // builder + value + suffix.
    public static String build(int value, String suffix, StringBuilder builder) {
        return builder.append(value).append(suffix).toString();
    }

    /**
     * Gives the same result as build, with the same argument order.
     */
    public static String appendAndBuild(int value, String suffix, StringBuilder builder) {
        return build(value, suffix, builder);
    }

    // prefix + text from offset on.
    public static String substringWithPrefix(int offset, String text, String prefix) {
        // An offset past the text's length throws, while an offset equal to it yields just the
        // prefix.
        return prefix + text.substring(offset);
    }

    public static boolean isRemoteUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * Returns a raw, mutable HashMap holding one entry, to which the caller may add more.
     */
    public static HashMap mapOf(String key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * Only delegates to putParentIds, which boxes both ints under their keys. If the two keys are
     * equal the second value wins, so (3, map, "a", 5, "a") leaves a=5.
     */
    public static void putDimensions(int first, Map map, String firstKey, int second, String secondKey) {
        putParentIds(first, map, firstKey, second, secondKey);
    }

    public static void putParentIds(int first, Map map, String firstKey, int second, String secondKey) {
        map.put(firstKey, Integer.valueOf(first));
        map.put(secondKey, Integer.valueOf(second));
    }
}
