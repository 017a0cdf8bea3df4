/*
 * Decodes an image for an ImageConvertDialog and returns the Bitmap on the main looper wrapped in
 * a BitmapDecodeRunnable. Type 0 passes source to LivePhotoUtils.decodeDownsampled and posts with
 * type 1. Any other type treats source as Base64 text, optionally behind a data: prefix, and posts
 * with type 2. Either way the bitmap may be null and is posted regardless, so the receiver must
 * handle null.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.galderix.kit.utils.LivePhotoUtils;

public final class BitmapLoadTask2 implements Runnable {
    public final int type;
    public final ImageConvertDialog target;
    public final String source;

    public BitmapLoadTask2(ImageConvertDialog dialog, String source, int i) {
        this.type = i;
        this.target = dialog;
        this.source = source;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ImageConvertDialog dialog = this.target;
                dialog.getClass();
                // Passes a bound of 1600 and the source to decodeDownsampled; the bitmap, possibly
                // null, is posted as type 1.
                Bitmap bitmap = LivePhotoUtils.decodeDownsampled(1600, this.source);
                new Handler(Looper.getMainLooper()).post(new BitmapDecodeRunnable(dialog, bitmap, 1));
                break;

            // Decodes a Base64 image, with or without a data: URI prefix.
            default:
                String parseUrl = this.source;
                ImageConvertDialog convertDialog = this.target;
                convertDialog.getClass();
                Bitmap bitmap2 = null;
                try {
                    if (parseUrl.startsWith("data:")) {
                        // Everything up to the first comma is dropped:
                        // "data:image/png;base64,AAAA" leaves "AAAA". A data: string with no comma
                        // is decoded whole.
                        int idx = parseUrl.indexOf(",");
                        if (idx >= 0) {
                            parseUrl = parseUrl.substring(idx + 1);
                        }
                    }
                    // Base64 flag 0 is DEFAULT. Invalid Base64 throws and the throw is swallowed,
                    // and decodeByteArray returns null for bytes it cannot read; either way
                    // bitmap2 stays null and is still posted.
                    byte[] data = Base64.decode(parseUrl, 0);
                    bitmap2 = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Throwable th) {
                }
                new Handler(Looper.getMainLooper()).post(new BitmapDecodeRunnable(convertDialog, bitmap2, 2));
                break;
        }
    }
}
