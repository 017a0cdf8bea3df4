package com.galderix.kit.utils;

/**
 * Listener with two string callbacks: onDismiss with a label and onSelect with a path.
 */
public interface StringListener {
    void onDismiss(String label);
    void onSelect(String path);
}
