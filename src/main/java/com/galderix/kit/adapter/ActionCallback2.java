/*
 * Callback with one no-argument method that takes and returns nothing.
 */
package com.galderix.kit.adapter;

public interface ActionCallback2 {
    void execute();
}
