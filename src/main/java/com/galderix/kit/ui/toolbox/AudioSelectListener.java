/*
 * Receives two callbacks for the audio dialog: a format choice by index, which retitles the dialog
 * and rebuilds its list adapter, and a picked audio uri, which starts a background load.
 */
package com.galderix.kit.ui.toolbox;

import android.net.Uri;

import app.color.MediaTask;
import common.CardDialog;
import com.galderix.kit.utils.ImageUriCallback;

public final class AudioSelectListener implements IndexCallback, ImageUriCallback {
    public final ConvertDialog panel;

    public AudioSelectListener(ConvertDialog convertPanel) {
        this.panel = convertPanel;
    }

    @Override
    public void onSelected(int index) {
        ConvertDialog convertPanel = this.panel;
        convertPanel.selectedIndex = index;
        convertPanel.titleText.setText(ConvertDialog.AUDIO_FORMATS[index].label);
        // A new adapter over the same items list is built so rows show the newly chosen format
        // label; code reading listAdapter afterwards gets the replacement.
        convertPanel.listAdapter = new ToolAdapter(convertPanel, convertPanel.items, ConvertDialog.AUDIO_FORMATS[convertPanel.selectedIndex].label, 1);
        convertPanel.recyclerView.setAdapter(convertPanel.listAdapter);
    }

    @Override
    public void onImageUri(Uri uri) {
        ConvertDialog convertPanel = this.panel;
        // A null uri returns before the loading dialog is shown.
        if (uri == null) {
            return;
        }
        CardDialog.showLoadingDialog(convertPanel.getContext());
        new Thread(new MediaTask(convertPanel, uri, 21), "audio-pick").start();
    }
}
