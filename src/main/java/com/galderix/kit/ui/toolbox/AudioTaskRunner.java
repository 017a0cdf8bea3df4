/*
 * Applies a finished conversion result to one list item and redraws its row, for either the audio
 * dialog or the exported videos dialog. mode picks the branch, and owner and target must match it:
 * mode 0 expects a ConvertDialog and an AudioItem, any other mode an ExportedVideosDialog and an
 * ImageItem, or the casts throw.
 */
package com.galderix.kit.ui.toolbox;

import base.BaseActivity;

import java.io.File;

public final class AudioTaskRunner implements Runnable {
    public final Object target;
    public final File file;
    public final long length;
    public final int position;
    public final int mode;
    public final BaseActivity owner;

    public AudioTaskRunner(BaseActivity owner, Object target, File file, long length, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
        this.file = file;
        this.length = length;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ConvertDialog dialogActivity = (ConvertDialog) this.owner;
                AudioItem audioItem = (AudioItem) this.target;
                audioItem.status = 2;
                audioItem.file = this.file;
                audioItem.length = this.length;
                audioItem.progress = 100;
                // position must be the item's adapter index; that row is redrawn and then the
                // dialog's overall progress is recomputed, and adapter notifications belong on the
                // main thread.
                dialogActivity.listAdapter.notifyItemChanged(this.position);
                dialogActivity.refreshAudioProgress();
                return;
            default:
                // The same file, length and index go into the ImageItem fields named here, with 2
                // and 100 as fixed values.
                ExportedVideosDialog exportedVideoDialog = (ExportedVideosDialog) this.owner;
                ImageItem imageItem = (ImageItem) this.target;
                imageItem.orientation = 2;
                imageItem.file = this.file;
                imageItem.id = this.length;
                imageItem.position = 100;
                exportedVideoDialog.adapter.notifyItemChanged(this.position);
                exportedVideoDialog.updateProgress();
                return;
        }
    }
}
