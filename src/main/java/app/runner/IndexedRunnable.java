package app.runner;

import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.ui.toolbox.MediaItem;

/**
 * Posted to the main thread by the image format batch (UiTask kind 11) before each item is
 * converted: the item at index is shown as in progress (status 1, no size or data yet), as
 * ImageCompressTask mode 0 does for the compress batch. The result follows as ItemUpdateTask.
 */
public final class IndexedRunnable implements Runnable {
    public final ConvertDialog dialog;
    public final int index;
    public final int kind;

    public IndexedRunnable(ConvertDialog dialog, int index, int kind) {
        this.dialog = dialog;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ConvertDialog dialog = this.dialog;
        // The list may have changed before this runs; an index out of range is skipped.
        if (this.index < 0 || this.index >= dialog.items.size()) {
            return;
        }
        MediaItem item = (MediaItem) dialog.items.get(this.index);
        item.frameCount = 1;
        item.lastModified = 0L;
        item.data = null;
        dialog.listAdapter.notifyItemChanged(this.index);
        dialog.refreshImageFormatProgress();
    }
}
