package com.galderix.kit.ui.login;

import android.content.Intent;

import com.galderix.kit.ui.toolbox.ImageCropActivity;
import com.galderix.kit.utils.ItemsCallback;

import java.util.ArrayList;

/**
 * Image-pick result for the avatar.
 *
 * <p>Hands the first picked image off to {@link ImageCropActivity} for cropping.
 */
public final class ImagePickCallback implements ItemsCallback {
  public final RegisterActivity activity;

  public ImagePickCallback(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void deliver(ArrayList items) {
    // An empty pick does nothing. With several images, only the first is cropped.
    if (!items.isEmpty()) {
      String imagePath = (String) items.get(0);
      Intent intent = new Intent(activity, ImageCropActivity.class);
      intent.putExtra("image_path", imagePath);
      // The crop result returns to the activity under request code 10001.
      activity.startActivityForResult(intent, 10001);
    }
  }
}
