/*
 * Serves QrCodeActivity in two roles. As an ItemsCallback it starts decoding a picked logo on a
 * named background thread. As an IndexListener it stores a picked ARGB color as a hex string and
 * tints a preview card, with the mode choosing the light or the dark slot.
 */
package com.galderix.kit.ui.toolbox;

import java.util.ArrayList;

import app.listener.IndexListener;
import common.CardDialog;
import com.galderix.kit.utils.ItemsCallback;

public final class ColorQrCallback implements IndexListener, ItemsCallback {

    public final int mode;
    public final QrCodeActivity target;

    public ColorQrCallback(QrCodeActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void deliver(ArrayList result) {
        QrCodeActivity context = target;
        // An empty list does nothing and opens no loading dialog; otherwise only the first entry
        // is used, and it must be a String or the cast throws.
        if (!result.isEmpty()) {
            CardDialog.showLoadingDialog(context.getContext());
            String content = (String) result.get(0);
            new Thread(new ToolboxTask(context, content, 15), "qr-logo-decode").start();
        }
    }

    @Override
    public void onIndexChanged(int color) {
        switch (mode) {
            case 0: {
                QrCodeActivity activity = target;
                // %08x keeps the alpha byte and its leading zeros: 0x08112233 becomes "#08112233".
                activity.outputPath = String.format("#%08x", color);
                try {
                    // The hex string is stored before this preview update, so a failed card update
                    // still keeps the chosen color.
                    activity.lightCardView.setCardBackgroundColor(color);
                } catch (Exception ignored) {
                    // 颜色预览更新失败时忽略
                }
                break;
            }
            default:
                QrCodeActivity activity = target;
                activity.contentText = String.format("#%08x", color);
                try {
                    activity.darkCardView.setCardBackgroundColor(color);
                } catch (Exception ignored) {
                    // 颜色预览更新失败时忽略
                }
                break;
        }
    }
}
