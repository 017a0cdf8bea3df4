/*
 * Callback that receives the current image list and the image that was selected.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.bean.Image;

import java.util.ArrayList;

public interface ImageSelectListener {
    void onImageSelected(ArrayList<Image> images, Image selectedImage);
}
