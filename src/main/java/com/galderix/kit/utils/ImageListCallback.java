package com.galderix.kit.utils;

import java.util.ArrayList;

public interface ImageListCallback {
    /**
     * Delivers the resulting list of items to the caller.
     */
    void onResult(ArrayList list);
}
