package errors;

import com.galderix.kit.ui.toolbox.ExportedVideosDialog;
import com.galderix.kit.ui.toolbox.ImageItem;

/**
 * Posted on the main thread when one video of the mute batch failed: marks the row failed (state
 * 3, the message kept in mimeType as the row binder reads it) and refreshes row and progress.
 */
public final class ErrorIndexTask implements Runnable {
    public final ExportedVideosDialog host;
    public final ImageItem item;
    public final String error;
    public final int index;
    public final int kind;

    public ErrorIndexTask(ExportedVideosDialog host, ImageItem item, String error, int index, int kind) {
        this.host = host;
        this.item = item;
        this.error = error;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void run() {
        item.orientation = 3;
        item.position = 0;
        item.mimeType = error;
        host.adapter.notifyItemChanged(index);
        host.updateProgress();
    }
}
