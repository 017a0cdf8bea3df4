/*
 * Forwards to shared helpers: getText goes to text.StringUtils.textOf (trimmed, "" for none) and
 * appendFrom goes to strings.StringHelper.appendFrom.
 */
package textutil;

import android.widget.TextView;

public final class StringUtils {

    private StringUtils() {
    }

    public static String getText(TextView view) {
        return text.StringUtils.textOf(view);
    }

    public static String appendFrom(int start, String text, StringBuilder builder) {
        return strings.StringHelper.appendFrom(start, text, builder);
    }
}
