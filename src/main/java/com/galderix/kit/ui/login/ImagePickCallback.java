package com.galderix.kit.ui.login;

import android.content.Intent;

import com.galderix.kit.ui.toolbox.ImageCropActivity;
import com.galderix.kit.utils.ItemsCallback;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Image-pick result for the avatar.
 *
 * <p>Hands the first picked image off to {@link ImageCropActivity} for cropping. Also the birthday
 * wheels' pick (androidx.fragment.app.f_2 kind 1): stored and shown on the birthday row.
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

  /** month is zero-based, as in Calendar; the chosen day at noon, in seconds, is the birthday sent. */
  public void onDateSelected(int year, int month, int day) {
    Calendar chosen = Calendar.getInstance();
    chosen.set(year, month, day, 12, 0, 0);
    activity.birthday = (int) (chosen.getTimeInMillis() / 1000L);
    RegisterActivity.setBirthdayText(activity.binding.titleText, year, month, day);
  }
}
