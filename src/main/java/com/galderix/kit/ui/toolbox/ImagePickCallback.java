/*
 * Receives picked file paths and passes only the first one, as the image_path extra, to a
 * follow-up screen. Mode 0 opens CardScanActivity with request code 1002, and any other mode opens
 * ImageCropActivity with 1001, so the caller's result handling can tell the two apart. An empty
 * list starts nothing.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Activity;
import android.content.Intent;

import com.galderix.kit.utils.ItemsCallback;

import java.util.ArrayList;

public final class ImagePickCallback implements ItemsCallback {

    public final int mode;

    public final Activity activity;

    public ImagePickCallback(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void deliver(ArrayList paths) {
        Activity activity = this.activity;
        switch (mode) {
            case 0: {
                if (!paths.isEmpty()) {
                    String path = (String) paths.get(0);
                    Intent intent = new Intent(activity, CardScanActivity.class);
                    intent.putExtra("image_path", path);
                    activity.startActivityForResult(intent, 1002);
                }
                return;
            }
            default: {
                if (!paths.isEmpty()) {
                    String path = (String) paths.get(0);
                    Intent intent = new Intent(activity, ImageCropActivity.class);
                    intent.putExtra("image_path", path);
                    activity.startActivityForResult(intent, 1001);
                }
            }
        }
    }
}
