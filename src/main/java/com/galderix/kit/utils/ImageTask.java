/*
 * A Runnable whose work is chosen by taskType, with three untyped slots (target, argA, argB) whose
 * meaning depends on that type. Callers must fill the slots to match, or the casts in run fail.
 * Types 0, 2, 3, 4 and the default do gallery saves, file checks or Live Photo detection, then
 * post results through a main-looper Handler, a view or ShareHelper's handler. Type 1 is the
 * posted half of type 0 and hands the saved path or error to a StringListener. Type 5 resets the
 * selected paths and delivers a list to an ItemsCallback on whichever thread runs it.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.galderix.kit.adapter.SelectionConsumer;
import com.galderix.kit.bean.Image;
import com.galderix.kit.ui.UiUpdateTask;

import java.io.File;
import java.util.ArrayList;

import logging.ErrorLogger;
import tasks.UiTask;

public final class ImageTask implements Runnable {
    public final Object target;
    public final Object argA;
    public final Object argB;
    public final int taskType;

    /**
     * Batch-save form: target holds the Uri list, argA the Context and argB the ShareHelper; it is
     * handled by the default branch.
     */
    public ImageTask(ShareHelper shareHelper, ArrayList uris, Context context) {
        this.taskType = 6;
        this.argB = shareHelper;
        this.target = uris;
        this.argA = context;
    }

    /**
     * Type 1 form: carries the saved path, or the error message, back to the listener.
     */
    public ImageTask(StringListener listener, String result, String error) {
        this.taskType = 1;
        this.target = listener;
        this.argA = result;
        this.argB = error;
    }

    /**
     * General form: a goes into argA, b into argB and c into target.
     */
    public ImageTask(Object a, Object b, Object c, int t) {
        this.taskType = t;
        this.argA = a;
        this.argB = b;
        this.target = c;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                Context ctx = (Context) argA;
                Uri u = (Uri) argB;
                String saved = null;
                String err = null;
                try {
                    // On exception the path stays null and only the message is kept; both are
                    // passed on to the type 1 task.
                    saved = LivePhotoUtils.saveImageToGallery(ctx, u);
                } catch (Exception e) {
                    err = e.getMessage();
                }
                // Posting the type 1 task moves the listener call onto the main thread.
                new Handler(Looper.getMainLooper()).post(
                        new ImageTask((StringListener) target, saved, err));
                break;
            case 1:
                StringListener sl = (StringListener) target;
                if (sl != null) {
                    String path = (String) argA;
                    // A non-null path means success; otherwise the listener gets the error
                    // message, or a fixed fallback text when the exception had no message.
                    if (path != null) {
                        sl.onSelect(path);
                    } else {
                        String fallback = (String) argB;
                        sl.onDismiss(fallback != null ? fallback : "保存失败");
                    }
                }
                break;
            case 2:
                // 检查图片是否已保存到相册
                Context ctx2 = (Context) argA;
                Uri appIconUri = (Uri) argB;
                boolean alreadySaved = false;
                if (appIconUri != null) {
                    try {
                        File cached = LivePhotoUtils.fetchFileWithGlide(ctx2, appIconUri);
                        String[] info = LivePhotoUtils.resolveImageMimeInfo(appIconUri);
                        // The name is built from a fixed prefix, a hash of the uri and the cached
                        // file, and the first element of resolveImageMimeInfo's result, so the
                        // check can be done by name.
                        String fileName = "yehang_" + LivePhotoUtils.computeImageNameHash(appIconUri, cached) + info[0];
                        // From API 29 the lookup goes through findExistingImageUri; older versions
                        // look for the file under a subfolder of the public Pictures directory.
                        if (Build.VERSION.SDK_INT >= 29) {
                            alreadySaved = LivePhotoUtils.findExistingImageUri(ctx2, fileName) != null;
                        } else {
                            File dir = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES);
                            alreadySaved = new File(dir, "Yehang" + File.separator + fileName).exists();
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError(e, new StringBuilder("\u68c0\u67e5\u56fe\u7247\u662f\u5426\u5df2\u4fdd\u5b58\u5931\u8d25:"), "LivePhotoUtils");
                    }
                }
                LinearLayout saveBtn2 = (LinearLayout) target;
                // Posting to the view runs the UI update on the main thread.
                saveBtn2.post(new UiUpdateTask(saveBtn2, alreadySaved));
                break;
            case 3:
                // 检测 Live Photo 并写回 Image，完成后在主线程回调
                Context ctx3 = (Context) argA;
                Image img = (Image) argB;
                Runnable onDone = (Runnable) target;
                boolean live = false;
                try {
                    // Detection failures, including Errors, count as not live; the image is still
                    // marked as checked.
                    live = LivePhotoUtils.isLivePhoto(ctx3, img.getPath());
                } catch (Throwable ignored) {
                }
                // All three flags are set while holding the Image's lock, so other code that locks
                // the same Image sees them change together.
                synchronized (img) {
                    img.setLivePhoto(live);
                    img.setLiveChecked(true);
                    img.setLiveChecking(false);
                }
                if (onDone != null) {
                    LivePhotoUtils.MAIN_HANDLER.post(onDone);
                }
                break;
            case 4:
                // 检测路径是否为 Live Photo，缓存结果并通知绑定视图
                Context ctx4 = (Context) argA;
                String pathCopy = (String) argB;
                boolean liveResult = false;
                try {
                    liveResult = LivePhotoUtils.isLivePhoto(ctx4, pathCopy);
                } catch (Throwable ignored) {
                }
                // The result is stored by path in CACHE_MAP before the bound view is notified on
                // the main handler.
                LivePhotoUtils.CACHE_MAP.put(pathCopy, liveResult);
                SelectionConsumer bound = (SelectionConsumer) target;
                LivePhotoUtils.MAIN_HANDLER.post(
                        new UiUpdateTask(bound, liveResult, 2));
                break;
            case 5:
                // 重置选中路径后回调图片列表
                SelectedImagePaths.clear();
                SelectedImagePaths.addPaths((ArrayList) argA);
                ((ItemsCallback) argB).deliver((ArrayList) target);
                break;
            default:
                // 批量保存并统计成功数量
                ShareHelper sh = (ShareHelper) argB;
                ArrayList<Uri> uris = (ArrayList<Uri>) target;
                int savedCount = 0;
                // Null uris are skipped, and each save with a non-null result counts once; e.g.
                // three uris with one null and one failed save give 1.
                for (Uri uri : uris) {
                    if (uri == null) continue;
                    String mediaUrl = LivePhotoUtils.saveImageToGallery((Context) argA, uri);
                    if (mediaUrl != null) {
                        savedCount = savedCount + 1;
                    }
                }
                // The count and the original list are handed to the ShareHelper through a UiTask
                // of type 18 on ShareHelper's handler.
                ShareHelper.handler.post(
                        new UiTask(sh, savedCount, uris, 18));
                break;
        }
    }
}
