/*
 * Handles the watermark editor's taps by mode: the first two modes both pick the source image,
 * then come cycling the watermark color, picking a watermark image, and saving. Picking a
 * watermark image and saving both require a source bitmap first. The save path reads the editor's
 * fields on the main thread, scales the font size to the source resolution, and hands everything
 * to a WatermarkRenderTask on a "wm-save" thread.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.Toast;

import common.CardDialog;
import com.google.android.material.card.MaterialCardView;
import com.galderix.kit.utils.LivePhotoUtils;

public final class PreviewClickListener implements View.OnClickListener {
    public final int mode;

    public final WatermarkEditActivity owner;

    public PreviewClickListener(WatermarkEditActivity owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.owner.pickImage();
                break;
            case 1:
                this.owner.pickImage();
                break;
            case 2:
                WatermarkEditActivity host = this.owner;
                int nextIndex = 0;
                // Only the first four palette entries are searched; if the current color is not
                // among them the index stays 0 and the next color is entry 1, while entry 3 wraps
                // to entry 0.
                for (int i = 0; i < 4; i++) {
                    if (WatermarkEditActivity.PALETTE_COLORS[i] == host.watermarkColor) {
                        nextIndex = i;
                        break;
                    }
                }
                int nextIndex2 = (nextIndex + 1) % 4;
                host.watermarkColor = WatermarkEditActivity.PALETTE_COLORS[nextIndex2];
                ((MaterialCardView) host.watermarkCard).setCardBackgroundColor(host.watermarkColor | 0xFF000000);
                host.applyWatermarkSettings();
                break;
            case 3:
                WatermarkEditActivity page = this.owner;
                if (page.sourceBitmap == null) {
                    Toast.makeText(page.getContext(), "请先选择图片", Toast.LENGTH_SHORT).show();
                    break;
                }
                Activity activity = LivePhotoUtils.findActivity(page.getContext());
                if (activity == null) {
                    Toast.makeText(page.getContext(), "无法选择水印图片", Toast.LENGTH_SHORT).show();
                    break;
                }
                LivePhotoUtils.pickImagesWithPermission(activity, 1, new WatermarkPickCallback(page, 1));
                break;
            default:
                WatermarkEditActivity editor = this.owner;
                if (editor.sourceBitmap == null) {
                    Toast.makeText(editor.getContext(), "请先选择图片", Toast.LENGTH_SHORT).show();
                    break;
                }
                CardDialog.showLoadingDialog(editor.getContext());
                Bitmap src = editor.sourceBitmap;
                int w = src.getWidth();
                int h = src.getHeight();
                Bitmap watermark = editor.watermarkBitmap;
                boolean hasWm = watermark != null && !watermark.isRecycled();
                float density = editor.getContext().getResources().getDisplayMetrics().density;
                float safeSize = editor.size * density;
                Rect imageRect = editor.watermarkOverlay.getImageRect();
                float renderFontSize;
                // Scale the on-screen text size to the source image resolution
                if (imageRect != null && imageRect.width() > 0 && imageRect.height() > 0) {
                    float previewMin = Math.min(imageRect.width(), imageRect.height());
                    renderFontSize = Math.max(8.0f, Math.min(w, h) / previewMin * safeSize);
                } else {
                    // Without a measured preview, a 360 dp preview is assumed, e.g. 720 px at
                    // density 2.
                    float previewMin = density * 360.0f;
                    renderFontSize = Math.max(8.0f, Math.min(w, h) / previewMin * safeSize);
                }
                // Opacity is scaled by 2.55, so 100 maps to 255.
                int alpha = Math.round(editor.opacity * 2.55f);
                new Thread(new WatermarkRenderTask(editor, hasWm, src, alpha, renderFontSize), "wm-save").start();
                break;
        }
    }
}
