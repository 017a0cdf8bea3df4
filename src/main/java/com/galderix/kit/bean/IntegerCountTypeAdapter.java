package com.galderix.kit.bean;

import M6.b_2;
import M6.c_2;
import M6.d_2;

import java.io.IOException;

/**
 * Reads a count as a long through the base class, then narrows it to int. For example, 3000000000
 * gives 2147483647 instead of wrapping to a negative number.
 */
public class IntegerCountTypeAdapter extends NumberCountTypeAdapter<Integer> {
    @Override
    public Integer read(b_2  reader) throws d_2  {
        final Long v = readCount(reader);
        // A null count stays null rather than becoming 0.
        if (v == null) return null;
        // clamp to the int range
        if (v > Integer.MAX_VALUE) return Integer.MAX_VALUE;
        if (v < Integer.MIN_VALUE) return Integer.MIN_VALUE;
        return v.intValue();
    }

    @Override
    public void write(c_2  writer, Integer  value) throws IOException {
        if (value == null) {
            writer.o();
        } else {
            writer.I(value.intValue());
        }
    }
}
