/*
 * Static array of eighteen attribute resource identifiers, kept in an abstract holder class.
 */
package app.res;

public abstract class AttrIds {
    public static final int[] attrIds = {
            0x7f040499, 0x7f04049a, 0x7f04049e, 0x7f04049f, 0x7f0404a0,
            0x7f0404a1, 0x7f0404a2, 0x7f0404a3, 0x7f0404b7, 0x7f0404c4,
            0x7f0404c7, 0x7f0404c8, 0x7f0404c9, 0x7f0404ca, 0x7f0404cb,
            0x7f0404cc, 0x7f0404cd, 0x7f0404d0
    };
}
