package util;

/**
 * Helpers for the int states that stand for enum constants (numbered from 1, so 0 means none).
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** The 0-based ordinal of a state numbered from 1, e.g. 1 gives 0 and 4 gives 3. */
    public static int ordinal(int state) {
        return state - 1;
    }
}
