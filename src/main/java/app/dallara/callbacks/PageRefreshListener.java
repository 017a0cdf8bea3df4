package app.dallara.callbacks;

import android.net.Uri;

/** Long press on the picture DallaRa shows. */
public interface PageRefreshListener {
    void onImageLongPress(Uri uri, int position);
}
