package app.dallara.callbacks;

import android.net.Uri;

import com.galderix.kit.dallara.DallaRa;

/**
 * State listener of DallaRa: the page shown, each frame of the open/close animation, and the
 * open (DallaRa.STATE_ENTER_DISPLAYING) and close (DallaRa.STATE_EXIT_HIDING) states.
 */
public interface ImageViewerListener {
    void onPageChanged(int position);

    void onStateChangeUpdate(int position, Uri uri, float fraction, int slot);

    void onStateChanged(DallaRa dallaRa, int position, int size, Uri uri, int state);
}
