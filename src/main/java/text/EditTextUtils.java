/*
 * Returns an input field's trimmed text through this package's StringUtils.textOf.
 */
package text;

import android.widget.EditText;

public final class EditTextUtils {

    private EditTextUtils() {
    }

    public static String textOf(EditText editText) {
        return StringUtils.textOf(editText);
    }
}
