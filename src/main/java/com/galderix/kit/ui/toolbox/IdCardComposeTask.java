/*
 * Composes the two ID card images onto a white 2480x3508 bitmap and saves it as a JPEG. Step 0
 * does this work; any other step only shows the failure toast. Step 0 reads host.bitmaps[0] and
 * [1], so both slots must hold bitmaps before it runs. The file name is built from the current
 * time, and completion is handed to a Dispatcher created with the host and the composed bitmap.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.core.Dispatcher;
import com.galderix.kit.utils.LivePhotoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import common.CardDialog;

public final class IdCardComposeTask implements Runnable {

    public final int step;
    public final IdCardDialog owner;

    public IdCardComposeTask(IdCardDialog owner, int step) {
        this.step = step;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0:
                IdCardDialog host = this.owner;
                Bitmap front = host.bitmaps[0];
                Bitmap back = host.bitmaps[1];
                int A4_W = 2480, A4_H = 3508;
                // Top rows of the front and back areas passed to drawCardImage, 838 pixels apart.
                int FRONT_Y = 1016, BACK_Y = 1854;

                Bitmap intermediate = Bitmap.createBitmap(A4_W, A4_H, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(intermediate);
                canvas.drawColor(Color.WHITE);

                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                IdCardDialog.drawCardImage(canvas, front, FRONT_Y, p);
                IdCardDialog.drawCardImage(canvas, back, BACK_Y, p);

                if (intermediate == null) {
                    CardDialog.dismissLoading();
                    // On the failure path the loading indicator is dismissed and step 1 is posted
                    // to the main looper, so the toast is shown there.
                    new Handler(Looper.getMainLooper()).post(new IdCardComposeTask(host, 1));
                    return;
                }

                // Locale.US keeps the timestamp digits ASCII whatever the device locale is, so
                // file names keep the same form.
                String timestamp = new SimpleDateFormat(
                    "yyyyMMdd_HHmmss", Locale.US).format(new Date());
                String filename = "id_card_a4_" + timestamp;
                LivePhotoUtils.saveBitmapToFileAsync(host.getContext(), intermediate, filename,
                    Bitmap.CompressFormat.JPEG, 95,
                    new Dispatcher(host, intermediate, 8));
                return;
            default:
                Toast.makeText(this.owner.getContext(), "合成 A4 图片失败", 0).show();
                return;
        }
    }
}
