/*
 * Downloads a splash image from imageUrl and stores it locally, blocking the calling thread on the
 * Glide request for up to 30 seconds. Glide's memory and disk caches are bypassed, so the bitmap
 * is fetched fresh. On success the bitmap is written as PNG to splash.png in the app's files
 * directory, and the splash_setting preferences record the URL and both display flags. An
 * Exception is logged and nothing is recorded, and the Glide target is cleared on every exit path.
 */
package com.galderix.kit.utils;

import com.bumptech.glide.request.FutureTarget;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;


import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** 下载云端启动图并保存到本地，同时记录启动图设置 */
public final class SplashImageSaver implements Runnable {
    public final Context context;
    public final String imageUrl;
    public final boolean darkBrand;
    public final boolean hideLogo;

    public SplashImageSaver(Context context, String imageUrl, boolean darkBrand, boolean hideLogo) {
        this.context = context;
        this.imageUrl = imageUrl;
        this.darkBrand = darkBrand;
        this.hideLogo = hideLogo;
    }

    @Override
    public final void run() {
        boolean darkBrand = this.darkBrand;
        boolean hideLogo = this.hideLogo;
        FutureTarget<Bitmap> future = Glide.with(this.context).asBitmap().load(this.imageUrl).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).submit();
        try {
            try {
                // get throws TimeoutException after 30 seconds, which the catch below logs like
                // any other download failure.
                Bitmap bitmap = future.get(30L, TimeUnit.SECONDS);
                if (bitmap != null) {
                    File file = new File(this.context.getFilesDir(), "splash.png");
                    // try-with-resources closes the stream even if compress throws; PNG is
                    // lossless, so the quality value 100 is ignored.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    }
                    // Preferences are written only after the file is saved, so confirmed is never
                    // set for an image that failed to write.
                    this.context.getSharedPreferences("splash_setting", 0).edit().putBoolean("confirmed", true).putString("img_path", this.imageUrl).putBoolean("dark_brand", darkBrand).putBoolean("hide_logo", hideLogo).apply();
                    Log.d("SplashCloudUtils", "\u4e91\u7aef\u542f\u52a8\u56fe\u5df2\u540c\u6b65\u5230\u672c\u5730");
                }
            } catch (Exception e) {
                Log.e("SplashCloudUtils", "download splash failed", e);
            }
        } catch (Throwable error) {
            try {
                Glide.with(this.context).clear(future);
            } catch (Exception ignored) {
            }
            throw error;
        }
        // Release on the normal path; an exception while clearing is swallowed.
        try {
            Glide.with(this.context).clear(future);
        } catch (Exception ignored) {
        }
    }
}
