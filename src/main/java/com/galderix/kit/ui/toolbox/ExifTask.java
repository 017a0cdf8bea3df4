package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;

import com.galderix.kit.utils.LivePhotoUtils;

import java.io.File;

import common.CardDialog;

/**
 * Mode 0 re-encodes and saves the image. Any other mode dismisses the loading dialog and starts
 * mode 0 on a new thread.
 */
public final class ExifTask implements Runnable {
    public final int mode;
    public final ExifEditDialog owner;
    public final File file;

    public ExifTask(ExifEditDialog owner, File file, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ExifEditDialog dialog = this.owner;
                // Pixels come from this.file, but the output name is built from selectedValue's
                // file name.
                Bitmap bitmap = LivePhotoUtils.decodeDownsampled(4096, this.file.getAbsolutePath());
                File file = (File) dialog.selectedValue;
                String name = file.getName();
                int dotIndex = name.lastIndexOf('.');
                // Only a dot after the first character splits off the extension: "IMG_1.jpg" gives
                // "IMG_1", while ".jpg" stays whole.
                String baseName = dotIndex > 0 ? name.substring(0, dotIndex) : name;
                String outputName = com.xiaomi.push.service.I0_2.o(baseName, "_exif");
                // The output is always JPEG, whatever the source format.
                // The encoder writes no tags: ExifSaveCallback puts the edited copy's tags back. This
                // runs on the "exif-save" thread, so the save is the one that shows no loading dialog.
                LivePhotoUtils.saveBitmapToFileAsync(dialog.getContext(), bitmap, outputName, Bitmap.CompressFormat.JPEG, 100,
                        new ExifSaveCallback(dialog.getContext(), this.file, new RequestCallback(dialog, 5)));
                break;
            }
            default: {
                ExifEditDialog dialog2 = this.owner;
                CardDialog.dismissLoading();
                new Thread(new ExifTask(dialog2, this.file, 0), "exif-save").start();
                break;
            }
        }
    }
}
