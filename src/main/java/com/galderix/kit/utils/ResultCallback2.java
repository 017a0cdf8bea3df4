/*
 * Receives a selection that is either a text id or an Image.
 */
package com.galderix.kit.utils;

import com.galderix.kit.bean.Image;

public interface ResultCallback2 {
    void onTextSelected(String id);
    void onImageSelected(Image image);
}
