// Stand-in for the QuadFlask colour picker's styleable (not served): the picker's XML attributes,
// read by position (1 alpha slider view, 3 density, 4 initial colour, 6 lightness slider view,
// 10 edit text colour, 12 wheel type). The stand-in declares no such attributes, so every slot is
// empty and each read falls back to the default its caller gives.
package colorpicker;

public final class Styleable {

    public static final int[] attrs = new int[13];

    private Styleable() {
    }
}
