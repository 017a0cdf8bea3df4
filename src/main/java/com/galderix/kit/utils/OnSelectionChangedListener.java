/*
 * Callback that reports the current selection count together with its allowed maximum.
 */
package com.galderix.kit.utils;

public interface OnSelectionChangedListener {
    void onSelectionChanged(int count, int maxCount);
}
