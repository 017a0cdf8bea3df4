/*
 * Reads a count through the inherited readCount and narrows it to an Integer; writes null as JSON
 * null and any other value as a number.
 */
package com.galderix.kit.bean;


import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerCountTypeAdapter extends NumberCountTypeAdapter<Integer> {
    @Override
    public Integer read(JsonReader  reader) throws IOException  {
        final Long v = readCount(reader);
        if (v == null) return null;
        // clamp to the int range
        if (v > Integer.MAX_VALUE) return Integer.MAX_VALUE;
        if (v < Integer.MIN_VALUE) return Integer.MIN_VALUE;
        // Values here fit an int, so intValue is exact; 3000000000 was already clamped to
        // 2147483647 above.
        return v.intValue();
    }

    @Override
    public void write(JsonWriter  writer, Integer  value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value.intValue());
        }
    }
}
