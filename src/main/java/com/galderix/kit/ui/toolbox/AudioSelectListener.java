package com.galderix.kit.ui.toolbox;

import android.net.Uri;

import app.color.MediaTask;
import app.ui.common.AppUtils;
import com.galderix.kit.utils.ImageUriCallback;

public final class AudioSelectListener implements IndexCallback, ImageUriCallback {
    public final ConvertDialog panel;

    public AudioSelectListener(ConvertDialog convertPanel) {
        this.panel = convertPanel;
    }

    /**
     * Changing the format replaces the adapter instead of updating it, because the format label is
     * passed into the adapter's constructor. The index must be within AUDIO_FORMATS.
     */
    @Override
    public void onSelected(int index) {
        ConvertDialog convertPanel = this.panel;
        convertPanel.selectedIndex = index;
        convertPanel.titleText.setText((String) ConvertDialog.AUDIO_FORMATS[index].b);
        convertPanel.listAdapter = new AudioListAdapter(convertPanel, convertPanel.items, (String) ConvertDialog.AUDIO_FORMATS[convertPanel.selectedIndex].b, 1);
        convertPanel.recyclerView.setAdapter(convertPanel.listAdapter);
    }

    @Override
    public void onFilePicked(Uri uri) {
        ConvertDialog convertPanel = this.panel;
        // A null Uri comes from a cancelled pick, so no loading dialog is shown and no thread is
        // started.
        if (uri == null) {
            return;
        }
        AppUtils.showLoadingDialog(convertPanel.getContext());
        // The loading dialog is shown before the picked file is handled on the audio-pick thread.
        new Thread(new MediaTask(convertPanel, uri, 21), "audio-pick").start();
    }
}
