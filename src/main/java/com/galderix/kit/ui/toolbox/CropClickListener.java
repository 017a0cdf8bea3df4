/*
 * Handles the crop screen's buttons: action 0 cancels the activity, and any other value crops.
 * Cropping maps the centred square selection of the SquareCropView back through the inverse of its
 * imageMatrix into source-bitmap pixels, clamps that rectangle to the bitmap, and draws it onto a
 * white ARGB_8888 bitmap. The result is then scaled down so neither side exceeds 1080 and handed
 * to CropResultRunnable on a new "crop-save" thread. When no output can be built, a toast is shown
 * instead.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Toast;

/** 裁剪页按钮：取消（finish RESULT_CANCELED）与确定（裁剪后交给后台线程保存） */
public final class CropClickListener implements View.OnClickListener {
    public final int action;//0:Cancel, else: save
    public final ImageCropActivity activity;

    public CropClickListener(ImageCropActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (this.action){
            case 0:
                activity.setResult(ImageCropActivity.RESULT_CANCELED);
                activity.finish();
                break;
            default:
                // 按选择框取源图区域，像素级裁剪 → 白底
                Bitmap output = null;
                SquareCropView cv = activity.cropView;
                // A null or recycled bitmap, or a view not yet laid out (zero width or height),
                // leaves output null and ends in the failure toast.
                if (cv.bitmap != null && !cv.bitmap.isRecycled()) {
                    int vw = cv.getWidth(), vh = cv.getHeight();
                    if (vw > 0 && vh > 0) {
                        float cs = cv.cropSize;
                        // The selection is a centered square of side cropSize in view
                        // coordinates.
                        float l = (vw - cs) / 2f, t = (vh - cs) / 2f, r = l + cs, b = t + cs;
                        // 选择区四角 → 源图坐标
                        float[] dst = new float[]{l, t, r, b};
                        Matrix inv = new Matrix();
                        cv.imageMatrix.invert(inv);
                        // The corners (l, t) and (r, b) are converted in place. For example, with
                        // an imageMatrix that scales by 0.5 and translates by (20, 40), the view
                        // point (120, 140) maps to source (200, 200).
                        inv.mapPoints(dst);
                        // Clamping trims a selection that overhangs the image edges; if nothing of
                        // the image remains, sw or sh is not positive and the crop is skipped.
                        int sl = Math.max(0, Math.round(dst[0]));
                        int st = Math.max(0, Math.round(dst[1]));
                        int sr = Math.min(cv.bitmap.getWidth(), Math.round(dst[2]));
                        int sb = Math.min(cv.bitmap.getHeight(), Math.round(dst[3]));
                        int sw = sr - sl, sh = sb - st;
                        if (sw > 0 && sh > 0) {
                            Bitmap crop = Bitmap.createBitmap(cv.bitmap, sl, st, sw, sh);
                            // Painting onto a white ARGB_8888 canvas turns any transparent source
                            // pixels white.
                            Bitmap flat = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(flat);
                            c.drawColor(Color.WHITE);
                            c.drawBitmap(crop, 0, 0, cv.bitmapPaint);
                            // Bitmap.createBitmap may return the source bitmap itself, so this
                            // check keeps the view's own bitmap from being recycled.
                            if (crop != cv.bitmap) crop.recycle();
                            // 长边封顶 1080，超出时等比缩小
                            final int max = 1080;
                            if (flat.getWidth() > max || flat.getHeight() > max) {
                                // The smaller of the two ratios keeps the aspect ratio. For
                                // example, 2160×1440 gives f = min(0.5, 0.75) = 0.5, which yields
                                // 1080×720.
                                float f = Math.min(max / (float) flat.getWidth(),
                                        max / (float) flat.getHeight());
                                int nw = Math.round(flat.getWidth() * f);
                                int nh = Math.round(flat.getHeight() * f);
                                Bitmap scaled = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);
                                Canvas sc = new Canvas(scaled);
                                sc.drawColor(Color.WHITE);
                                Bitmap small = Bitmap.createScaledBitmap(flat, nw, nh, true);
                                sc.drawBitmap(small, 0, 0, cv.bitmapPaint);
                                if (small != scaled) small.recycle();
                                flat.recycle();
                                flat = scaled;
                            }
                            output = flat;
                        }
                    }
                }
                if (output == null) {
                    Toast.makeText(activity, "裁剪失败", Toast.LENGTH_SHORT).show();
                } else {
                    final Bitmap finalOutput = output;
                    // From here the cropped bitmap is handed to the runnable, and saving runs off
                    // the main thread.
                    new Thread(new CropResultRunnable(activity, finalOutput, 0), "crop-save").start();
                }
                break;
        }

    }
}
