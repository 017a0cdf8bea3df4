/*
 * Reads counts the same way as the Integer adapter but without narrowing: read returns readCount's
 * Long unchanged, and write emits JSON null for null or the long value.
 */
package com.galderix.kit.bean;


import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LongCountTypeAdapter extends NumberCountTypeAdapter<Long> {
    @Override
    public Long read(JsonReader  reader) throws IOException {  return readCount(reader); }

    @Override
    public void write(JsonWriter  writer, Long  value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value.longValue());
        }
    }
}
