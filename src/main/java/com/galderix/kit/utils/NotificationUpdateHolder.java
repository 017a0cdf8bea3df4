/*
 * Fetches the avatar and hands it to the main thread. run must execute on a worker thread, because
 * submit(...).get() blocks until Glide delivers the 128 by 128 bitmap. The circle-cropped result
 * crosses to the main thread through LivePhotoUtils.MAIN_HANDLER inside a NotificationIconTask
 * that carries this holder, so the task can read id, builder and manager from it.
 */
package com.galderix.kit.utils;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.galderix.kit.App;

/**
 * Worker that downloads a notification's avatar, crops it round and posts NotificationIconTask on
 * the main thread to repost the notification with it.
 */
public final class NotificationUpdateHolder implements Runnable {
    public final int id;
    public final NotificationCompat.Builder builder;
    public final NotificationManager manager;
    public final String avatarUrl;

    public NotificationUpdateHolder(int id, NotificationCompat.Builder builder, NotificationManager manager, String avatarUrl) {
        this.id = id;
        this.builder = builder;
        this.manager = manager;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = Glide.with(App.instance).asBitmap()
                    .load(RichTextUrlUtils.convertMediaUrls(avatarUrl)).submit(128, 128).get();
            // The crop runs here on the worker thread, so only posting the result happens on the
            // main thread.
            LivePhotoUtils.MAIN_HANDLER.post(new NotificationIconTask(this, NotificationHelper.circleCrop(bitmap)));
        } catch (Exception e) {
            // Any failure only logs and posts no task, so the notification is not updated with an
            // avatar.
            Log.w("NotificationHelper", "通知头像加载失败: " + e.getMessage());
        }
    }
}
