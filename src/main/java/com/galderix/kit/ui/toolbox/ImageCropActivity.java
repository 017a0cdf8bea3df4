/*
 * Screen that shows a crop view for an image file named by the image_path intent extra. onCreate
 * binds the views and stops early when the path is missing. Otherwise it wires the confirm and
 * cancel buttons to CropClickListener with actions 1 and 0 and starts CropRunnable on a background
 * thread named crop-load. onDestroy releases the bitmap field.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.utils.AppUtils;

public class ImageCropActivity extends BaseActivity {
    public static final int DEFAULT_MODE = 0;

    public SquareCropView cropView;
    public AppCompatImageView confirmButton;
    public TextView cancelButton;
    public TextView statusText;

    public String imagePath;
    public Bitmap bitmap;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        setContentView(R.layout.activity_image_crop);
        cropView = findViewById(R.id.cropView);
        confirmButton = findViewById(R.id.confirmButton);
        cancelButton = findViewById(R.id.cancelButton);
        statusText = findViewById(R.id.statusText);

        imagePath = getIntent().getStringExtra("image_path");
        // A null or empty path finishes the activity and returns before any listener or thread is
        // set up.
        if (imagePath == null || imagePath.isEmpty()) {
            Toast.makeText(this, "图片路径无效", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        confirmButton.setOnClickListener(new CropClickListener(this, 1));
        cancelButton.setOnClickListener(new CropClickListener(this, 0));

        new Thread(new CropRunnable(this, 0), "crop-load").start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null and isRecycled checks let onDestroy run whether the bitmap was never set or was
        // already freed.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
