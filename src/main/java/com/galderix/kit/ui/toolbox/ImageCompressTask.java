/*
 * Runs JPEG compression for the conversion dialog's image list. The default mode walks the items
 * and does the blocking decode and compress work where it runs. It posts every UI change back to
 * the main looper: this class in mode 0 flags an item as in progress, ItemUpdateTask stores each
 * outcome and ActionRunnable finishes the batch. In the code below, sortOrder works as a status: 1
 * is set when work starts, 2 on success and 3 on failure. This class changes item fields and the
 * adapter only inside tasks posted to the main thread.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.galderix.kit.adapter.DataListAdapter;
import com.galderix.kit.utils.LivePhotoUtils;

import java.io.ByteArrayOutputStream;

/**
 * Mode 0 marks one item as being compressed; any other mode compresses every
 * unfinished item as JPEG with the given quality.
 */
public final class ImageCompressTask implements Runnable {

    public final int mode;
    public final ConvertDialog owner;
    public final int value;

    public ImageCompressTask(ConvertDialog dialog, int value, int mode) {
        this.mode = mode;
        this.owner = dialog;
        this.value = value;
    }


    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ConvertDialog dialog = this.owner;
                int index = this.value;
                // The index is checked where the task runs on the main thread, so an index that no
                // longer fits the list is dropped without effect.
                if (index >= 0 && index < dialog.items.size()) {
                    CachedImage item = (CachedImage) dialog.items.get(index);
                    // The item goes back to in-progress with no size or data before its row and
                    // the overall progress are refreshed.
                    item.sortOrder = 1;
                    item.size = 0L;
                    item.data = null;
                    dialog.listAdapter.notifyItemChanged(index);
                    dialog.refreshImageQualityProgress();
                }
                break;
            }
            default: {
                ConvertDialog dialog = this.owner;
                int quality = this.value;
                for (int index = 0; index < dialog.items.size(); index++) {
                    CachedImage item = (CachedImage) dialog.items.get(index);
                    // Items already at 2 are skipped, so running again only processes pending or
                    // failed ones; an item at 3 is tried again.
                    if (item.sortOrder != 2) {
                        new Handler(Looper.getMainLooper()).post(new ImageCompressTask(dialog, index, 0));
                        int targetEdge = 4096;
                        byte[] compressedData = null;
                        Bitmap scaledBitmap = null;
                        try {
                            // decodeDownsampled gets 4096 and the item's name. A null bitmap is
                            // turned into an exception so it takes the same failure path as a
                            // thrown error.
                            scaledBitmap = LivePhotoUtils.decodeDownsampled(targetEdge, item.name);
                            if (scaledBitmap == null) {
                                throw new RuntimeException("decode null");
                            }
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // quality is the 0 to 100 JPEG quality given at construction. A false
                            // return from compress counts as failure.
                            if (!scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)) {
                                throw new RuntimeException("compress return false");
                            }
                            compressedData = baos.toByteArray();
                        } catch (Throwable ignored) {
                            // decode or compress failed; the item is marked as failed below
                        } finally {
                            // Recycling in finally frees the bitmap's pixel memory whether the
                            // compression succeeded or failed.
                            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                scaledBitmap.recycle();
                            }
                        }
                        // Success needs at least one byte of output. A failed decode or empty
                        // output gives status 3 with size 0 and null data.
                        int sortOrder = (compressedData != null && compressedData.length > 0) ? 2 : 3;
                        long compressedSize = compressedData != null ? compressedData.length : 0L;
                        new Handler(Looper.getMainLooper()).post(

                            new ItemUpdateTask(dialog, item, sortOrder, compressedSize, compressedData, index, 0)
                        );
                    }
                }
                // This is posted from the same thread after every per-item post to the same
                // looper, so it runs after all result updates.
                new Handler(Looper.getMainLooper()).post(new ActionRunnable(dialog, 2));
                break;
            }
        }
    }
}
