package com.galderix.kit.ui.toolbox;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.galderix.kit.utils.StringListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The gallery save of the EXIF editor re-encodes the pixels, which writes a JPEG without tags.
 * Once that save is done, this writes the editable tags of the edited copy (source) into the
 * saved image, off the main thread, and then hands the outcome to callback on the main thread.
 */
public final class ExifSaveCallback implements StringListener, Runnable {
    public final Context context;
    public final File source;
    public final StringListener callback;
    public String fileName;

    public ExifSaveCallback(Context context, File source, StringListener callback) {
        this.context = context;
        this.source = source;
        this.callback = callback;
    }

    @Override
    public void onSelect(String path) {
        this.fileName = path;
        new Thread(this, "exif-save-tags").start();
    }

    /** Also reached straight from the "exif-save" thread (no bitmap), so it goes to the main thread. */
    @Override
    public void onDismiss(final String label) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDismiss(label);
            }
        });
    }

    @Override
    public void run() {
        String error = null;
        try {
            writeTags();
        } catch (Exception e) {
            error = e.getMessage() == null ? "EXIF 写入失败" : e.getMessage();
        }
        final String failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    callback.onSelect(fileName);
                } else {
                    callback.onDismiss(failure);
                }
            }
        });
    }

    /** Copies every editable tag the edited copy holds into the image the save wrote. */
    public void writeTags() throws IOException {
        ExifInterface edited = new ExifInterface(this.source.getAbsolutePath());
        // Before API 29 the save wrote a plain file in Pictures/YehangOS; later it is a MediaStore
        // entry, which is tagged through a cache copy and written back.
        if (Build.VERSION.SDK_INT < 29) {
            File saved = new File(new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "YehangOS"), this.fileName);
            copyTags(edited, saved);
            return;
        }
        ContentResolver resolver = this.context.getContentResolver();
        Uri uri = null;
        // The same folder SaveImageTask writes to, with or without the trailing slash.
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                "_display_name = ? AND (relative_path = ? OR relative_path = ?)",
                new String[]{this.fileName, "Pictures/YehangOS/", "Pictures/YehangOS"},
                MediaStore.Images.Media._ID + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        }
        if (uri == null) throw new IOException("找不到已保存的图片");
        File copy = new File(this.source.getParentFile(), "saved_" + System.currentTimeMillis() + ".jpg");
        try {
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                copyStream(in, out);
            }
            copyTags(edited, copy);
            try (InputStream in = new FileInputStream(copy); OutputStream out = resolver.openOutputStream(uri, "wt")) {
                copyStream(in, out);
            }
        } finally {
            copy.delete();
        }
    }

    /**
     * Locked tags describe the file's own structure, and the tags the saved JPEG already has (its
     * pixel size, read from the encoder's frame header) describe the pixels written; both are left
     * as the encoder wrote them.
     */
    public static void copyTags(ExifInterface from, File target) throws IOException {
        ExifInterface exif = new ExifInterface(target.getAbsolutePath());
        if (ExifTagTable.tags == null) {
            ExifTagTable.loadTags();
        }
        for (ExifTagItem item : ExifTagTable.tags) {
            String value = from.getAttribute(item.tag);
            if (!item.locked && value != null && exif.getAttribute(item.tag) == null) {
                exif.setAttribute(item.tag, value);
            }
        }
        exif.saveAttributes();
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        if (in == null || out == null) throw new IOException("无法读写已保存的图片");
        byte[] buf = new byte[65536];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        out.flush();
    }
}
