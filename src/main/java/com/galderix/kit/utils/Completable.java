/*
 * Callback interface with one no-argument method for signalling completion.
 */
package com.galderix.kit.utils;

public interface Completable {
    void onComplete();
}
