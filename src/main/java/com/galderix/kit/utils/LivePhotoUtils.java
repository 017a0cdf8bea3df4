/*
 * Detects, extracts and builds Motion Photo style images, where an XMP record in a JPEG gives the
 * length of an MP4 appended after it; it also saves bitmaps and remote images into the shared
 * Pictures collection. Detection scans at most the first 128 KiB of a file for markers, then falls
 * back to a same-named video file next to the image. Extraction reads the video length from that
 * head, places the MP4 start that far before the file end, confirms it with a box-header test or a
 * nearby ftyp search, and copies the video into a cache file. Composition goes the other way: it
 * inserts an XMP APP1 segment after the JPEG start marker and appends the video. Background checks
 * share one single-thread executor, with per-path progress in a concurrent set and per-image flags
 * guarded by locking the Image.
 */
package com.galderix.kit.utils;

import com.bumptech.glide.request.FutureTarget;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.LinearLayout;

import app.core.ColorSource;
import common.CardDialog;

import com.hjq.permissions.XXPermissions;
import com.galderix.kit.App;
import com.galderix.kit.bean.Image;

import logging.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * All members are static, and as an abstract class it cannot be instantiated directly.
 */
public abstract class LivePhotoUtils {
    /** 读取扫描头部的字节数 */
    private static final int HEAD_SCAN_BYTES = 128 * 1024;
    /** 查找 ftyp 时在估计偏移前后搜索的范围 */
    private static final int SEARCH_EXPAND = 256 * 1024;

    /**
     * Raw ASCII markers searched in file heads; finding either of the first two in the head marks
     * an embedded Motion Photo.
     */
    public static final byte[] MOTION_PHOTO_BYTES = "MotionPhoto".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] MICRO_VIDEO_BYTES = "MicroVideo".getBytes(StandardCharsets.US_ASCII);
    /**
     * Key whose following decimal number parseMotionVideoSize takes as the trailing video size; it
     * is checked before the XMP item form.
     */
    public static final byte[] MICRO_VIDEO_OFFSET_BYTES =
            "MicroVideoOffset=".getBytes(StandardCharsets.US_ASCII);
    /**
     * Attribute that marks the video item in the XMP container directory; the Item:Length near it
     * gives the video size.
     */
    public static final byte[] MOTION_PHOTO_ITEM_BYTES =
            "Item:Semantic=\"MotionPhoto\"".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] ITEM_LENGTH_BYTES = "Item:Length=".getBytes(StandardCharsets.US_ASCII);

    /**
     * Extensions tried in this order by findVideoFile; on a case-sensitive file system the
     * upper-case forms are separate names.
     */
    public static final String[] VIDEO_SUFFIXES = {".mp4", ".MP4", ".mov", ".MOV"};

    /**
     * One worker thread, so queued live-photo checks run one at a time in submission order.
     */
    public static final java.util.concurrent.ExecutorService EXECUTOR =
            java.util.concurrent.Executors.newSingleThreadExecutor();
    /**
     * Handler bound to the main looper, for posting work back to the UI thread.
     */
    public static final android.os.Handler MAIN_HANDLER =
            new android.os.Handler(android.os.Looper.getMainLooper());

    public static final java.util.concurrent.ConcurrentHashMap CACHE_MAP
            = new java.util.concurrent.ConcurrentHashMap<>();

    /** 当前正在检测的路径 */
    public static final java.util.Set<String> LIVE_CHECKING_PATHS =
            java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<String, Boolean>());
    /**
     * Shows the picker at once only when both media read permissions are already granted;
     * otherwise it requests both and passes the same activity, limit and callback to the
     * ColorSource result handler.
     */
    public static void pickImagesWithPermission(Activity context, int maxCount, final ItemsCallback callback) {
        if (XXPermissions.isGranted(context, "android.permission.READ_MEDIA_IMAGES") && XXPermissions.isGranted(context, "android.permission.READ_MEDIA_VIDEO")) {
            showImagePicker(context, maxCount, callback);
        } else {
            XXPermissions.with(context)
                    .permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
                    .request(new ColorSource(context, maxCount, callback));
        }
    }

    /**
     * Takes the paths selected before this sheet opens and passes them with the callback to the
     * response handler; a limit of one gets the single-choice label, and any other limit gets the
     * confirm label.
     */
    public static void showImagePicker(Activity context, int maxCount, final ItemsCallback callback) {
        ArrayList<String> prev = SelectedImagePaths.getPaths();
        final ImagePickerSheet sheet = ImagePickerSheet.show(context, false);
        sheet.setMaxSelectCount(maxCount);
        sheet.setDoneLabel(maxCount == 1 ? "选择" : "确认");
        sheet.bindListeners(new ResponseHandler(context, prev, callback, 5, false));
        sheet.showSheet();
    }


    /**
     * The callback is handed to a runnable on a new named thread, so this method returns before
     * any result exists.
     */
    public static void loadSdImagesAsync(final Context context, final ListResultCallback callback) {
        new Thread(new BackgroundTaskRunnable(context, callback, 1), "load-sd-images").start();
    }

    /**
     * A null bitmap reports the error through the callback at once and shows no dialog; otherwise
     * a loading dialog appears and the save runs at quality 100, with the callback wrapped in
     * ApiCallback.
     */
    public static void saveBitmap(final Context context, Bitmap bitmap, final String originUrl, Bitmap.CompressFormat format, final StringListener callback) {
        if (bitmap == null) {
            callback.onDismiss("图片为空");
            return;
        }
        CardDialog.showLoadingDialog(context);
        saveBitmapToFileAsync(context, bitmap, originUrl, format, 100, new ApiCallback(callback, 5));
    }

    /**
     * PNG and WEBP map to their own extension and MIME type, and every other format falls back to
     * .jpg with image/jpeg. The file name comes from the origin URL and extension, and the write
     * runs on a thread named after that file, so this returns before saving.
     */
    public static void saveBitmapToFileAsync(Context context, Bitmap bitmap, String originUrl, Bitmap.CompressFormat format, int quality, final StringListener callback) {
        if (bitmap == null) {
            callback.onDismiss("图片为空");
            return;
        }
        String extension = format == Bitmap.CompressFormat.PNG ? ".png" : (format == Bitmap.CompressFormat.WEBP ? ".webp" : ".jpg");
        String fileName = com.xiaomi.push.service.I0_2.o(originUrl, extension);
        String mimeType = format == Bitmap.CompressFormat.PNG ? "image/png" : (format == Bitmap.CompressFormat.WEBP ? "image/webp" : "image/jpeg");

        String threadName = ErrorLogger.join("image-save-", fileName);
        new Thread(new SaveImageTask(fileName, context, mimeType, bitmap, format, quality, callback), threadName).start();
    }

    /**
     * Runs the network image save on a new thread and returns at once.
     */
    public static void saveNetworkImageAsync(final Context context, final Uri imageUrl, final StringListener callback) {
        new Thread(new ImageTask(context, imageUrl, callback, 0), "image-net-save").start();
    }

    /**
     * Live mode chosen in the image preview, keyed by the file path (file URIs) or the URI text.
     * An image never toggled is not live.
     */
    public static final HashMap<String, Boolean> liveModes = new HashMap<>();

    /**
     * A missing key and a stored false both give false, because only a stored Boolean.TRUE
     * matches.
     */
    public static boolean isLivePhoto(String key) {
        return Boolean.TRUE.equals(liveModes.get(key));
    }

    /**
     * Overwrites any earlier mode for the key; the map is a plain HashMap shared by all callers.
     */
    public static void setLivePhoto(String key, boolean live) {
        liveModes.put(key, live);
    }

    /**
     * Runs the check on a new thread, passing the layout to ImageTask, and returns before the
     * check completes.
     */
    public static void checkSavedImageAsync(Context context, Uri imageUrl, LinearLayout layout) {
        new Thread(new ImageTask(context, imageUrl, layout, 2), "image-saved-check").start();
    }


    /**
     * 扫描图片流头部判断内嵌 MotionPhoto 元数据，再检查 sidecar 视频文件。
     */
    public static boolean isLivePhoto(Context context, String path) {
        // A null context or an empty path gives false without any I/O.
        if (context == null || TextUtils.isEmpty(path)) return false;

        InputStream is = null;
        boolean hasEmbeddedMotionPhoto = false;
        try {
            if (path.startsWith("content://")) {
                is = context.getContentResolver().openInputStream(Uri.parse(path));
            } else {
                is = new FileInputStream(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
            }
            if (is != null) {
                byte[] buffer = new byte[HEAD_SCAN_BYTES];
                int bytesRead = 0;
                int read;
                // Keeps reading until the buffer is full or read returns 0 or -1, because one read
                // may return fewer bytes than asked. For example, a 40,000-byte file leaves
                // bytesRead at 40,000, and only that prefix is searched.
                while (bytesRead < buffer.length
                        && (read = is.read(buffer, bytesRead, buffer.length - bytesRead)) > 0) {
                    bytesRead += read;
                }
                int validLength = bytesRead;

                // True if either marker appears anywhere in the valid prefix; the video itself is
                // not confirmed here.
                hasEmbeddedMotionPhoto = indexOfBytes(0, validLength, buffer, MOTION_PHOTO_BYTES) >= 0
                        || indexOfBytes(0, validLength, buffer, MICRO_VIDEO_BYTES) >= 0;
            }
        } catch (Exception ignored) {
        } finally {
            if (is != null) {
                try { is.close(); } catch (Exception ignored) {}
            }
        }

        // 快速路径：头部已确认
        if (hasEmbeddedMotionPhoto) return true;

        // 慢速路径：检查 sidecar 视频文件
        return findVideoFile(context, path) != null;
    }

    /** 检测路径是否正在被后台检查 */
    public static boolean isLiveChecking(String path) {
        // An empty path is never reported as checking, which matches updateLiveCheckingPath
        // ignoring empty paths.
        return !TextUtils.isEmpty(path) && LIVE_CHECKING_PATHS.contains(path);
    }

    /** 更新检测状态 */
    public static void updateLiveCheckingPath(String path, boolean checking) {
        // Empty paths are ignored. Adding to or removing from the concurrent set is idempotent, so
        // repeating the same flag changes nothing.
        if (TextUtils.isEmpty(path)) return;
        if (checking) {
            LIVE_CHECKING_PATHS.add(path);
        } else {
            LIVE_CHECKING_PATHS.remove(path);
        }
    }

    /** 沿 ContextWrapper 链向上查找所属的 Activity，找不到时返回 null */
    public static Activity findActivity(Context context) {
        // An Activity is itself a ContextWrapper, so the test inside the loop catches it before
        // unwrapping; a chain that ends at a non-wrapper context returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 异步检查图片是否为实况照片。
     * 检测期间设置 {@link Image#setLiveChecking(boolean)}，已检测或正在检测时直接返回。
     *
     * @param context  上下文
     * @param image    待检测的 Image 对象
     * @param callback 检测完成后的回调
     */
    public static void checkLivePhotoAsync(final android.content.Context context,
                                           final Image image,
                                           final Runnable callback) {
        // Returns silently for a null context or an empty path, so the callback is not run in that
        // case.
        if (context == null || TextUtils.isEmpty(image.getPath())) return;

        // Locking the Image makes the check and the flag set one atomic step, so two callers
        // racing on the same object submit only one task.
        synchronized (image) {
            if (image.isLiveChecked() || image.isLiveChecking()) {
                // 已检测或正在检测，不重复提交
                return;
            }
            // Set before submission so later calls see the image as in progress; nothing in this
            // method clears it again.
            image.setLiveChecking(true);
        }

        // The queued task gets the application context, so it holds no reference to a caller's
        // Activity while it waits.
        Context appContext = context.getApplicationContext();
        // Queued on the single-thread executor, so checks for many images run one after another.
        EXECUTOR.execute(new ImageTask(appContext, image, callback, 3));
    }

    public static Bitmap decodeFromMediaStore(int sampleSize, String path) {
        // Runs only on API 29 and above; below that, or with a null path, it returns null at once.
        if (Build.VERSION.SDK_INT < 29 || path == null) return null;
        try {
            android.content.ContentResolver contentResolver = App.instance.getContentResolver();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Finds the MediaStore row whose DATA column equals the path exactly and takes its
            // _ID; only the first matching row is used.
            try (android.database.Cursor cursor = contentResolver.query(baseUri,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=?",
                    new String[]{path}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    android.net.Uri imageUri = ContentUris.withAppendedId(baseUri, id);
                    // Reopens the image through its content URI and decodes it with the caller's
                    // sample size in ARGB_8888; any failure is logged and yields null.
                    try (InputStream stream = App.instance.getContentResolver().openInputStream(imageUri)) {
                        if (stream != null) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inSampleSize = sampleSize;
                            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            return BitmapFactory.decodeStream(stream, null, opts);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("decodeFromMediaStore 兜底失败: "), "LivePhotoUtils");
        }
        return null;
    }

    /** 按最大边长下采样解码 content:// URI 或文件路径 */
    public static Bitmap decodeDownsampled(int maxSize, String src) {
        // content:// 路径使用 ContentResolver 读取
        if (src != null && src.startsWith("content://")) {
            try {
                android.net.Uri uri = Uri.parse(src);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass decodes bounds only, so the sample size can be picked without
                // allocating pixels. A stream cannot be rewound, so the URI is opened a second
                // time for the real decode.
                options.inJustDecodeBounds = true;
                try (InputStream stream = App.instance.getContentResolver().openInputStream(uri)) {
                    if (stream == null) return null;
                    BitmapFactory.decodeStream(stream, null, options);
                }
                if (options.outWidth <= 0 || options.outHeight <= 0) return null;
                // Doubles the sample until the longer side divided by it is at most maxSize.
                // Example: 4000x3000 with maxSize 1080 gives 4000, then 2000, then 1000, so sample
                // is 4 and the bitmap is about 1000x750.
                int sample = 1;
                int largerSide = Math.max(options.outWidth, options.outHeight);
                while (largerSide / sample > maxSize) sample *= 2;
                // A fresh options object, so inJustDecodeBounds is not carried into the pixel
                // decode.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try (InputStream stream = App.instance.getContentResolver().openInputStream(uri)) {
                    return stream != null ? BitmapFactory.decodeStream(stream, null, options) : null;
                }
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("decodeDownsampledFromUri 失败: "), "LivePhotoUtils");
                return null;
            }
        }
        // 文件路径
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only decode of the file. If it fails, outWidth and outHeight stay at -1, the
            // loop below never runs and sample remains 1.
            BitmapFactory.decodeFile(src, options);

            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) sample *= 2;
            // The same options object is reused, so inJustDecodeBounds must be switched off here
            // or the second decode would return no bitmap.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmp = BitmapFactory.decodeFile(src, options);
            // If the direct decode gives null, the MediaStore lookup tries the same path with the
            // same sample size before the failure is logged.
            if (bmp != null) return bmp;

            // 直接解码文件失败时，尝试通过 MediaStore 读取
            bmp = decodeFromMediaStore(sample, src);
            if (bmp != null) return bmp;

            // Reaching here means both decodes returned null; the log records whether the file
            // exists and the bounds seen, which are -1 when the bounds pass also failed.
            LogUtils.info("decodeDownsampled 失败: path=" + src
                    + ", fileExists=" + new File(src).exists()
                    + ", bounds=" + options.outWidth + "x" + options.outHeight, "LivePhotoUtils");
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("decodeDownsampled 异常: "), "LivePhotoUtils");
        }
        return null;
    }

    public static Uri findExistingImageUri(Context context, String fileName) {
        // Matches the exact display name inside the app's Pictures subfolder, with or without a
        // trailing slash on the relative path. RELATIVE_PATH is an API 29 column, and
        // saveImageToGallery calls this only in its API 29+ branch.
        final String selection = MediaStore.Images.Media.DISPLAY_NAME + " = ? AND (" +
                MediaStore.Images.Media.RELATIVE_PATH + " = ? OR " +
                MediaStore.Images.Media.RELATIVE_PATH + " = ?)";
        final String[] selectionArgs = {fileName, "Pictures/Yehang/", "Pictures/Yehang"};
        try {
            android.content.ContentResolver resolver = context.getContentResolver();
            // 按文件名和相对路径（带或不带结尾斜杠）查询
            try (android.database.Cursor cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    selection,
                    selectionArgs,
                    null)) {
                // Returns the first match as a content URI in the external images collection; no
                // match or a query failure gives null.
                if (cursor != null && cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                }
            }
        } catch (Exception e) {
            // 查询失败时返回 null
            ErrorLogger.logError(e, new StringBuilder("查询相册已存图片失败:"), "LivePhotoUtils");
        }
        return null;
    }

    /**
     * Synchronized on the class, so two saves cannot interleave their find, delete and insert
     * steps for the same file name. Returns the saved image's relative path, or null on any
     * failure.
     */
    public static synchronized String saveImageToGallery(Context context, Uri uri) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            // Fetching through Glide blocks this thread for up to 30 seconds; a timeout or load
            // failure lands in the catch and returns null.
            try {
                // 通过 Glide 获取图片文件
                File cacheFile = fetchFileWithGlide(context, uri);
                // The extension and MIME type come from the URI text, not from the downloaded
                // bytes.
                String[] mimeInfo = resolveImageMimeInfo(uri);
                // The name is built from an MD5 of the fetched file, so saving the same image
                // twice gives the same name and replaces the earlier copy instead of duplicating
                // it.
                String hash = computeImageNameHash(uri, cacheFile);
                String baseName = "yehang_" + hash;
                String fileName = baseName + mimeInfo[0];

                // Below API 29 the file is written straight into the public Pictures subfolder,
                // which is created if missing; a failed mkdirs returns null.
                if (Build.VERSION.SDK_INT < 29) {
                    File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Yehang");
                    if (!storageDir.exists() && !storageDir.mkdirs()) {
                        return null;
                    }
                    File targetFile = new File(storageDir, fileName);
                    // An existing file with that name is deleted first; only if the delete fails
                    // does a timestamp suffix give a new name.
                    if (targetFile.exists() && !targetFile.delete()) {
                        // 若删除失败，换一个带时间戳的名称
                        fileName = baseName + "_" + System.currentTimeMillis() + mimeInfo[0];
                        targetFile = new File(storageDir, fileName);
                    }
                    outputStream = new FileOutputStream(targetFile);
                } else {
                    // Android 10+ 通过 MediaStore 写入
                    Uri existingUri = findExistingImageUri(context, fileName);
                    // On API 29+ an existing entry is deleted through the resolver. Zero deleted
                    // rows or an exception switch to a timestamped name, so the insert does not
                    // collide.
                    if (existingUri != null) {
                        // 同名文件已存在，先删除旧文件
                        try {
                            int rows = context.getContentResolver().delete(existingUri, null, null);
                            if (rows <= 0) {
                                // 删除失败时改名存放
                                fileName = baseName + "_" + System.currentTimeMillis() + mimeInfo[0];
                            }
                        } catch (Exception e) {
                            com.galderix.kit.utils.LogUtils.info("旧图片删除失败，改为另存:" + e.getMessage(), "LivePhotoUtils");
                            fileName = baseName + "_" + System.currentTimeMillis() + mimeInfo[0];
                        }
                    }
                    // The new row carries the final name, MIME type and relative path; if insert
                    // returns null, the method returns null.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeInfo[1]);
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Yehang");

                    Uri savedUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (savedUri == null) {
                        return null;
                    }
                    outputStream = context.getContentResolver().openOutputStream(savedUri);
                }

                // openOutputStream can return null, so both branches are checked here before
                // copying.
                if (outputStream == null) {
                    return null;
                }

                // Streams the cached file into the output in 4 KiB chunks and flushes before the
                // path is returned.
                inputStream = new FileInputStream(cacheFile);
                byte[] buffer = new byte[4096];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();

                // Below API 29 the result starts with the Pictures directory name, otherwise with
                // the MediaStore relative path; both end in the final file name, which may include
                // the timestamp.
                return Build.VERSION.SDK_INT < 29
                        ? Environment.DIRECTORY_PICTURES + "/Yehang/" + fileName
                        : "Pictures/Yehang/" + fileName;
            } catch (Exception e) {
                com.galderix.kit.utils.LogUtils.info("网络图片保存失败:" + e.getMessage(), "LivePhotoUtils");
                return null;
            } finally {
                // 关闭输入输出流，避免资源泄露
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        // 关闭失败时忽略
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        // 流关闭异常不影响主流程
                    }
                }
            }
    }

    /**
     * Drops any query string, takes the text after the last dot in lower case, and maps png, gif
     * and webp to their types; anything else, including jpg, jpeg or no extension, maps to .jpg
     * and image/jpeg. Example: a URI ending in a.PNG?w=1 gives png, while one ending in
     * host.com/img gives com/img, which falls to jpeg. Index 0 holds the extension and index 1 the
     * MIME type.
     */
    public static String[] resolveImageMimeInfo(Uri uri) {
        String raw = uri == null ? "" : uri.toString();
        int queryIndex = raw.indexOf('?');
        if (queryIndex >= 0) {
            raw = raw.substring(0, queryIndex);
        }
        int dotIndex = raw.lastIndexOf('.');
        String ext = dotIndex >= 0 ? raw.substring(dotIndex + 1).toLowerCase() : "";
        switch (ext) {
            case "png":
                return new String[]{".png", "image/png"};
            case "gif":
                return new String[]{".gif", "image/gif"};
            case "webp":
                return new String[]{".webp", "image/webp"};
            case "jpg":
            case "jpeg":
            default:
                return new String[]{".jpg", "image/jpeg"};
        }
    }

    /**
     * Uses the application context so the request is not tied to a screen's lifecycle, caches the
     * original data on disk, and waits at most 30 seconds for the local file. An interrupt, a load
     * error or the timeout is thrown to the caller.
     */
    public static File fetchFileWithGlide(Context context, Uri uri) throws InterruptedException, java.util.concurrent.ExecutionException, java.util.concurrent.TimeoutException {
        RequestBuilder<File> request = Glide.with(context.getApplicationContext()).asFile().load(uri)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        FutureTarget<File> target = request.submit();
        return target.get(30L, TimeUnit.SECONDS);
    }

    /**
     * Prefers the MD5 of the file contents, which is 32 hex digits, and hashes the URI text only
     * if that returns null. The fallback goes through BigInteger, which drops leading zeros, so
     * that name can be shorter than 32 digits.
     */
    public static String computeImageNameHash(Uri uri, File cacheFile) {
        String md5 = computeMd5(cacheFile);
        if (md5 != null) return md5;
        String base = uri == null ? "" : uri.toString();
        byte[] bytes = null;
        try {
            bytes = MessageDigest.getInstance("md5").digest(base.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new BigInteger(1, bytes).toString(16);
    }

    /**
     * Returns null for a missing file or any read or digest error, which makes
     * computeImageNameHash fall back to the URI hash.
     */
    private static String computeMd5(File file) {
        if (file == null || !file.exists()) return null;
        InputStream inputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            byte[] md5 = digest.digest();
            StringBuilder result = new StringBuilder(md5.length * 2);
            // Writes two hex digits per byte, high nibble first, so leading zeros are kept; the
            // byte 0x0A becomes 0 then a.
            for (byte b : md5) {
                result.append(Character.forDigit((b >> 4) & 0xF, 16));
                result.append(Character.forDigit((b & 0xF), 16));
            }
            return result.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** 解析内嵌 MotionPhoto 的视频大小 */
    public static long parseMotionVideoSize(int validLength, byte[] buffer) {
        // Returns the trailing video size in bytes, or -1 when no size is found.
        if (validLength <= 0) return -1;

        // The MicroVideoOffset form wins when its number is positive; a zero or missing value
        // falls through to the XMP item lookup.
        long microOffset = parseLongAfter(0, validLength, buffer, MICRO_VIDEO_OFFSET_BYTES);
        if (microOffset > 0) return microOffset;

        int itemSemanticIndex = indexOfBytes(0, validLength, buffer, MOTION_PHOTO_ITEM_BYTES);
        if (itemSemanticIndex < 0) return -1;

        // Walks back at most 600 bytes to the opening angle bracket of the element that holds the
        // MotionPhoto item, and the next loop walks forward to the closing bracket. This lets
        // Item:Length be read from that element rather than from another item.
        int tagStart = itemSemanticIndex;
        boolean hasStart = false;
        while (tagStart > 0 && itemSemanticIndex - tagStart < 600) {
            if (buffer[tagStart] == '<') {
                hasStart = true;
                break;
            }
            tagStart--;
        }

        int tagEnd = itemSemanticIndex;
        boolean hasEnd = false;
        while (tagEnd < validLength && tagEnd - itemSemanticIndex < 600) {
            if (buffer[tagEnd] == '>') {
                hasEnd = true;
                break;
            }
            tagEnd++;
        }

        // With both brackets found, the search covers only that element.
        if (hasStart && hasEnd) {
            return parseLongAfter(tagStart, tagEnd, buffer, ITEM_LENGTH_BYTES);
        }

        // Without both brackets, the first Item:Length in a window 600 bytes either side of the
        // item is used.
        int searchFrom = Math.max(0, itemSemanticIndex - 600);
        int searchTo = Math.min(validLength, itemSemanticIndex + 600);
        return parseLongAfter(searchFrom, searchTo, buffer, ITEM_LENGTH_BYTES);
    }

    /** 验证 MP4 box header */
    public static boolean isValidMp4Box(int offset, byte[] buffer) {
        // Needs 8 bytes from offset: a 4-byte big-endian box size and a 4-byte type. A null or
        // short buffer, such as the null from a short readBytesAt, gives false.
        if (buffer == null || offset < 0 || buffer.length - offset < 8) return false;
        long size = ((long) (buffer[offset] & 0xFF) << 24)
                | ((long) (buffer[offset + 1] & 0xFF) << 16)
                | ((long) (buffer[offset + 2] & 0xFF) << 8)
                | (long) (buffer[offset + 3] & 0xFF);
        // A size below 8 cannot hold the header itself, so it is rejected. Example: 00 00 00 18
        // followed by ftyp reads as size 24 and passes.
        if (size < 8) return false;
        offset += 4;
        // Only the listed box types are accepted as a plausible MP4 start.
        return matchesAscii(offset, "ftyp", buffer)
                || matchesAscii(offset, "styp", buffer)
                || matchesAscii(offset, "moov", buffer)
                || matchesAscii(offset, "mdat", buffer)
                || matchesAscii(offset, "wide", buffer)
                || matchesAscii(offset, "free", buffer)
                || matchesAscii(offset, "skip", buffer);
    }

    public static boolean matchesAscii(int offset, String text, byte[] buffer) {
        // Compares each character cast to a byte, so only ASCII text matches reliably; false when
        // fewer bytes remain than the text length.
        if (buffer.length - offset < text.length()) return false;
        for (int i = 0; i < text.length(); i++) {
            if (buffer[offset + i] != (byte) text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** 在文件中查找可能的 ftyp offset */
    public static long findFtypOffset(FileInputStream fis, long bufferStart, long fileSize) {
        // The window reaches up to 256 KiB on each side of the estimate, clipped to the file.
        // Example: an estimate of 2,000,000 in a 2,100,000-byte file gives start 1,737,856, end
        // 2,100,000 and 362,144 bytes.
        long searchStart = Math.max(0, bufferStart - SEARCH_EXPAND);
        long searchEnd = Math.min(fileSize, bufferStart + SEARCH_EXPAND);
        long searchSize = searchEnd - searchStart;
        if (searchSize <= 8) return -1;

        try {
            // The whole window is read at once; a short read gives null and so -1.
            byte[] chunk = readBytesAt(fis, searchStart, (int) searchSize);
            if (chunk == null) return -1;

            long bestOffset = -1;
            long bestDistance = Long.MAX_VALUE;

            // i starts at 4 so the box header at i - 4 lies inside the chunk, and it stops at
            // length - 8 so the type bytes and the header check stay in range.
            for (int i = 4; i <= chunk.length - 8; i++) {
                if (chunk[i] == 'f' && chunk[i + 1] == 't' && chunk[i + 2] == 'y' && chunk[i + 3] == 'p') {
                    if (isValidMp4Box(i - 4, chunk)) {
                        // Converts the chunk index back to a file offset and keeps the valid ftyp
                        // box nearest the estimate; on equal distance the earlier one stays.
                        long c = searchStart + i - 4;
                        long dist = Math.abs(c - bufferStart);
                        if (dist < bestDistance) {
                            bestDistance = dist;
                            bestOffset = c;
                        }
                    }
                }
            }
            return bestOffset;
        } catch (Exception ignored) {
            return -1;
        }
    }

    /** 从指定位置读取指定数量字节 */
    public static byte[] readBytesAt(FileInputStream fis, long position, int length) throws IOException {
        // Positioning the channel also moves the stream, because both share one file position.
        // Reads then loop until length bytes arrive or the stream ends, and a short result gives
        // null rather than a partial array.
        FileChannel channel = fis.getChannel();
        channel.position(position);
        byte[] buffer = new byte[length];
        int bytesRead = 0;
        while (bytesRead < length) {
            int read = fis.read(buffer, bytesRead, length - bytesRead);
            if (read <= 0) break;
            bytesRead += read;
        }
        return bytesRead == length ? buffer : null;
    }

    /** 在 buffer 中查找 marker 位置 */
    public static int indexOfBytes(int start, int end, byte[] buffer, byte[] marker) {
        // Clamps the range to the buffer, then returns the first index where the whole marker fits
        // and matches, or -1; a marker longer than the range is never found.
        if (start < 0) start = 0;
        if (end > buffer.length) end = buffer.length;
        for (int i = start; i <= end - marker.length; i++) {
            boolean matched = true;
            for (int j = 0; j < marker.length; j++) {
                if (buffer[i + j] != marker[j]) {
                    matched = false;
                    break;
                }
            }
            if (matched) return i;
        }
        return -1;
    }

    /** 从 marker 后解析数字 */
    public static long parseLongAfter(int start, int end, byte[] buffer, byte[] marker) {
        // Skips any run of =, space and quote characters after the marker, then reads consecutive
        // decimal digits, with both steps stopping at end. Example: Item:Length="2345678" gives
        // 2345678, and a marker followed by no digit gives -1.
        int index = indexOfBytes(start, end, buffer, marker);
        if (index < 0) return -1;

        int cursor = index + marker.length;
        while (cursor < end) {
            byte ch = buffer[cursor];
            if (ch == '=' || ch == ' ' || ch == '"' || ch == '\'') {
                cursor++;
            } else {
                break;
            }
        }

        long value = 0;
        boolean hasDigit = false;
        while (cursor < end) {
            byte ch = buffer[cursor];
            if (ch < '0' || ch > '9') break;
            hasDigit = true;
            value = value * 10 + (ch - '0');
            cursor++;
        }
        return hasDigit ? value : -1;
    }

    /**
     * 检查 Base64 编码的文件名解码后是否含有 {@code &live=1} 标记。
     */
    public static boolean isLivePhotoName(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) return false;
        // 去除 query 参数和 fragment
        String path = pathOrUrl;
        // Cuts off the query and fragment, keeps the last path segment and removes its extension,
        // leaving only the encoded part. Example: .../abc.jpg?x=1#y leaves abc.
        int qIndex = path.indexOf('?');
        if (qIndex >= 0) path = path.substring(0, qIndex);
        int fIndex = path.indexOf('#');
        if (fIndex >= 0) path = path.substring(0, fIndex);
        // 取文件名（最后一级）
        int slashIndex = path.lastIndexOf('/');
        if (slashIndex >= 0) path = path.substring(slashIndex + 1);
        // 去除扩展名（用于 Base64 解码）
        int dotIndex = path.lastIndexOf('.');
        if (dotIndex >= 0) path = path.substring(0, dotIndex);
        if (path.isEmpty()) return false;
        try {
            // The name is decoded as URL-safe Base64 without padding or line breaks; invalid input
            // throws and yields false, as does an empty result.
            byte[] decoded = Base64.decode(path, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            if (decoded == null || decoded.length == 0) return false;
            String base64Str = new String(decoded, StandardCharsets.UTF_8);
            // A plain substring test on the decoded UTF-8 text.
            return base64Str.contains("&live=1");
        } catch (Exception ignored) {
            return false;
        }
    }

    /** 查找与图片同目录同名的 sidecar 视频文件 */
    public static File findVideoFile(Context context, String imgPath) {
        if (context == null) return null;
        if (TextUtils.isEmpty(imgPath)) return null;

        try {
            String path = imgPath;
            if (path.startsWith("file://")) {
                path = Uri.parse(path).getPath();
            }
            if (TextUtils.isEmpty(path)) return null;
            File imgFile = null;

            if (path.startsWith("content://")) {
                android.net.Uri uri = Uri.parse(path);
                // A content URI is mapped to a file through its DATA column; a failed or empty
                // lookup leaves imgFile null, and the method returns null.
                try (android.database.Cursor cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA},
                        null,
                        null,
                        null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        String realPath = cursor.getString(0);
                        if (!TextUtils.isEmpty(realPath)) {
                            imgFile = new File(realPath);
                        }
                    }
                } catch (Exception ignored) {
                }
            } else {
                imgFile = new File(path);
            }
            if (imgFile == null) return null;
            String imgName = imgFile.getName();
            int dotIndex = imgName.lastIndexOf('.');
            // The extension is stripped only when the dot is not the first character, so .nomedia
            // stays whole. Example: /DCIM/IMG_1.jpg tries IMG_1.mp4, IMG_1.MP4, IMG_1.mov and
            // IMG_1.MOV in that directory.
            String baseName = dotIndex > 0 ? imgName.substring(0, dotIndex) : imgName;
            File dir = imgFile.getParentFile();
            if (dir == null) return null;
            for (String suffix : VIDEO_SUFFIXES) {
                File candidate = new File(dir, baseName + suffix);
                // Only a regular, non-empty file counts, and the first one found is returned.
                if (candidate.isFile() && candidate.length() > 0) {
                    return candidate;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }




    /**
     * Returns a cached MP4 of the video embedded in the image, or the sidecar video when no size
     * metadata is found, or null on failure.
     */
    public static File extractLiveVideo(Context context, String path) {
        if (context == null) return null;
        if (TextUtils.isEmpty(path)) return null;

        // 1. 缓存路径
        File cacheDir = new File(context.getCacheDir(), "live_photo");
        File tmpFile = null;

        // 2. 解析元信息获取视频大小，验证并查找 ftyp，复制到缓存
        InputStream headStream = null;
        FileInputStream fis = null;
        ParcelFileDescriptor pfd = null;
        FileOutputStream fos = null;
        try {
            String filePath = path;
            if (path.startsWith("file://")) {
                filePath = Uri.parse(path).getPath();
            }
            // The cache name is the path's hashCode in hex, so the same path string reuses an
            // earlier extraction without reading the image again.
            File cacheFile = new File(cacheDir, Integer.toHexString(path.hashCode()) + ".mp4");

            // 已缓存直接返回
            if (cacheFile.exists() && cacheFile.length() > 0) {
                return cacheFile;
            }

            // 限定读取头部字节以定位 Motion Photo 元数据
            InputStream headIn;
            // The head read mirrors isLivePhoto: at most 128 KiB, stopping on a non-positive read.
            if (filePath != null && filePath.startsWith("content://")) {
                headIn = context.getContentResolver().openInputStream(Uri.parse(filePath));
            } else {
                headIn = new FileInputStream(filePath);
            }
            if (headIn == null) return null;
            headStream = headIn;

            byte[] headBuf = new byte[HEAD_SCAN_BYTES];
            int headRead = 0;
            while (headRead < headBuf.length) {
                int r = headIn.read(headBuf, headRead, headBuf.length - headRead);
                if (r <= 0) {
                    break;
                }
                headRead += r;
            }
            // The head stream is closed right away and set to null so the finally block does not
            // close it again; the video is reopened below with a seekable channel.
            try { headIn.close(); } catch (Exception e4) {}
            headStream = null;

            // A size of zero or less means no embedded size was found, so the sidecar lookup
            // decides the result.
            long mdatSize = parseMotionVideoSize(headRead, headBuf);
            if (mdatSize <= 0) {
                return findVideoFile(context, filePath);
            }

            // 3. 打开文件并定位视频起始位置
            FileChannel channel;
            long fileSize;
            if (filePath != null && filePath.startsWith("content://")) {
                pfd = context.getContentResolver()
                        .openFileDescriptor(Uri.parse(filePath), "r");
                if (pfd == null) return null;
                fis = new FileInputStream(pfd.getFileDescriptor());
                channel = fis.getChannel();
                fileSize = pfd.getStatSize();
                if (fileSize <= 0) fileSize = channel.size();
            } else {
                fis = new FileInputStream(filePath);
                channel = fis.getChannel();
                fileSize = channel.size();
            }

            long videoOffset;
            // The video is taken to end the file. Example: a 5,000,000-byte file with a size of
            // 3,000,000 puts the start at 2,000,000; a size equal to or above the file size gives
            // zero or less and returns null.
            videoOffset = fileSize - mdatSize;
            if (videoOffset <= 0) {
                try { fis.close(); } catch (Exception e5) {}
                fis = null;
                return null;
            }

            // 验证 offset 处是有效的 MP4 box，不是就搜索
            boolean offsetValid = false;
            try {
                // Checks the 8 bytes at the estimate; a read error leaves it invalid and starts
                // the ftyp search.
                byte[] check = readBytesAt(fis, videoOffset, 8);
                offsetValid = isValidMp4Box(0, check);
            } catch (Exception ignored) {
            }
            if (!offsetValid) {
                // The nearest valid ftyp box replaces the estimate, and the size is clipped so the
                // copy cannot run past the file end; if none is found the first estimate is kept.
                long ftypOffset = findFtypOffset(fis, videoOffset, fileSize);
                if (ftypOffset >= 0) {
                    videoOffset = ftypOffset;
                    if (videoOffset + mdatSize > fileSize) {
                        mdatSize = fileSize - videoOffset;
                    }
                }
            }

            // 4. 定位到视频起始位置并写入临时文件
            channel.position(videoOffset);

            // The checks above moved the shared position, which is why the channel is set back to
            // the video start first. Here a missing cache directory is created, and a failed
            // mkdirs returns null.
            File parentDir = cacheFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                if (!parentDir.mkdirs()) return null;
            }

            // Copying goes to a .tmp file first, so a partial copy never appears under the cache
            // name, which the early exists-and-non-empty check would otherwise return.
            tmpFile = new File(parentDir, cacheFile.getName() + ".tmp");
            fos = new FileOutputStream(tmpFile);

            byte[] buffer = new byte[8192];
            long remaining = mdatSize;
            // Copies mdatSize bytes in 8 KiB steps from the video start; an early end of stream
            // leaves remaining above zero.
            while (remaining > 0) {
                int toRead = (int) Math.min(buffer.length, remaining);
                int bytesRead = fis.read(buffer, 0, toRead);
                if (bytesRead <= 0) break;
                fos.write(buffer, 0, bytesRead);
                remaining -= bytesRead;
            }
            fos.flush();
            try { fos.close(); } catch (Exception e6) {}
            fos = null;

            // Both streams are closed before the rename; after that, a short copy deletes the temp
            // file and returns null.
            try { fis.close(); } catch (Exception e7) {}
            fis = null;

            // 5. 校验视频大小，重命名
            if (remaining > 0) {
                tmpFile.delete();
                return null;
            }

            // An older cache file is removed before the rename; if it cannot be removed or the
            // rename fails, the temp file is deleted and null is returned.
            if (cacheFile.exists()) {
                if (!cacheFile.delete()) {
                    tmpFile.delete();
                    return null;
                }
            }
            if (!tmpFile.renameTo(cacheFile)) {
                tmpFile.delete();
                return null;
            }
            return cacheFile;
        } catch (Exception e) {
            // Any exception is logged and the temp file removed; the finally block closes whatever
            // stream, descriptor or output is still open.
            LogUtils.info("提取实况视频失败: " + e.getMessage(), "LivePhotoUtils");
            // 出错时清理临时文件
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();
            }
            return null;
        } finally {
            if (headStream != null) {
                try { headStream.close(); } catch (Exception e88) {}
            }
            if (fos != null) {
                try { fos.close(); } catch (Exception e9) {}
            }
            if (fis != null) {
                try { fis.close(); } catch (Exception e10) {}
            }
            if (pfd != null) {
                try { pfd.close(); } catch (Exception e11) {}
            }
        }
    }

    /**
     * 构建 XMP APP1 段（Google Motion Photo 格式）。
     */
    public static byte[] buildApp1Segment(long app1Length, long videoSize) {
        // Builds the XMP directory with two items: the primary JPEG, whose Item:Length is
        // app1Length, and the MotionPhoto video, whose Item:Length is videoSize. Both numbers are
        // written as decimal text, so the segment length depends on their digit counts.
        String xmpStr =
                "<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n" +
                "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n" +
                "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n" +
                "<rdf:Description rdf:about=\"\" " +
                "xmlns:GCamera=\"http://ns.google.com/photos/1.0/camera/\" " +
                "xmlns:Container=\"http://ns.google.com/photos/1.0/container/\" " +
                "xmlns:Item=\"http://ns.google.com/photos/1.0/container/item/\" " +
                "GCamera:MotionPhoto=\"1\" " +
                "GCamera:MotionPhotoVersion=\"1\" " +
                "GCamera:MotionPhotoPresentationTimestampUs=\"0\">\n" +
                "<Container:Directory><rdf:Seq>\n" +
                "<rdf:li rdf:parseType=\"Resource\"><Container:Item " +
                "Item:Mime=\"image/jpeg\" Item:Semantic=\"Primary\" " +
                "Item:Length=\"" + app1Length + "\" Item:Padding=\"0\"/></rdf:li>\n" +
                "<rdf:li rdf:parseType=\"Resource\"><Container:Item " +
                "Item:Mime=\"video/mp4\" Item:Semantic=\"MotionPhoto\" " +
                "Item:Length=\"" + videoSize + "\" Item:Padding=\"0\"/></rdf:li>\n" +
                "</rdf:Seq></Container:Directory>\n" +
                "</rdf:Description>\n" +
                "</rdf:RDF>\n" +
                "</x:xmpmeta><?xpacket end=\"w\"?>";

        byte[] xmpBytes = xmpStr.getBytes(StandardCharsets.UTF_8);
        byte[] nsPrefix = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.US_ASCII);
        // The length field counts itself, the namespace header with its NUL and the XMP bytes, but
        // not the two marker bytes. Example: a 29-byte namespace and 1,100 XMP bytes give 1,131,
        // stored as 0x04 0x6B in a 1,133-byte segment.
        int segmentDataLen = 2 + nsPrefix.length + xmpBytes.length; // length field + data
        // A JPEG segment length is a 16-bit field, so anything above 65,535 returns null.
        if (segmentDataLen > 0xFFFF) return null;

        byte[] segment = new byte[2 + segmentDataLen];
        // FF E1 is the APP1 marker, and the length is stored big-endian in the next two bytes.
        segment[0] = (byte) 0xFF;
        segment[1] = (byte) 0xE1;
        segment[2] = (byte) ((segmentDataLen >> 8) & 0xFF);
        segment[3] = (byte) (segmentDataLen & 0xFF);
        System.arraycopy(nsPrefix, 0, segment, 4, nsPrefix.length);
        System.arraycopy(xmpBytes, 0, segment, 4 + nsPrefix.length, xmpBytes.length);
        return segment;
    }

    /**
     * 将视频文件和图片字节合成为 Motion Photo 格式数据。
     *
     * 输出：JPEG SOI + 新 APP1(XMP) + JPEG 剩余部分 + 完整 MP4。
     */
    public static byte[] composeMotionPhoto(File videoFile, byte[] imageBytes) {
        // Requires the image to start with the JPEG SOI bytes FF D8 and the video to be a
        // non-empty regular file; otherwise it returns null.
        if (imageBytes.length < 2
                || (imageBytes[0] & 0xFF) != 0xFF
                || (imageBytes[1] & 0xFF) != 0xD8) {
            return null;
        }
        if (!videoFile.isFile()) return null;

        long videoLen = videoFile.length();
        if (videoLen <= 0) return null;

        java.io.FileInputStream fis = null;
        try {
            // 尝试迭代收敛 APP1 段长度，最多 4 次
            long estimatedApp1Len = imageBytes.length;
            byte[] app1Segment = null;
            for (int iter = 0; iter < 4; iter++) {
                app1Segment = buildApp1Segment(estimatedApp1Len, videoLen);
                if (app1Segment == null) return null;
                long actualApp1Len = imageBytes.length + app1Segment.length;
                if (actualApp1Len == estimatedApp1Len) {
                    break;
                }
                estimatedApp1Len = actualApp1Len;
            }

            // 安全检查
            long totalSize = (long) imageBytes.length + app1Segment.length + videoLen;
            // Rejects output above 25 MiB, and the int cast below relies on that limit.
            if (totalSize <= 0 || totalSize > 25 * 1024 * 1024) {
                return null;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream((int) totalSize);
            // Output order is SOI, the new APP1, the rest of the original JPEG from byte 2 onward,
            // then the whole video.
            out.write(imageBytes, 0, 2);                          // SOI
            out.write(app1Segment);                                // 新 XMP APP1
            out.write(imageBytes, 2, imageBytes.length - 2);      // 图片剩余部分

            fis = new java.io.FileInputStream(videoFile);
            byte[] buffer = new byte[65536];
            int bytesRead;
            // Copies the video in 64 KiB chunks until read returns 0 or -1.
            while ((bytesRead = fis.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
            }

            return out.toByteArray();
        } catch (Exception e) {
            LogUtils.info("合成实况失败: " + e.getMessage(), "LivePhotoUtils");
            return null;
        } finally {
            if (fis != null) { try { fis.close(); } catch (Exception e) {} }
        }
    }

}
