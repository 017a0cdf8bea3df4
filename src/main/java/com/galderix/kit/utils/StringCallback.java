/*
 * A single-method callback that receives one string.
 */
package com.galderix.kit.utils;

public interface StringCallback {
    void accept(String s);
}
