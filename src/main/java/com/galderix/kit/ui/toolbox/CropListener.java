package com.galderix.kit.ui.toolbox;

/** Listener type accepted by SquareCropView.setOnCropListener (the view keeps no listener). */
public interface CropListener {
}
