/*
 * Pooled width,height pair with value equality. Two sizes are equal when both fields compare equal
 * with ==, hashCode combines their bit patterns with XOR, and toString prints a size such as
 * 3.0x4.0.
 */
package app.lannevex;

public final class FloatSize extends PooledObject {
    public static final ObjectPool pool = ObjectPool.create(256, new FloatSize());
    public float width = 0.0F;
    public float height = 0.0F;

    static {
        pool.replenishRatio = 0.5F;
    }

    @Override
    public final PooledObject instantiate() {
        return new FloatSize();
    }

    @Override
    public final boolean equals(Object o) {
        boolean equal = false;
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof FloatSize) {
            FloatSize other = (FloatSize) o;
            if (width == other.width && height == other.height) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(width) ^ Float.floatToIntBits(height);
    }

    @Override
    public final String toString() {
        return width + "x" + height;
    }
}
