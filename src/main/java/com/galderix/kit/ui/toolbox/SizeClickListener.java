/*
 * Routes a click on a CanvasSizeActivity control by the mode fixed at construction, reading and
 * writing the activity's width, height, sliders, background colour and preview bitmap directly.
 * Saving writes the existing preview if there is one. Otherwise it validates the size and starts a
 * background SolidGenTask behind a loading dialog.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.galderix.kit.utils.ColorPickerDialogBuilder;
import com.galderix.kit.utils.LivePhotoUtils;
import common.CardDialog;
import app.dispatch.ActionListener;

/**
 * Click handler shared by the CanvasSizeActivity buttons. Mode 0 opens the colour picker, 1 swaps
 * width and height, and every other mode saves the image.
 */
public final class SizeClickListener implements View.OnClickListener {
    public final int mode;
    public final CanvasSizeActivity target;

    public SizeClickListener(CanvasSizeActivity solidColorDialog, int i) {
        this.mode = i;
        this.target = solidColorDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 1: {
                // Swaps width and height; the sliders' listeners refresh the labels and preview.
                CanvasSizeActivity dialog = this.target;
                // Example: 1080 × 1920 becomes 1920 × 1080. The fields are swapped before the
                // sliders are set, so any slider listener reads the new values.
                int w = dialog.width;
                dialog.width = dialog.height;
                dialog.height = w;
                dialog.widthSlider.setValue(dialog.width);
                dialog.heightSlider.setValue(dialog.height);
                dialog.widthText.setText(dialog.width + "px");
                dialog.heightText.setText(dialog.height + "px");
                dialog.updatePreview();
                return;
            }
            case 0:
                CanvasSizeActivity solidColorDialog = this.target;
                ColorPickerDialogBuilder dialogBuilder = ColorPickerDialogBuilder.create(solidColorDialog.getContext());
                // Seeds the picker with the current background colour. The chosen colour goes to
                // ActionListener mode 20, and the cancel button has no listener.
                dialogBuilder.initialColors[0] = solidColorDialog.backgroundColor;
                dialogBuilder.showAlphaSlider = true;
                dialogBuilder.showHexEdit = true;
                dialogBuilder.setPositiveListener(new ActionListener(solidColorDialog, 20));
                dialogBuilder.dialogBuilder.setNegativeButton("取消", null);
                dialogBuilder.buildDialog().show();
                return;
            default:
                CanvasSizeActivity solidColorDialog2 = this.target;
                Bitmap bitmap = solidColorDialog2.previewBitmap;
                if (bitmap == null) {
                    // No preview yet: generate the image in the background if the size is valid
                    int i = solidColorDialog2.width;
                    // Both sides must be in 1..4096; for example 5000 × 100 or 0 × 100 falls
                    // through to the toast.
                    if (i > 0) {
                        int height = solidColorDialog2.height;
                        if (height > 0 && i <= 4096 && height <= 4096) {
                            int currentColor = solidColorDialog2.backgroundColor;
                            // Size and colour are passed as values read now, so slider changes
                            // made while the thread runs do not alter this image.
                            CardDialog.showLoadingDialog(solidColorDialog2.getContext());
                            new Thread(new SolidGenTask(solidColorDialog2, i, height, currentColor), "solid-gen-save").start();
                            return;
                        }
                    }
                    Toast.makeText(solidColorDialog2.getContext(), (CharSequence) "宽高须在 96~4096 内", 0).show();
                    return;
                }
                // An existing preview is saved as PNG with the label "solid", and the outcome goes
                // to RequestCallback mode 12.
                LivePhotoUtils.saveBitmap(solidColorDialog2.getContext(), bitmap, "solid", Bitmap.CompressFormat.PNG, new RequestCallback(solidColorDialog2, 12));
                return;
        }
    }
}
