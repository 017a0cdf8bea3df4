package com.galderix.kit.bean;

import M6.b_2;
import M6.c_2;
import M6.d_2;

import java.io.IOException;

/**
 * Long counterpart of IntegerCountTypeAdapter. readCount's result, null included, is returned
 * unchanged, with no clamping.
 */
public class LongCountTypeAdapter extends NumberCountTypeAdapter<Long> {
    @Override
    public Long read(b_2  reader) throws d_2 {  return readCount(reader); }

    @Override
    public void write(c_2  writer, Long  value) throws IOException {
        if (value == null) {
            writer.o();
        } else {
            writer.I(value.longValue());
        }
    }
}
