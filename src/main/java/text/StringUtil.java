/*
 * Null-tolerant string checks, plus a join that writes into the builder it is given.
 */
package text;

/**
 * String checks and joins.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Maps null to "" so that callers can concatenate without printing "null".
     */
    public static String prefixOf(String prefix) {
        return prefix == null ? "" : prefix;
    }

    public static String concat(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }
}
