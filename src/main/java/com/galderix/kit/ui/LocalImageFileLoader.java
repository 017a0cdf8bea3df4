package com.galderix.kit.ui;

import android.content.Context;
import android.net.Uri;

import app.dallara.callbacks.ImageFileLoader;
import com.galderix.kit.utils.LivePhotoUtils;

import java.io.File;

/**
 * Live-photo file source of IssuePostActivity's image viewer (the map's listeners.ViewCallback
 * kind 11, DallaRa.setLivePhotoProvider): gives the viewer the local file behind a picked image so
 * it can look for the embedded motion clip. file: URIs (and bare paths) are used directly; other
 * URIs go through Glide's file cache. Runs off the main thread (DallaRa's loader executor).
 */
public final class LocalImageFileLoader implements ImageFileLoader {
    @Override
    public File loadFile(Context context, Uri uri) throws Exception {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath() != null ? new File(uri.getPath()) : null;
        }
        return LivePhotoUtils.fetchFileWithGlide(context, uri);
    }
}
