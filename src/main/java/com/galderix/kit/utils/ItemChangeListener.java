/*
 * Callback for list content changes: either one item at an index with a string, or a count of
 * items from a start position.
 */
package com.galderix.kit.utils;

public interface ItemChangeListener {

    void onItemChanged(int index, String seed);

    void onRangeChanged(int start, int count);
}
