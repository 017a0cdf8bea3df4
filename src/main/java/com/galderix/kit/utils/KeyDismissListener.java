/*
 * Handles keys on the image picker sheet's dialog and acts only when the back key is released.
 * Mode 0 closes layers in order: first whatever the DallaRa viewer consumes, then the expanded
 * state, then the sheet itself after restoring cached selected paths. Any other mode only forwards
 * back to the viewer.
 */
package com.galderix.kit.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galderix.kit.dallara.DallaRa;

public final class KeyDismissListener implements DialogInterface.OnKeyListener {
    public final int keyMode;
    public final ImagePickerSheet viewer;

    public KeyDismissListener(ImagePickerSheet viewer, int keyMode) {
        this.keyMode = keyMode;
        this.viewer = viewer;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
        switch (keyMode) {
            case 0: {
                ImagePickerSheet viewer = this.viewer;
                viewer.getClass();
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // The press returns false; consuming the release keeps the dialog's own back
                // handling from also running.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                DallaRa imgWatcher = viewer.dallaRa;
                if (imgWatcher != null && imgWatcher.handleBackPressed()) {
                    return true;
                }
                if (ImagePickerSheet.sheetExpanded) {
                    viewer.hideDimView();
                    return true;
                }
                // Restores the selection saved in cachedPaths, then nulls it so a later dismiss
                // does not restore it a second time.
                if (ImagePickerSheet.cachedPaths != null) {
                    SelectedImagePaths.clear();
                    SelectedImagePaths.addPaths(ImagePickerSheet.cachedPaths);
                    ImagePickerSheet.cachedPaths = null;
                }
                ImagePickerSheet.sheetDialog.dismiss();
                return true;
            }
            default: {
                ImagePickerSheet viewer = this.viewer;
                viewer.getClass();
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    DallaRa imgWatcher = viewer.dallaRa;
                    return imgWatcher != null && imgWatcher.handleBackPressed();

                }

            }
        }
        return false;
    }
}
