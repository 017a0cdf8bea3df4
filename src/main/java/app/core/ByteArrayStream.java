/*
 * Serves buffer as a read-only stream: read copies bytes from position up to limit and moves
 * position forward, while write always throws.
 */
package app.core;

public final class ByteArrayStream extends DeviceAppUtils {
    public byte[] buffer;
    public int limit;
    public int position;

    @Override
    public final byte[] getData() {
        return this.buffer;
    }

    @Override
    public final int getErrorValue() {
        return this.limit - this.position;
    }

    @Override
    public final int getZeroValue() {
        return this.position;
    }

    @Override
    public final int read(int i, byte[] bArr, int i2) {
        int errorValue = getErrorValue();
        // Caps the request at what remains: with limit 10, position 7 and a request for 5, three
        // bytes are copied and 3 is returned.
        if (i2 > errorValue) {
            i2 = errorValue;
        }
        if (i2 > 0) {
            System.arraycopy(this.buffer, this.position, bArr, i, i2);
            onStatus(i2);
        }
        return i2;
    }

    @Override
    public final void onStatus(int i) {
        // Advances the read position by the number of bytes just consumed.
        this.position = getZeroValue() + i;
    }

    @Override
    public final void write(byte[] bArr, int i, int i2) {
        throw new UnsupportedOperationException("No writing allowed!");
    }
}
