package com.galderix.kit.utils;

public interface IndexCallback {
    /**
     * Single-method callback that hands an int, named factor, to its implementer.
     */
    void onIndex(int factor);
}
