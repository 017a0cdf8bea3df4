/*
 * Callback reporting a total size together with a directory count.
 */
package com.galderix.kit.utils;

public interface SizeCallback {
    void onSizeChanged(int totalSize, int dirCount);
}
