/*
 * Presents the picker sheet's grid adapter images as a read-only list of Uris. Each element is
 * computed on access from the live adapter, so the list's size and contents follow the adapter.
 */
package com.galderix.kit.utils;

import android.net.Uri;

import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.bean.Image;

import java.util.AbstractList;

public final class ImageUriList extends AbstractList {
    @Override
    public final Object get(int index) {
        ImageSelectAdapter adapter = ImagePickerSheet.gridAdapter;
        Uri result = null;
        Image image = null;
        // A missing image list or an out-of-range index yields null instead of throwing; for
        // example, get(-1) returns null.
        if (adapter.images != null && index >= 0 && index < adapter.images.size()) {
            image = (Image) adapter.images.get(index);
        }
        if (image != null) {
            result = ImagePickerSheet.toUri(image);
        }
        return result;
    }

    @Override
    public final int size() {
        return ImagePickerSheet.gridAdapter.getItemCount();
    }
}
