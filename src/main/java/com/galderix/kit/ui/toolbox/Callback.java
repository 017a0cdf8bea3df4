/*
 * Single-method callback interface whose onComplete takes no arguments.
 */
package com.galderix.kit.ui.toolbox;

public interface Callback {
    void onComplete();
}
