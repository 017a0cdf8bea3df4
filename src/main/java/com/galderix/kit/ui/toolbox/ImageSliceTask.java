/*
 * Cuts StitchActivity's bitmap into an n×n grid on whatever thread runs it, with n taken from the
 * owner's orientation field. The list of tiles is then handed to a ToolboxTask tagged 7 and posted
 * to the main looper. Mode 1 and any other mode instead dismiss the loading dialog and show a
 * decode-failure toast.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;

import common.CardDialog;

/** 图片切割任务：mode 0 把位图切成 n×n 小块并回传主线程，其它 mode 提示解码失败。 */
public final class ImageSliceTask implements Runnable {
    public final int mode;
    public final StitchActivity owner;

    public ImageSliceTask(StitchActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // 切割模式：将原图按 orientation 切成 n×n 个等大 Bitmap
                StitchActivity owner = this.owner;
                int tiles = owner.orientation;
                Bitmap source = owner.bitmap;
                // Only the width decides tile size, and rows use the same value. For example, a
                // width of 1000 with 3 tiles gives 333, and the last pixel column is never copied.
                // An orientation of 0 makes this division throw.
                int tileSize = source.getWidth() / tiles;
                ArrayList<Bitmap> result = new ArrayList<>();
                Paint shader = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

                for (int row = 0; row < tiles; row++) {
                    for (int col = 0; col < tiles; col++) {
                        Bitmap tile = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(tile);
                        // Drawing the source at a negative offset shifts the wanted square to the
                        // tile's origin, and the canvas clips everything outside it. Tiles are
                        // added in row order, so tile index equals row times tiles plus col.
                        canvas.drawBitmap(
                                source,
                                -col * tileSize,
                                -row * tileSize,
                                shader);
                        result.add(tile);
                    }
                }

                new Handler(Looper.getMainLooper()).post(new ToolboxTask(owner, result, 7));
                break;
            }
            case 1:
            default: {
                // 提示解码失败
                StitchActivity owner = this.owner;
                CardDialog.dismissLoading();
                Toast.makeText(owner.getContext(), "图片解码失败", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
