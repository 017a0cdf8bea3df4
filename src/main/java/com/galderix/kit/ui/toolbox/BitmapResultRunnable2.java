/*
 * Applies a finished background bitmap result to a QrCodeActivity, and must run on the main thread
 * because it touches views. Mode 0 takes a generated QR code and either reports failure for a null
 * bitmap or swaps the bitmap into the preview. Any other mode takes a decoded logo: it closes the
 * loading dialog and stores the bitmap as the logo. In both paths the bitmap being replaced is
 * recycled before the new one takes its place.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import common.CardDialog;

public final class BitmapResultRunnable2 implements Runnable {
    public final int mode;

    public final QrCodeActivity host;

    public final Bitmap bitmap;

    public BitmapResultRunnable2(QrCodeActivity host, Bitmap bitmap, int i) {
        this.mode = i;
        this.host = host;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BitmapResultRunnable2 task = this;
                QrCodeActivity host = task.host;
                // Re-enabled before the null check, so a failed generation still lets the user try
                // again.
                host.generateButton.setEnabled(true);
                if (task.bitmap == null) {
                    Toast.makeText(host.getContext(), "生成失败（内容过长或不支持）", Toast.LENGTH_SHORT).show();
                    break;
                }
                Bitmap newBmp = task.bitmap;
                Bitmap oldBmp = host.qrBitmap;
                // The identity check keeps a repeat delivery of the same bitmap from recycling the
                // one about to be shown.
                if (oldBmp != null && oldBmp != newBmp && !oldBmp.isRecycled()) {
                    host.qrBitmap.recycle();
                }
                host.qrBitmap = newBmp;
                host.previewImage.setImageBitmap(newBmp);
                host.previewImage.setVisibility(View.VISIBLE);
                host.panel.setVisibility(View.GONE);
                // The hint shows the output size, e.g. 512×512 for a 512 by 512 code.
                host.hintText.setText("输出 " + newBmp.getWidth() + "×" + newBmp.getHeight());
                break;
            default:
                QrCodeActivity target = this.host;
                CardDialog.dismissLoading();
                if (this.bitmap == null) {
                    Toast.makeText(target.getContext(), "图片解码失败", Toast.LENGTH_SHORT).show();
                } else {
                    Bitmap previousLogo = target.logoBitmap;
                    if (previousLogo != null && previousLogo != this.bitmap && !previousLogo.isRecycled()) {
                        previousLogo.recycle();
                    }
                    target.logoBitmap = this.bitmap;
                    Toast.makeText(target.getContext(), "LOGO 已添加", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
