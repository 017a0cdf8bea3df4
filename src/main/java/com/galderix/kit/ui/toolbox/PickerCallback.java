/*
 * Serves as both callbacks for a ToolboxScreenJ. A preset index updates the chosen preset and its
 * label. A picked image URI replaces the previous selection and starts background work on it.
 */
package com.galderix.kit.ui.toolbox;

import android.net.Uri;
import com.galderix.kit.utils.ImageUriCallback;

import java.io.File;

/**
 * Handles both a quality preset choice and a picked image for ToolboxScreenJ.
 */
public final class PickerCallback implements ImageUriCallback, IndexCallback {
    public final ToolboxScreenJ owner;

    public PickerCallback(ToolboxScreenJ owner) { this.owner = owner; }

    @Override
    public void onSelected(int index) {
        owner.selectedPreset = index;
        // An index outside PRESETS throws ArrayIndexOutOfBoundsException.
        owner.qualityLabel.setText(ToolboxScreenJ.PRESETS[index].title);
    }

    @Override
    public void onImageUri(Uri uri) {
        ToolboxScreenJ ctx = owner;
        if (uri == null) return;
        ctx.selectedUri = uri;
        // Any earlier compressed output is deleted and forgotten. A loading dialog is then shown
        // before ToolboxTask runs on a thread named "vgif-meta".
        File file = ctx.compressedFile;
        if (file != null) {
            try { file.delete(); } catch (Exception ignored) {}
        }
        ctx.compressedFile = null;
        common.CardDialog.showLoadingDialog(ctx.getContext());
        new Thread(new ToolboxTask(ctx, uri, 26), "vgif-meta").start();
    }
}
