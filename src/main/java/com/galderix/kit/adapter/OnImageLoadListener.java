/*
 * Defines a callback for loading one Image, at a list position, into an ImageView.
 */
package com.galderix.kit.adapter;

import android.widget.ImageView;

import com.galderix.kit.bean.Image;

public interface OnImageLoadListener {
    void loadImage(int position, Image image, ImageView imageView);
}
