/*
 * Two-step image load for the stitch screen. A non-zero mode decodes each file path in items with
 * downsampling, skips any that fail, then posts a mode-0 StitchTask carrying the bitmaps to the
 * main looper. Mode 0 runs there: it closes the loading dialog and swaps the bitmaps into the
 * owner's content list before updating the preview and status. So items holds path strings in one
 * mode and bitmaps in the other.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.galderix.kit.utils.LivePhotoUtils;

import common.CardDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The off-main and main steps of the stitch decode/apply flow.
 */
public final class StitchTask implements Runnable {

    public final int mode;
    public final StitchActivity owner;
    public final ArrayList items;

    public StitchTask(StitchActivity owner, ArrayList items, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                StitchActivity owner = this.owner;
                CardDialog.dismissLoading();

                ArrayList<Bitmap> bitmaps = this.items;

                // When every file failed to decode, the toast shows and the old selection in
                // content stays as it was, because the return comes before clear.
                if (bitmaps.isEmpty()) {
                    Toast.makeText(owner.getContext(), "图片解码失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                List<Bitmap> target = (List<Bitmap>) owner.content;
                target.clear();
                target.addAll(bitmaps);

                if (!target.isEmpty()) {
                    owner.previewImage.setImageBitmap(target.get(0));
                    owner.previewImage.setVisibility(View.VISIBLE);
                    owner.cropCard.setVisibility(View.GONE);
                }
                owner.updateStatus();
                break;
            }
            default: {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                List<String> files = this.items;

                for (String file : files) {
                    Bitmap bitmap = LivePhotoUtils.decodeDownsampled(1600, file);
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }
                }
                // Views may only be touched on the main thread, so the results are handed over
                // through a main-looper Handler.
                new Handler(Looper.getMainLooper()).post(new StitchTask(owner, bitmaps, 0));
                break;
            }
        }
    }
}
