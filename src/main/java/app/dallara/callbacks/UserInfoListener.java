package app.dallara.callbacks;

import android.net.Uri;

/** Told when the live-photo mode of the picture DallaRa shows is switched. */
public interface UserInfoListener {
    void onLiveModeChanged(boolean enabled, Uri uri);
}
