/*
 * A callback that reports a chosen item by its integer index.
 */
package com.galderix.kit.adapter;

public interface OnPositionSelectedListener {
    void onItemSelected(int index);
}
