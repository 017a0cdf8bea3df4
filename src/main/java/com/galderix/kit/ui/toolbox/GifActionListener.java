/*
 * Handles the buttons of the GIF-to-video dialog, with one instance per button; its action code
 * picks the branch. All branches work on the shared ConvertDialog: adding a GIF hands the pick to
 * GifPickCallback, and converting starts a MediaTask thread with the quality stored in
 * selectedIndex. Saving collects the checked, converted items and starts a CompressSaveTask thread
 * behind a loading dialog. Any other code opens the options popup.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.color.MediaTask;
import common.CardDialog;
import app.convert.ConvertParams;
import batch.CompressSaveTask;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;

import java.util.ArrayList;

/**
 * 处理 GIF 转视频对话框中用户可触发的各类界面操作：添加 GIF、批量转换、保存已转换的结果以及打开参数选择。
 */
public final class GifActionListener implements View.OnClickListener {

    /**
     * 0 picks a GIF, 1 converts all items, 2 saves results, and any other value shows
     * optionSelector.
     */
    public final int action;
    public final ConvertDialog owner;

    public GifActionListener(ConvertDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                ConvertDialog owner0 = owner;
                // The Activity lookup only decides whether picking may start; pickMedia itself
                // gets the dialog's context.
                if (LivePhotoUtils.findActivity(owner0.getContext()) == null) {
                    Toast.makeText(owner0.getContext(), "无法选择GIF",
                            Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.pickMedia(owner0.getContext(), "image/gif",
                            new GifPickCallback(owner0));
                }
                break;
            case 1:
                ConvertDialog owner1 = owner;
                // cancelled serves as a busy flag: while it is true, further clicks are ignored,
                // and it is set here before the worker thread starts.
                if (!owner1.cancelled) {
                    if (owner1.items.isEmpty()) {
                        Toast.makeText(owner1.getContext(), "请先添加GIF",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The index is the one GifPickCallback.onSelected stores; it must lie
                        // inside VIDEO_QUALITIES.
                        ConvertParams selParams = ConvertDialog.VIDEO_QUALITIES[owner1.selectedIndex];
                        owner1.cancelled = true;
                        owner1.backButton.setEnabled(false);
                        for (int i = 0; i < owner1.items.size(); i++) {
                            GifItem item = (GifItem) owner1.items.get(i);
                            // Items at status 2, which the save branch requires, are reset to 0
                            // before the batch, so they cannot be saved until their status becomes
                            // 2 again.
                            if (item.status == 2) {
                                item.status = 0;
                            }
                        }
                        // Refreshes the list before the thread starts so the reset statuses show
                        // at once.
                        owner1.listAdapter.notifyDataSetChanged();
                        new Thread(new MediaTask(owner1, selParams, 29),
                                "gif2video-batch").start();
                    }
                }
                break;
            case 2:
                ConvertDialog owner2 = owner;
                ArrayList<GifItem> selected = new ArrayList<>();
                for (GifItem item : (ArrayList<GifItem>) owner2.items) {
                    // An item qualifies only if it is checked, at status 2 and has an output file.
                    if (item.checked && item.status == 2 && item.outputFile != null) {
                        selected.add(item);
                    }
                }
                if (selected.isEmpty()) {
                    Toast.makeText(owner2.getContext(), "请先勾选并转换成功的GIF",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Context ctx = owner2.getContext();
                    // With a null context neither the loading dialog nor the save thread starts,
                    // and no toast is shown.
                    if (ctx != null) {
                        CardDialog.showLoadingDialog(ctx);
                        new Thread(new CompressSaveTask(owner2, selected, ctx, 19),
                                "gif2video-save").start();
                    }
                }
                break;
            default:
                owner.optionSelector.show();
                break;
        }
    }
}
