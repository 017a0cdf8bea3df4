package com.galderix.kit.utils;

import java.util.ArrayList;

/**
 * Implementers may name the element type; raw implementers cast it themselves.
 */
public interface ListResultCallback<T> {
    void accept(ArrayList<T> result);
}
