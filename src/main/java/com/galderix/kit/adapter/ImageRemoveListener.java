package com.galderix.kit.adapter;

import com.galderix.kit.bean.Image;

import java.util.ArrayList;

/**
 * Interface for image removal events.
 */
public interface ImageRemoveListener {
    /**
     * Called when an image is removed.
     *
     * @param images       the updated image list
     * @param removedImage the image that was removed
     */
    void onImageRemoved(ArrayList<Image> images, Image removedImage);
}
