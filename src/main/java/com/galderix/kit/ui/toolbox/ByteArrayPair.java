/*
 * Holds two byte arrays in final fields; the constructor stores the given arrays by reference and
 * does not copy them.
 */
package com.galderix.kit.ui.toolbox;

public final class ByteArrayPair
{

    public final byte[]   first;
    public final byte[]   second;
    public ByteArrayPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
