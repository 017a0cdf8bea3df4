/*
 * Runs on the main handler after a file load. It shows the loaded file in the viewer only if that
 * load still matches the viewer's active position and slot. It also skips the file when the viewer
 * is no longer visible, and defers while Live Photo detection is running for the URI.
 */
package app.dallara.callbacks;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.LivePhotoUtils;

import java.io.File;

/**
 * 展示图片 Runnable
 */
public final class ImageShowRunnable implements Runnable {
    private final DallaRa watcher;
    private final int position;
    private final int slot;
    private final File file;
    private final ImageView imageView;
    private final Uri uri;

    public ImageShowRunnable(DallaRa watcher, int position, int slot, File file,
                             ImageView imageView, Uri uri) {
        this.watcher = watcher;
        this.position = position;
        this.slot = slot;
        this.file = file;
        this.imageView = imageView;
        this.uri = uri;
    }

    @Override
    public final void run() {
        // This is a stale-result guard. A null file, which is what the loader posts on failure, or
        // a missing file is dropped without changing the view.
        if (position != watcher.activePosition || slot != watcher.activeSlot
                || file == null || !file.exists() || watcher.getVisibility() != View.VISIBLE) {
            return;
        }
        // This runs before the Live Photo check, so the image view is prepared even when showing
        // the file is deferred.
        watcher.prepareImageView(imageView);
        // 仍在检测 Live Photo 时不展示文件
        String uriString = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        // A file-scheme URI is checked by its bare path and any other URI by its full string, so
        // the key must match the form LivePhotoUtils stores.
        if (LivePhotoUtils.isLiveChecking(uriString)) return;
        watcher.showFile(file, imageView, slot, position, 0);
    }
}
