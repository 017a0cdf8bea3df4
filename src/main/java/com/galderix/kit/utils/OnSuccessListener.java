/*
 * No-argument callback that signals an operation succeeded, passing no result.
 */
package com.galderix.kit.utils;

public interface OnSuccessListener {
    void onSuccess();
}
