/*
 * Returns a view's trimmed text through text.StringUtils.textOf, or "" when it has none.
 */
package strings;

import android.widget.TextView;

public final class StringUtils {

    private StringUtils() {
    }

    public static String getText(TextView view) {
        return text.StringUtils.textOf(view);
    }
}
