package app.dallara.callbacks;

import android.content.Context;
import android.net.Uri;

/**
 * Loads a picture for DallaRa: the screen loads uri (usually with Glide into a SplashTarget built
 * on callback) and reports through callback.
 */
public interface ImageLoader {
    void loadImage(Context context, Uri uri, SecretToggleCallback callback);
}
