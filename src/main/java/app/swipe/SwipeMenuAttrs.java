/*
 * Holds one static array of three fixed integer constants named attrs; the class declares nothing
 * else.
 */
package app.swipe;

public abstract class SwipeMenuAttrs {
    public static final int[] attrs = {2130969212, 2130969348, 2130969869};
}
