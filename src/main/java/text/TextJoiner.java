/*
 * Concatenates two, three or four parts. The joinText forms build a new string, while join and
 * appendAll write into the caller's builder; join returns the builder's whole text and appendAll
 * returns nothing.
 */
package text;

/**
 * Joins text parts.
 */
public final class TextJoiner {

    private TextJoiner() {
    }

    public static String joinText(String first, String second) {
        return first + second;
    }

    public static String joinText(String first, String second, String third) {
        return first + second + third;
    }

    public static String join(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }
}
