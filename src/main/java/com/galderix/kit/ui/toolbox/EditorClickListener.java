/*
 * Routes clicks on the image-corner screen by the id given at construction. Ids 0 and 1 start
 * image picking. Id 2 flips a flag on the host and tints or clears its round button. Any other id
 * saves or renders the rounded image. It reads and writes the host's fields directly.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.Toast;

public final class EditorClickListener implements View.OnClickListener {
    public final int id;
    public final ImageCornerActivity owner;

    public EditorClickListener(ImageCornerActivity owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ImageCornerActivity host = this.owner;
        switch(this.id) {
            case 0:
            case 1: {
                host.pickImageForRound();
                return;
            }
            case 2: {
                // The flag is flipped first, and its new value chooses between tinting and
                // clearing, so repeated taps alternate.
                boolean bookmarked = !host.busy;
                host.busy = bookmarked;
                if(bookmarked) {
                    host.roundButton.setColorFilter(host.getContext().getColor(2131100470));
                    Toast.makeText(host.getContext(), "已收藏", Toast.LENGTH_SHORT).show();
                } else {
                    host.roundButton.clearColorFilter();
                    Toast.makeText(host.getContext(), "已取消收藏", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                if(host.sourceBitmap == null) {
                    Toast.makeText(host.getContext(), "请先选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    int radius = Math.round(host.radiusSlider.getValue());
                    // A saved result is reused only when it exists and was made at the slider's
                    // rounded radius. For example, a slider value of 12.6 rounds to 13, so a
                    // lastRadius of 12 triggers a fresh render.
                    if(host.resultBitmap != null && host.lastRadius == radius) {
                        host.saveRoundedResult();
                    } else {
                        host.renderRoundedCorners(true);
                    }
                }
            }
        }
    }
}
