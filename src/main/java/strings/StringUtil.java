package strings;

public final class StringUtil {

    private StringUtil() {
    }

    // A builder holding first + second.
    public static StringBuilder newBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
