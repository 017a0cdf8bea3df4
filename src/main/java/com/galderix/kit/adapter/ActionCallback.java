/*
 * Declares one no-argument callback, onConfirm, with no return value.
 */
package com.galderix.kit.adapter;

public interface ActionCallback {
    void onConfirm();
}
