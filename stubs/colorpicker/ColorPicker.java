// Stand-in for the QuadFlask colour picker's picker interface (not served; package as the code
// imports it).
package colorpicker;

public interface ColorPicker {

    /** The picked colour with its alpha and lightness applied. */
    int getSelectedColor();

    /** The colour slots, the selected one updated to the picked colour. */
    Integer[] getAllColors();
}
