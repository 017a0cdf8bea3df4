/*
 * Turns JSON count values into Long for Gson type adapters. It accepts plain numbers, numeric
 * strings, and strings that end in a 万, w, W or 亿 multiplier suffix; anything else becomes null.
 */
package com.galderix.kit.bean;


import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import java.io.IOException;


/**
 * 数量字段适配器。
 */
abstract class NumberCountTypeAdapter<T extends Number> extends TypeAdapter<T> {

    public NumberCountTypeAdapter() {
    }

    /**
     * Tries a plain long first. If that fails, it parses all but the last character as a double
     * and scales it by the suffix: "1.5w" gives 15000 and "2亿" gives 200000000. "12x" and a lone
     * "w" both return null.
     */
    public static Long parseCount(String value) {
        if (value == null) return null;
        String trimmedValue = value.trim();
        if (trimmedValue.isEmpty()) return null;

        try {
            return Long.parseLong(trimmedValue);
        } catch (NumberFormatException e) {
            try {
                char suffix = trimmedValue.charAt(trimmedValue.length() - 1);
                double number = Double.parseDouble(trimmedValue.substring(0, trimmedValue.length() - 1));
                if (suffix == 'w' || suffix == 'W' || suffix == '万') {
                    return Math.round(number * 10000d);
                }
                if (suffix == '亿') {
                    return Math.round(number * 100000000d);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    public Long readCount(JsonReader in) throws IOException {
        // Adding 1 to the ordinal of Gson's JsonToken makes STRING 6, NUMBER 7 and NULL 9. Any
        // other token is skipped and yields null.
        int token = in.peek().ordinal() + 1;
        // 9: null 值
        if (token == 9) {
            in.nextNull();
            return null;
        }
        // 6: 字符串
        if (token == 6) {
            String value = in.nextString();
            return parseCount(value);
        }
        // 7: 数字
        if (token == 7) {
            return in.nextLong();
        }
        in.skipValue();
        return null;
    }
}
