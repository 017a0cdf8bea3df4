/*
 * Callback that receives one selected item position as an int.
 */
package com.galderix.kit.adapter;

public interface PositionListener {
    void onPositionSelected(int position);
}
