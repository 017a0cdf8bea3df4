package com.galderix.kit.utils;

import android.net.Uri;

/** Callback for image URI retrieval results. */
public interface ImageUriCallback {
    /**
     * A single abstract method, so a lambda can implement it.
     */
    void onImageUri(Uri uri);
}
