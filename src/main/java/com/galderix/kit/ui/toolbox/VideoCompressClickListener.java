/*
 * Handles clicks in the video compression dialog, with the action chosen at construction. The
 * actions are picking a video through VideoPickCallback, starting batch compression on a
 * "vcompress-batch" thread, saving checked finished videos on a "vcompress-save" thread, and
 * showing the preset selector. The compress action uses the dialog's cancelled flag as a busy
 * guard: it returns if the flag is set and sets it before starting work. Both the compress and
 * save actions treat item status 2 as compressed.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;

import java.util.ArrayList;

import common.CardDialog;
import batch.CompressSaveTask;

public final class VideoCompressClickListener implements View.OnClickListener {

    public final int action;
    public final ConvertDialog owner;

    public VideoCompressClickListener(ConvertDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View anchor) {
        ConvertDialog dialog;
        switch (action) {
            case 0:

                dialog = owner;
                // Picking needs a hosting activity; without one a toast appears instead.
                if (LivePhotoUtils.findActivity(dialog.getContext()) == null) {
                    Toast.makeText(dialog.getContext(), "无法选择视频", Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.pickMedia(dialog.getContext(), "video/*", new VideoPickCallback(dialog));
                }
                return;
            case 1:
                dialog = owner;
                if (dialog.cancelled) {
                    return;
                }
                if (dialog.items.isEmpty()) {
                    Toast.makeText(dialog.getContext(), "请先添加视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The preset is read before the thread starts, so later selector changes do not
                // affect this batch. selectedIndex must be a valid index into VIDEO_PRESETS.
                CompressPreset preset = ConvertDialog.VIDEO_PRESETS[dialog.selectedIndex];
                dialog.cancelled = true;
                dialog.backButton.setEnabled(false);
                // Items already at status 2 go back to 0, so the whole list is compressed again
                // with the chosen preset.
                for (int i = 0; i < dialog.items.size(); i++) {
                    CompressImageInfo itemX = (CompressImageInfo) dialog.items.get(i);
                    if (itemX.status == 2) {
                        itemX.status = 0;
                    }
                }
                dialog.listAdapter.notifyDataSetChanged();
                new Thread(new ToolboxTask(dialog, preset, 21), "vcompress-batch").start();
                return;
            case 2:

                dialog = owner;
                ArrayList<CompressImageInfo> selections = new ArrayList<>();
                for (CompressImageInfo item : (ArrayList<CompressImageInfo>) dialog.items) {
                    // Only items that are checked, at status 2 and holding an output file are
                    // saved. If none qualify, a toast is shown and no thread starts.
                    if (item.selected && item.status == 2 &&
                            item.file != null) {
                        selections.add(item);
                    }
                }
                if (selections.isEmpty()) {
                    Toast.makeText(dialog.getContext(), "请先勾选并压缩成功的视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                Context context = dialog.getContext();
                if (context == null) {
                    return;
                }
                // The loading dialog appears before the save thread starts, on the dialog's
                // context.
                CardDialog.showLoadingDialog(context);
                new Thread(new CompressSaveTask(dialog, selections, context, 26),
                        "vcompress-save").start();
                return;
            default:

                dialog = owner;
                dialog.optionSelector.show();
                return;
        }
    }
}
