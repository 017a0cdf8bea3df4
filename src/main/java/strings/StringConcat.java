/*
 * Appends value, then suffix, to the caller's builder, which keeps them, and returns the builder's
 * whole text.
 */
package strings;

public final class StringConcat {

    private StringConcat() {
    }

    public static String appendNumber(int value, String suffix, StringBuilder builder) {
        return builder.append(value).append(suffix).toString();
    }
}
