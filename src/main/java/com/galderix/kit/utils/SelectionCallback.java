/*
 * Reports a selected Integer id together with a boolean action flag.
 */
package com.galderix.kit.utils;

public interface SelectionCallback {
    void onSelected(Integer id, boolean action);
}
