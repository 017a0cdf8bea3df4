package outline;

/** Small layout and text helpers of the tool pages. */
public final class Outlined {

    private Outlined() {
    }

    /** Offset that centres size inside total, plus start: (total − size) / divisor + start. */
    public static float centerOffset(float total, float size, float divisor, int start) {
        return (total - size) / divisor + start;
    }

    /** prefix + number + suffix, e.g. "共匹配 12 条结果". */
    public static String concat(String prefix, String number, String suffix) {
        return prefix + number + suffix;
    }
}
