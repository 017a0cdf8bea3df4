package collect;

import java.util.Map;

/** Small map helpers. */
public final class MapUtils {

    private MapUtils() {
    }

    /** Puts key1 → value1 and key2 → value2. */
    public static void putPair(int value1, Map map, String key1, int value2, String key2) {
        map.put(key1, value1);
        map.put(key2, value2);
    }
}
