/*
 * Sets a loaded bitmap as a notification's large icon and posts the notification again under the
 * same id, which replaces the one already shown. Below API 27, an oversized bitmap is first scaled
 * down, keeping its aspect ratio, to fit width and height limits read from dimension resources. A
 * null bitmap skips scaling and is passed to setLargeIcon as is.
 */
package com.galderix.kit.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galderix.kit.App;

/** 图片加载完成后设置为通知大图标，并重新发出通知 */
public final class NotificationIconTask implements Runnable {
    public final NotificationUpdateHolder task;
    public final Bitmap bitmap;

    public NotificationIconTask(NotificationUpdateHolder updateTask, Bitmap bitmap) {
        this.task = updateTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        NotificationUpdateHolder updateTask = this.task;
        NotificationCompat.Builder notificationBuilder = updateTask.builder;
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            // API 27 以下需要把大图标缩小到通知允许的尺寸以内
            if (Build.VERSION.SDK_INT < 27) {
                Resources resources = App.instance.getResources();
                int maxWidth = resources.getDimensionPixelSize(2131165278);
                int maxHeight = resources.getDimensionPixelSize(2131165277);
                if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
                    // The smaller of the two ratios makes both sides fit, and Math.max(1, …) keeps
                    // the divisor from being zero. For example, a 200x100 bitmap with 128x128
                    // limits gives a scale of 0.64 and becomes 128x64.
                    double scale = Math.min((double) maxWidth / Math.max(1, bitmap.getWidth()), (double) maxHeight / Math.max(1, bitmap.getHeight()));
                    // Math.ceil rounds up so neither side becomes 0; true enables filtering while
                    // scaling.
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(bitmap.getWidth() * scale), (int) Math.ceil(bitmap.getHeight() * scale), true);
                }
            }
        }
        notificationBuilder.setLargeIcon(bitmap);
        updateTask.manager.notify(updateTask.id, updateTask.builder.build());
    }
}
