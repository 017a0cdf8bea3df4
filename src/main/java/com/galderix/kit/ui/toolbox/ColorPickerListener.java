/*
 * Serves ColorPickerActivity2 through two callbacks. An index selection is stored as zoomMode and
 * passed to copyColor. A delivered URI list uses only its first entry: a loading dialog opens and
 * a MediaTask on a thread named color-decode processes it.
 */
package com.galderix.kit.ui.toolbox;

import com.galderix.kit.utils.ItemsCallback;
import common.CardDialog;
import app.color.MediaTask;

import java.util.ArrayList;

/**
 * 颜色选择器监听器
 */
public final class ColorPickerListener implements IndexCallback, ItemsCallback {
    public final ColorPickerActivity2 owner;

    public ColorPickerListener(ColorPickerActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int index) {
        ColorPickerActivity2 activity = this.owner;
        activity.zoomMode = index;
        activity.copyColor(index);
    }

    @Override
    public void deliver(ArrayList uris) {
        ColorPickerActivity2 activity = this.owner;
        // An empty list returns before any loading dialog is shown.
        if (uris.isEmpty()) {
            return;
        }
        String uriString = (String) uris.get(0);
        CardDialog.showLoadingDialog(activity.getContext());
        new Thread(new MediaTask(activity, uriString, 25), "color-decode").start();
    }
}
