/*
 * Serves the GIF-to-video dialog in two roles: it stores the chosen output quality and loads a
 * picked GIF on a background thread.
 */
package com.galderix.kit.ui.toolbox;

import android.net.Uri;

import app.color.MediaTask;
import common.CardDialog;
import com.galderix.kit.utils.ImageUriCallback;

/**
 * 接收选中的 GIF 文件并在后台加载，同时处理输出参数的选择。
 */
public final class GifPickCallback implements ImageUriCallback, IndexCallback {

    public final ConvertDialog owner;

    public GifPickCallback(ConvertDialog owner) {
        this.owner = owner;
    }

    /**
     * Stores index for the later batch conversion and shows its label; an index outside
     * VIDEO_QUALITIES throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onSelected(int index) {
        ConvertDialog owner = this.owner;
        owner.selectedIndex = index;
        owner.titleText.setText(ConvertDialog.VIDEO_QUALITIES[index].label);
    }

    /**
     * A null uri is ignored without showing the loading dialog; otherwise a MediaTask with code 27
     * runs on the gif2video-pick thread.
     */
    @Override
    public void onImageUri(Uri uri) {
        ConvertDialog owner = this.owner;
        if (uri != null) {
            CardDialog.showLoadingDialog(owner.getContext());
            new Thread(new MediaTask(owner, uri, 27), "gif2video-pick").start();
        }
    }
}
