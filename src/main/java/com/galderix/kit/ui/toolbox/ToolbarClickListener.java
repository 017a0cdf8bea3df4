/*
 * Handles the toolbar clicks of ImageCornerActivity, with the action chosen by mode. Modes 0 and 1
 * both start image picking, mode 2 toggles a marked state shown by a button tint and a toast, and
 * any other mode saves the blurred result. Saving reuses the cached bitmap when the radius has not
 * changed and otherwise renders on a background thread.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.galderix.kit.utils.LivePhotoUtils;
import common.CardDialog;

public final class ToolbarClickListener implements View.OnClickListener {
  public final ImageCornerActivity host;

  public final int mode;

  public ToolbarClickListener(ImageCornerActivity host, int mode) {
    this.mode = mode;
    this.host = host;
  }

  @Override
  public final void onClick(View v) {
    switch (this.mode) {
      case 1:
        this.host.pickImageForBlur();
        break;
      case 2:
        // Flips busy, then tints the round button and shows a short toast when set, or clears the
        // tint and shows a toast when unset.
        this.host.busy = !this.host.busy;
        if (this.host.busy) {
          this.host.roundButton.setColorFilter(this.host.getContext().getColor(2131100470));
          Toast.makeText(this.host.getContext(), "已收藏", 0).show();
        } else {
          this.host.roundButton.clearColorFilter();
          Toast.makeText(this.host.getContext(), "已取消收藏", 0).show();
        }
        break;
      case 0:
        this.host.pickImageForBlur();
        break;
      default:
        // Save action; it needs a source bitmap first.
        ImageCornerActivity host = this.host;
        if (host.sourceBitmap == null) {
          Toast.makeText(host.getContext(), "请先选择图片", 0).show();
        } else {
          // The slider value is rounded to compare with the radius of the cached result: a value
          // of 12.6 gives 13, so a resultBitmap made at 13 is saved directly as PNG. Otherwise a
          // loading dialog is shown and the bitmap is rendered again on the "blur-save" thread.
          int savedRadius = Math.round(this.host.radiusSlider.getValue());
          if (this.host.resultBitmap != null && this.host.lastRadius == savedRadius) {
            LivePhotoUtils.saveBitmap(this.host.getContext(), this.host.resultBitmap, "blur_result", Bitmap.CompressFormat.PNG, new RequestCallback(this.host, 4));
          } else {
            CardDialog.showLoadingDialog(this.host.getContext());
            new Thread(new BitmapTransformTask(this.host, savedRadius, 0), "blur-save").start();
          }
        }
        break;
    }
  }

}
