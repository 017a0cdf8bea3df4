package common;

import android.widget.EditText;

import java.util.HashMap;

/** Small map and text helpers for request parameters and inputs. */
public final class StringUtils {

    private StringUtils() {
    }

    /** A new map holding the one entry key → value. */
    public static HashMap mapOf(String key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static HashMap newMap(String key, Object value) {
        return mapOf(key, value);
    }

    /** Puts both sizes under their keys, e.g. width and height of an ad slot. */
    public static void putSize(Object width, HashMap map, String widthKey, Object height, String heightKey) {
        map.put(widthKey, width);
        map.put(heightKey, height);
    }

    /** The field's text, "" when it has none. */
    public static String textOf(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString();
    }
}
