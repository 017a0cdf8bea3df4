/*
 * Writes a bitmap as an image into a subfolder of the shared Pictures collection and reports the
 * outcome on the main thread. On Android 10 and later it goes through MediaStore, reusing an entry
 * with the same name and folder or inserting a new one. On older versions it writes a file under
 * the public Pictures directory. The callback gets the file name only when compression succeeded,
 * and an error text otherwise.
 */
package com.galderix.kit.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class SaveImageTask implements Runnable {
    public final String fileName;
    public final Context context;
    public final String mimeType;
    public final Bitmap bitmap;
    public final Bitmap.CompressFormat format;
    public final int quality;
    public final StringListener callback;

    public SaveImageTask(String fileName, Context context, String mimeType, Bitmap bitmap, Bitmap.CompressFormat format, int quality, StringListener callback) {
        this.fileName = fileName;
        this.context = context;
        this.mimeType  = mimeType;
        this.bitmap = bitmap;
        this.format = format;
        this.quality = quality;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean success = false;
        String error = null;
        OutputStream outStream = null;
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                // The folder is matched both with and without the trailing slash, so an earlier
                // save under this name is found either way.
                String[] selectionArgs = new String[]{fileName, "Pictures/YehangOS/", "Pictures/YehangOS"};

                //查找是否已存在（避免重复）
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        "_display_name = ? AND (relative_path = ? OR relative_path = ?)",
                        selectionArgs,
                        null
                );

                Uri existingUri = null;
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            existingUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        }
                    } finally {
                        cursor.close();
                    }
                }

                // Mode wt truncates the old content, so a smaller new image leaves none of the
                // previous bytes behind.
                if (existingUri != null) {
                    //跟新文件
                    outStream = context.getContentResolver().openOutputStream(existingUri, "wt");
                } else {
                    // 插入新图片
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                    values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/YehangOS");

                    Uri uri = context.getContentResolver().insert(
                            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                            values
                    );

                    // A null uri leaves outStream null, which later becomes a write error.
                    if (uri != null) {
                        outStream = context.getContentResolver().openOutputStream(uri);
                    }
                }
            } else {
                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "YehangOS");
                if (!file.exists()) {
                    // A failed mkdirs sets error and skips opening a stream, so the shared check
                    // below keeps this message.
                    if (!file.mkdirs()) {
                        error = "无法创建目录";
                    }
                }
                if (error == null) {
                    outStream = new FileOutputStream(new File(file, fileName));
                }
            }


  // success is set only after compress reports success and flush returns without throwing.
  if (outStream != null) {
    if (bitmap.compress(format, quality, outStream)) {
      outStream.flush();
      success = true;
    } else {
      error = "无法写入";
    }
  } else {
      if (error == null) {error = "无法写入";}
  }
} catch (Exception e) {
    error = e.getMessage();
} finally {
            // Closing in finally releases the stream after success or an exception; a close
            // failure is ignored and does not change success.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception ignored) {}
            }
}
        // ImageTask gets the callback, the file name only on success (null otherwise) and the
        // error text, and is posted to the main looper so the callback runs on the main thread.
        final boolean b = success;
        final String str = fileName;
        final StringListener cb = callback;
        final Runnable resultTask = new ImageTask(cb, b ? str : null, error);
        new Handler(Looper.getMainLooper()).post(resultTask);

    }
}
