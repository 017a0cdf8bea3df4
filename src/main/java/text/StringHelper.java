/*
 * Joins two strings with +, so a null part shows as "null".
 */
package text;

public final class StringHelper {

    private StringHelper() {
    }

    public static String join(String first, String second) {
        return first + second;
    }
}
