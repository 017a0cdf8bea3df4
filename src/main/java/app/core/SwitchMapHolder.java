/*
 * Maps each ValueKind ordinal to a case label from 1 to 12 so a switch can branch on the label;
 * ordinals with no entry keep 0.
 */
package app.core;

public abstract class SwitchMapHolder {
    // Case labels indexed by ValueKind ordinal
    public static final int[] SWITCH_MAP = new int[ValueKind.values().length];

    static {
        try {
            // Each store sits in its own try, so one caught NoSuchFieldError leaves the other
            // entries set.
            SWITCH_MAP[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[4] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[5] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[6] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[7] = 8;
        } catch (NoSuchFieldError e) {
        }
        // Labels stop following ordinal order here: ordinals 10 and 11 get 9 and 10, while
        // ordinals 8 and 9 below get 11 and 12.
        try {
            SWITCH_MAP[10] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[11] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[8] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[9] = 12;
        } catch (NoSuchFieldError e) {
        }
    }
}
