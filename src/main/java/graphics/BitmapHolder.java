package graphics;

import android.graphics.Bitmap;

/** Holds the bitmap handed to a background colour task. */
public final class BitmapHolder {
    public final Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
