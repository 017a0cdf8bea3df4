package com.galderix.kit.utils;

import java.util.ArrayList;

/**
 * Single-method callback delivering a raw ArrayList, so implementers cast the elements.
 */
public interface ItemsCallback {
    void deliver(ArrayList data);
}
