/*
 * Handles two buttons of an ExifEditDialog: mode 0 picks an image, and any other mode saves the
 * edited EXIF tags. A save starts only when at least one tag differs from its stored original, and
 * it runs on a separate thread named exif-write behind a loading dialog.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.galderix.kit.utils.LivePhotoUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;

import common.CardDialog;
import app.dispatch.ActionListener;

public final class ExifClickListener implements View.OnClickListener {
    public final int mode;
    public final ExifEditDialog owner;

    public ExifClickListener(ExifEditDialog exifEditDialog, int i) {
        this.mode = i;
        this.owner = exifEditDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ExifEditDialog pickDialog = this.owner;
                Activity activity = LivePhotoUtils.findActivity(pickDialog.getContext());
                // Picking needs an Activity found from the dialog's context; without one, a toast
                // is shown and no picker is started.
                if (activity == null) {
                    Toast.makeText(pickDialog.getContext(), "无法选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                LivePhotoUtils.pickImagesWithPermission(activity, 1, new ActionListener(pickDialog, 15));
                return;
            default:
                ExifEditDialog editDialog = this.owner;
                if (editDialog.selectedValue == null) {
                    Toast.makeText(editDialog.getContext(), "请先选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                LinkedHashMap tags = (LinkedHashMap) editDialog.exifTags;
                Iterator keyIter = tags.keySet().iterator();
                while (keyIter.hasNext()) {
                    String tag = (String) keyIter.next();
                    String orig = (String) ((LinkedHashMap) editDialog.sourceLanguage).get(tag);
                    String current = (String) tags.get(tag);
                    // Null and empty compare as equal on both sides, so a tag going from null to
                    // "" is not a change. Only keys of exifTags are checked, so a key that exists
                    // only in sourceLanguage never triggers a save.
                    if (!(orig != null ? orig : "").equals(current != null ? current : "")) {
                        CardDialog.showLoadingDialog(editDialog.getContext());
                        // The first difference found starts the write and returns, so the
                        // remaining tags are not compared.
                        new Thread(new ActionRunnable(editDialog, 3), "exif-write").start();
                        return;
                    }
                }
                Toast.makeText(editDialog.getContext(), "没有修改，无需保存", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
