/*
 * Joins two strings with +, so a null part shows as "null".
 */
package stringhelper;

public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
