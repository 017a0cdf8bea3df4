/*
 * Appends text from start onward to the caller's builder. A start past the text's length throws
 * StringIndexOutOfBoundsException.
 */
package strings;

public final class StringHelper {

    private StringHelper() {
    }

    // builder + text from start on.
    public static String appendFrom(int start, String text, StringBuilder builder) {
        return builder.append(text.substring(start)).toString();
    }
}
