/*
 * Callback that reports an action string, whether it succeeded, and whether it was sending.
 */
package com.galderix.kit.utils;

public interface ActionListener {
    void onAction(String action, boolean success, boolean isSending);
}
