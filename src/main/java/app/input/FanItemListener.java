/*
 * Strips every non-digit from text typed or pasted into a code field.
 */
package app.input;

import android.text.InputFilter;
import android.text.Spanned;

/** Input filter of a verification code field: lets only digits through. */
public final class FanItemListener implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Stays null while only digits appear, which keeps the source as typed; for "12a3" it
        // starts as "12" at 'a' and ends as "123".
        StringBuilder digits = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c < '0' || c > '9') {
                if (digits == null) {
                    digits = new StringBuilder(source.subSequence(start, i));
                }
            } else if (digits != null) {
                digits.append(c);
            }
        }
        return digits;
    }
}
