/*
 * Interface for a bitmap blur backend with setup, processing and release calls.
 */
package app.click;

import android.content.Context;
import android.graphics.Bitmap;

public interface BlurEngine {
    boolean blur(Context context, Bitmap image, float radius);
    void process(Bitmap image, Bitmap output);
    void release();
}
