package callbacks;

import com.galderix.kit.dallara.DallaRa;

/** Page side of DallaRa: the load state of each page, reported by the page's SplashTarget. */
public final class ImageWatcherAdapter {
    public final DallaRa dallaRa;

    public ImageWatcherAdapter(DallaRa dallaRa) {
        this.dallaRa = dallaRa;
    }

    public void updateLoadState(int position, boolean loading, boolean failed) {
        this.dallaRa.onLoadState(position, loading, failed);
    }
}
