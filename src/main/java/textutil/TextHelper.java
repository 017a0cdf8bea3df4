/*
 * Forwards appendFrom to strings.StringHelper, which appends text's tail to the caller's builder.
 */
package textutil;

public final class TextHelper {

    private TextHelper() {
    }

    public static String appendFrom(int start, String text, StringBuilder builder) {
        return strings.StringHelper.appendFrom(start, text, builder);
    }
}
