/*
 * Single-method callback that passes an int index to its implementer.
 */
package com.galderix.kit.ui.toolbox;

public interface IndexCallback {
    void onSelected(int index);
}
