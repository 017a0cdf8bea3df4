/*
 * Callback that delivers a list of items of type T in a single call.
 */
package com.galderix.kit.utils;

import java.util.ArrayList;

public interface ImageListCallback<T> {
    void onResult(ArrayList<T> list);
}
