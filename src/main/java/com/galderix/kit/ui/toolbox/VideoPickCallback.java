/*
 * Receives results for the video compression dialog. A non-null picked URI shows a loading dialog
 * and starts a "vcompress-pick" thread running ToolboxTask on it. A selected index becomes the
 * dialog's preset, and its title goes into the dialog's title text.
 */
package com.galderix.kit.ui.toolbox;

import android.net.Uri;

import com.galderix.kit.utils.ImageUriCallback;

import common.CardDialog;

public final class VideoPickCallback implements ImageUriCallback, IndexCallback {

    public final ConvertDialog owner;

    public VideoPickCallback(ConvertDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onImageUri(Uri uri) {
        ConvertDialog dialog = this.owner;
        if (uri != null) {
            CardDialog.showLoadingDialog(dialog.getContext());
            new Thread(new ToolboxTask(dialog, uri, 19), "vcompress-pick").start();
        }
    }

    @Override
    public void onSelected(int index) {
        ConvertDialog dialog = this.owner;
        dialog.selectedIndex = index;
        // The index also reads VIDEO_PRESETS, so it must be in range of that array.
        dialog.titleText.setText(ConvertDialog.VIDEO_PRESETS[index].title);
    }
}
