/*
 * Carries out one of three bitmap jobs for an ImageConvertDialog, picked by mode. Mode 0 encodes
 * the bitmap as a PNG data URI and posts the text and byte count to the main thread through
 * Base64ResultUpdater. Mode 1 and every other mode change the dialog's views directly, so they
 * must run on the main thread. Both close the shared loading indicator before showing a decoded
 * source or result image.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import common.CardDialog;

import java.io.ByteArrayOutputStream;

public final class BitmapDecodeRunnable implements Runnable {
    public final int mode;
    public final ImageConvertDialog owner;
    public final Bitmap bitmap;

    public BitmapDecodeRunnable(ImageConvertDialog owner, Bitmap bitmap, int i) {
        this.mode = i;
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                Bitmap bitmap = this.bitmap;
                ImageConvertDialog owner = this.owner;
                long size = 0L;
                String dataUri = null;
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 100 is passed, but PNG is lossless, so the value does not change the
                    // output. Size is the compressed PNG byte count, not the bitmap's pixel
                    // memory.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    size = bytes.length;
                    // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks and works
                    // as a single data URI string.
                    dataUri = "data:image/png;base64," + Base64.encodeToString(bytes, 2);
                } catch (Throwable e) {
                    // on failure dataUri stays null
                }
                // Posted even when compression threw, with a null URI and size 0, so the receiver
                // must handle that case.
                new Handler(Looper.getMainLooper()).post(new Base64ResultUpdater(owner, dataUri, size));
                return;
            }
            case 1: {
                ImageConvertDialog owner = this.owner;
                // Closed before the null check, so the loading indicator goes away on failure as
                // well as on success.
                CardDialog.dismissLoading();
                Bitmap decoded = this.bitmap;
                if (decoded == null) {
                    Toast.makeText(owner.getContext(), "图片解码失败", 0).show();
                } else {
                    owner.sourceBitmap = decoded;
                    owner.imageView.setImageBitmap(decoded);
                    // Visibility 0 shows the image view and 8 hides the result container, which
                    // switches the dialog to the image preview.
                    owner.imageView.setVisibility(0);
                    owner.resultContainer.setVisibility(8);
                    owner.titleText.setText("源图 " + owner.sourceBitmap.getWidth() + "×" + owner.sourceBitmap.getHeight());
                    owner.fitBitmap();
                }
                return;
            }
            default: {
                ImageConvertDialog owner = this.owner;
                CardDialog.dismissLoading();
                Bitmap decoded = this.bitmap;
                if (decoded == null) {
                    Toast.makeText(owner.getContext(), "解码失败，请检查Base64", 0).show();
                } else {
                    // The previous result bitmap is recycled to free its pixel memory before the
                    // field is replaced. The isRecycled check skips one that is already freed.
                    Bitmap previous = owner.resultBitmap;
                    if (previous != null && !previous.isRecycled()) {
                        owner.resultBitmap.recycle();
                    }
                    owner.resultBitmap = decoded;
                    owner.imageView.setImageBitmap(decoded);
                    owner.imageView.setVisibility(0);
                    owner.resultContainer.setVisibility(8);
                    owner.titleText.setText("解码成功 " + owner.resultBitmap.getWidth() + "×" + owner.resultBitmap.getHeight());
                    owner.fitBitmap();
                }
                return;
            }
        }
    }
}
