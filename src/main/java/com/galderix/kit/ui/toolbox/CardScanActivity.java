/*
 * Reads an image path from the launching Intent and closes at once with a toast when the path is
 * null or empty. Otherwise it wires the cancel and confirm buttons to one shared listener, shows
 * the progress view and status text, and starts CardScanRunnable on a named background thread. The
 * activity owns the bitmap field and recycles it when destroyed.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.utils.AppUtils;

import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * 证件扫描 Activity：从 Intent extra 读入图片路径，并在后台线程中识别证件边缘。
 */
public class CardScanActivity extends BaseActivity {

    /**
     * Assigned 0 in the static block below rather than at the declaration.
     */
    public static final int DEFAULT_MODE;

    public CropImageView cropView;
    public AppCompatImageView imageButton;
    public TextView confirmButton;
    public TextView resultText;
    public TextView statusText;
    public View progressView;

    public String imagePath;
    /**
     * Left null when onCreate finishes early, so onDestroy has to check it.
     */
    public Bitmap bitmap;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        setContentView(R.layout.content_card_scan);

        cropView = findViewById(R.id.crop_image_view);
        imageButton = findViewById(R.id.cancel_image_button);
        confirmButton = findViewById(R.id.confirm_image_button);
        resultText = findViewById(R.id.image_scan_result);
        statusText = findViewById(R.id.status_text);
        progressView = findViewById(R.id.scan_progress);

        imagePath = getIntent().getStringExtra("image_path");
        if (imagePath == null || imagePath.isEmpty()) {
            Toast.makeText(this, "图片路径无效", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps the listeners and the detection thread from starting without a
            // path.
            return;
        }

        // One listener class serves both buttons; 0 marks cancel and 1 marks confirm.
        imageButton.setOnClickListener(new CardScanClickListener(this, 0));
        confirmButton.setOnClickListener(new CardScanClickListener(this, 1));

        progressView.setVisibility(View.VISIBLE);
        statusText.setText("正在识别证件边缘…");
        new Thread(new CardScanRunnable(this, 0), "card-scan-detect").start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Skips a bitmap that was never set or has already been recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
