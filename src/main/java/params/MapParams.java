package params;

import java.util.Map;

/** Request-parameter helpers. */
public final class MapParams {

    private MapParams() {
    }

    /** Puts the two parent ids of a reply (top comment and the comment answered). */
    public static void putIds(int topId, Map map, String topKey, int targetId, String targetKey) {
        map.put(topKey, topId);
        map.put(targetKey, targetId);
    }
}
