/*
 * Immutable pair of a byte type and an int count, both set once in the constructor.
 */
package app.core;

public final class TypeCountPair {
    public final byte type;
    public final int count;

    public TypeCountPair(byte type, int count) {
        this.type = type;
        this.count = count;
    }
}
