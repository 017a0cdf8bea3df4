/*
 * Gives direct access to the internal buffer and byte count of ByteArrayOutputStream.
 */
package app.core;

import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
    public final int getCount() {
        return this.count;
    }

    public ExposedByteArrayOutputStream(int i) {
        super(i);
    }

    /**
     * Returns the live array, not a copy, so only the first getCount() bytes are valid, and later
     * writes may replace the array as it grows.
     */
    public final byte[] getBuffer() {
        return this.buf;
    }
}
