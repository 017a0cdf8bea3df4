/*
 * Click handler shared by several buttons of a ConvertDialog, where mode picks the action. Mode 0
 * opens an image picker (limit 30) after seeding SelectedImagePaths with the names already in the
 * list. Mode 1 starts a background compression run using the dialog's selectedIndex as quality.
 * Mode 2 saves the checked items at sortOrder 2 that hold data, on its own thread behind a loading
 * dialog. Any other mode shows the option selector.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.SelectedImagePaths;

import java.util.ArrayList;

import batch.CompressSaveTask;
import common.CardDialog;

public final class ImageCompressClickListener implements View.OnClickListener {
    public final int mode;
    public final com.galderix.kit.ui.toolbox.ConvertDialog owner;


    public ImageCompressClickListener(com.galderix.kit.ui.toolbox.ConvertDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                com.galderix.kit.ui.toolbox.ConvertDialog dialog = owner;
                Activity act = LivePhotoUtils.findActivity(dialog.getContext());
                if (act == null) { Toast.makeText(dialog.getContext(), "无法选择图片", Toast.LENGTH_SHORT).show(); return; }
                ArrayList<String> existing = new ArrayList<>();
                for (CachedImage item : (ArrayList<CachedImage>) dialog.items) { existing.add(item.name); }
                // The shared path list is cleared before the current names are added, so it
                // reflects only this dialog's items when the picker opens.
                SelectedImagePaths.clear();
                SelectedImagePaths.addPaths(existing);
                LivePhotoUtils.pickImagesWithPermission(act, 30, new CompressPickListener(dialog));
                break;
            }
            // Although it is written before case 1, default is chosen only when mode is not 0, 1
            // or 2, because switch matches by value and not by order.
            default:
                owner.optionSelector.show();
                break;
            case 1: { // 开始压缩
                com.galderix.kit.ui.toolbox.ConvertDialog dialog = owner;
                // cancelled is checked and then set before the thread starts. While it stays true,
                // later clicks on this button do nothing.
                if (dialog.cancelled) break;
                if (dialog.items.isEmpty()) { Toast.makeText(dialog.getContext(), "请先添加图片", Toast.LENGTH_SHORT).show(); return; }
                final int quality = dialog.selectedIndex;
                dialog.cancelled = true;
                dialog.backButton.setEnabled(false);
                for (int bi = 0; bi < dialog.items.size(); bi++) {
                    CachedImage it = (CachedImage) dialog.items.get(bi);
                    // Items left at sortOrder 2 by an earlier run are set back to 0. Save mode
                    // only takes items at 2, so these drop out of a save until they reach 2 again.
                    if (it.sortOrder == 2) it.sortOrder = 0;
                }
                dialog.listAdapter.notifyDataSetChanged();
                new Thread(new ImageCompressTask(dialog, quality, 1), "compress-batch").start();
                break;
            }
            case 2: { // 保存
                com.galderix.kit.ui.toolbox.ConvertDialog dialog = owner;
                ArrayList<CachedImage> toSave = new ArrayList<>();
                for (CachedImage item : (ArrayList<CachedImage>) dialog.items) {
                    if (item.selected && item.sortOrder == 2 && item.data != null) { toSave.add(item); }
                }
                if (toSave.isEmpty()) { Toast.makeText(dialog.getContext(), "请先勾选并压缩成功的图片", Toast.LENGTH_SHORT).show(); return; }
                final Context ctx = dialog.getContext();
                // With a null context, nothing is shown and no save thread starts.
                if (ctx != null) {
                    CardDialog.showLoadingDialog(ctx);
                    new Thread(new CompressSaveTask(dialog, toSave, ctx, 21), "compress-save").start();
                }
                break;
            }
        }
    }
}
