/*
 * Immutable record of three strings plus a weight and a count; the three-argument constructor sets
 * weight and count to 0 for entries that carry no numbers.
 */
package com.galderix.kit.ui.toolbox;

public final class ItemRecord {
    public final String label;
    public final String text;
    public final String code;
    public final double weight;
    public final int count;

    public ItemRecord(String label, String text, String code) {
        this(label, text, code, 0, 0);
    }

    public ItemRecord(String label, String text, String code, double weight, int count) {
        this.label = label;
        this.text = text;
        this.code = code;
        this.weight = weight;
        this.count = count;
    }
}
