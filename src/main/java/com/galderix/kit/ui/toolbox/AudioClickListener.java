/*
 * Handles the three buttons of the audio conversion dialog, chosen by the action code fixed at
 * construction: 0 opens the system picker for audio, 1 starts a batch conversion on a background
 * thread, 2 saves the checked and converted items on another thread, and any other code opens the
 * format selector. Every branch reads or writes state owned by the shared ConvertDialog, mainly
 * its items list, selectedIndex, listAdapter and cancelled flag.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import common.CardDialog;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.AppUtils;
import app.adapter.UpdateTask;
import batch.CompressSaveTask;

import java.util.ArrayList;

public final class AudioClickListener implements View.OnClickListener {
    public final int action;
    public final ConvertDialog panel;

    public AudioClickListener(ConvertDialog convertPanel, int action) {
        this.action = action;
        this.panel = convertPanel;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ConvertDialog convertPanel = this.panel;
                // The picker needs a hosting activity; when the dialog's context resolves to none,
                // a toast is shown instead and nothing is picked.
                if (LivePhotoUtils.findActivity(convertPanel.getContext()) == null) {
                    Toast.makeText(convertPanel.getContext(), "无法选择音频", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    AppUtils.pickMedia(convertPanel.getContext(), "audio/*", new AudioSelectListener(convertPanel));
                    return;
                }
            case 1:
                ConvertDialog convertPanel2 = this.panel;
                // cancelled acts as a busy guard: it is set true just before the batch thread
                // starts, so a second tap while it is still true does nothing.
                if (!convertPanel2.cancelled) {
                    if (convertPanel2.items.isEmpty()) {
                        Toast.makeText(convertPanel2.getContext(), "请先添加音频", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    convertPanel2.cancelled = true;
                    convertPanel2.backButton.setEnabled(false);
                    // Items already at status 2 are reset to 0 with zero progress so they are
                    // converted again; items in any other status keep theirs.
                    for (AudioItem audioItem : (ArrayList<AudioItem>) convertPanel2.items) {
                        if (audioItem.status == 2) {
                            audioItem.status = 0;
                            audioItem.progress = 0;
                        }
                    }
                    convertPanel2.listAdapter.notifyDataSetChanged();
                    // The format handed to the worker is looked up by selectedIndex, which the
                    // format selector sets.
                    new Thread(new CompressSaveTask(convertPanel2, convertPanel2.getContext(), ConvertDialog.AUDIO_FORMATS[convertPanel2.selectedIndex], 14), "audio-batch").start();
                    return;
                }
                return;
            case 2:
                ConvertDialog convertPanel3 = this.panel;
                ArrayList arrayList = new ArrayList();
                for (AudioItem audioItem2 : (ArrayList<AudioItem>) convertPanel3.items) {
                    // Only items that are checked, at status 2 and holding an output file are
                    // saved; two checked items of which one is still at status 0 give a list of
                    // one.
                    if (audioItem2.checked && audioItem2.status == 2 && audioItem2.file != null) {
                        arrayList.add(audioItem2);
                    }
                }
                if (arrayList.isEmpty()) {
                    Toast.makeText(convertPanel3.getContext(), "请先勾选并转换成功的音频", Toast.LENGTH_SHORT).show();
                    return;
                }
                Context context = convertPanel3.getContext();
                // The loading dialog is shown on the UI thread before the save thread starts.
                if (context != null) {
                    AudioFormat audioFormat = ConvertDialog.AUDIO_FORMATS[convertPanel3.selectedIndex];
                    CardDialog.showLoadingDialog(context);
                    new Thread(new UpdateTask(1, convertPanel3, arrayList, context, audioFormat), "audio-save").start();
                    return;
                }
                return;
            default:
                this.panel.optionSelector.show();
                return;
        }
    }
}
