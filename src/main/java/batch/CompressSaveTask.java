/*
 * Runs one of several jobs, chosen by kind, with target, first and second holding arguments whose
 * types differ for each kind. The saving kinds pass each file or byte array to write(), count the
 * successes and post one result to the main thread. write() goes through MediaStore on Android 10
 * and later, and straight into the public directory before that. convertAudio feeds the waiting
 * items to ffmpeg one at a time and posts an update for each item. The kinds that update screens
 * touch views, so Android needs them on the main thread, while the saving kinds block on disk or
 * ffmpeg.
 */
package batch;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.SessionState;
import com.galderix.kit.ui.toolbox.AudioFormat;
import com.galderix.kit.ui.toolbox.AudioItem;
import com.galderix.kit.ui.toolbox.AudioTaskRunner;
import com.galderix.kit.ui.toolbox.CachedImage;
import com.galderix.kit.ui.toolbox.CaptchaBridge;
import com.galderix.kit.ui.toolbox.CompressImageInfo;
import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.ui.toolbox.ConvertProgressTask;
import com.galderix.kit.ui.toolbox.ExportedVideosDialog;
import com.galderix.kit.ui.toolbox.ExpressQueryHelper;
import com.galderix.kit.ui.toolbox.GifItem;
import com.galderix.kit.ui.toolbox.ImageItem;
import com.galderix.kit.ui.toolbox.PlateCodeDialog$PlateCodeItem;
import com.galderix.kit.ui.toolbox.PlateCodeSearchActivity;
import com.galderix.kit.ui.toolbox.ProgressCallback;
import com.galderix.kit.ui.toolbox.SessionWaitCallback;
import com.galderix.kit.ui.toolbox.SplitBillSheet;
import com.galderix.kit.ui.toolbox.ToolboxScreenJ;
import com.galderix.kit.widget.FlowLayout;

import common.CardDialog;
import tasks.UiTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 工具里的批量与回调任务，按 kind 区分：13 重画分账参与人标签，14 批量转换音频，18 验证通过后查快递，
 * 19 保存 GIF 转出的视频，20 把图片加入压缩列表，21 保存压缩后的图片，23 把图片加入格式转换列表，
 * 24 车牌数据加载完成，26 保存压缩后的视频，27 保存消音后的视频，28 把生成的 GIF 存入相册。
 * 保存类任务在工作线程运行，文件进入公共目录下的 YehangOS 文件夹，结束后在主线程提示。
 */
public final class CompressSaveTask implements Runnable {

    /**
     * Subfolder used under Pictures or Movies for every save, and part of the path shown in the
     * GIF-save toast.
     */
    public static final String FOLDER = "YehangOS";

    /**
     * Picks the branch in run(); a kind with no case of its own falls to the default GIF save,
     * which casts target to ToolboxScreenJ.
     */
    public final int kind;
    /**
     * What target, first and second mean depends on kind; run() casts them unchecked, so a wrong
     * type for the kind throws ClassCastException.
     */
    public final Object target;
    public final Object first;
    public final Object second;

    public CompressSaveTask(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds the same object as the other constructor, only with kind as the first argument.
     */
    public CompressSaveTask(int kind, Object target, Object first, Object second) {
        this(target, first, second, kind);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 13:
                ((SplitBillSheet) target).renderChips((FlowLayout) first, (HashSet) second);
                return;
            case 14:
                convertAudio((ConvertDialog) target, (Context) first, (AudioFormat) second);
                return;
            case 18: {
                ExpressQueryHelper host = ((CaptchaBridge) target).host;
                // The token is stored and the verify flag cleared before the query runs again, so
                // the repeated query for currentNumber carries the new token.
                host.token = (String) first;
                host.needVerify = false;
                host.webView.setVisibility(View.GONE);
                host.queryBaidu(host.currentNumber, host.token);
                return;
            }
            case 19: {
                ArrayList<GifItem> items = (ArrayList<GifItem>) first;
                int saved = 0;
                for (GifItem item : items) {
                    // Each output is saved as baseName plus "_video.mp4", e.g. "cat.gif" becomes
                    // Movies/YehangOS/cat_video.mp4; a missing file or a failed write is simply
                    // not counted.
                    if (saveFile((Context) second, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES,
                            baseName(item.name) + "_video.mp4", "video/mp4", item.outputFile)) saved++;
                }
                // The saved count and the total go over together, e.g. 3 of 4 written gives
                // ConvertProgressTask(3, 4, 1, context); the third argument differs for each batch
                // kind.
                ConvertDialog.runOnMain(new ConvertProgressTask(saved, items.size(), 1, second));
                return;
            }
            case 20:
            case 23: {
                ConvertDialog host = (ConvertDialog) target;
                // Both kinds share this branch because only the items they add differ; loading is
                // dismissed before the list changes.
                CardDialog.dismissLoading();
                host.items.addAll((ArrayList) second);
                host.listAdapter.notifyDataSetChanged();
                // The empty view shows only if the list is still empty after appending, e.g. an
                // empty second list added to an empty screen.
                host.emptyView.setVisibility(host.items.isEmpty() ? View.VISIBLE : View.GONE);
                host.refreshProgress();
                return;
            }
            case 21: {
                ArrayList<CachedImage> items = (ArrayList<CachedImage>) first;
                int saved = 0;
                for (CachedImage item : items) {
                    // Images are written from their bytes, not from a file: "/sdcard/a.png"
                    // becomes "a_compressed.jpg", and an item with null data counts as not saved.
                    if (saveBytes((Context) second, baseName(item.path) + "_compressed.jpg", "image/jpeg", item.data)) saved++;
                }
                ConvertDialog.runOnMain(new ConvertProgressTask(saved, items.size(), 2, second));
                return;
            }
            case 24: {
                PlateCodeSearchActivity owner = (PlateCodeSearchActivity) target;
                // The overlay is hidden on success and on failure alike.
                owner.setOverlayVisible(false);
                // An error in second wins even if data came with it, and no data with no error
                // also counts as a failure.
                if (second != null || first == null) {
                    owner.emptyText.setText("车牌数据加载失败：" + second);
                    owner.emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                owner.plateCodes = (List<PlateCodeDialog$PlateCodeItem>) first;
                // LinkedHashSet drops repeated provinces but keeps first-seen order after the
                // all-provinces entry, e.g. A, B, A and null give [all-provinces entry, A, B].
                LinkedHashSet<String> provinces = new LinkedHashSet<>();
                provinces.add("全部省份");
                for (PlateCodeDialog$PlateCodeItem item : owner.plateCodes) {
                    if (item.province != null) provinces.add(item.province);
                }
                owner.provinceNames = new ArrayList<>(provinces);
                // The selector may not exist yet; the names are kept and the results filtered
                // either way, and index 0 is always the all-provinces entry.
                if (owner.provinceSelector != null) {
                    owner.provinceSelector.setItems(owner.provinceNames);
                    owner.provinceSelector.select(0, false);
                }
                owner.filterResults();
                return;
            }
            case 26: {
                ArrayList<CompressImageInfo> items = (ArrayList<CompressImageInfo>) first;
                int saved = 0;
                for (CompressImageInfo item : items) {
                    if (saveFile((Context) second, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES,
                            baseName(item.name) + "_compressed.mp4", "video/mp4", item.file)) saved++;
                }
                ConvertDialog.runOnMain(new ConvertProgressTask(saved, items.size(), 4, second));
                return;
            }
            case 27: {
                ArrayList<ImageItem> items = (ArrayList<ImageItem>) first;
                int saved = 0;
                for (ImageItem item : items) {
                    // A null extension falls back to mp4: "clip.mov" with extension "webm" is
                    // saved as "clip_muted.webm" with type video/webm.
                    String ext = item.extension == null ? "mp4" : item.extension;
                    if (saveFile((Context) second, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES,
                            baseName(item.displayName) + "_muted." + ext, "video/" + ext, item.file)) saved++;
                }
                // Posted through ExportedVideosDialog rather than ConvertDialog; the counting is
                // the same as in the other batches.
                ExportedVideosDialog.runOnMainThread(new ConvertProgressTask(saved, items.size(), 5, second));
                return;
            }
            default: {
                final ToolboxScreenJ owner = (ToolboxScreenJ) target;
                final String name = (String) first;
                // The save runs on the calling thread, and only the dismiss and the toast go to
                // the main thread, with ok and name captured as finals.
                final boolean ok = saveFile(owner.getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        Environment.DIRECTORY_PICTURES, name, "image/gif", (File) second);
                ConvertDialog.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        CardDialog.dismissLoading();
                        Toast.makeText(owner.getContext(), ok ? "已保存到相册 Pictures/" + FOLDER + "/" + name : "保存失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /** "song.wav" gives "song"; a name without extension is kept whole. */
    private static String baseName(String name) {
        // A null or empty name gets a name built from the current time, so an unnamed item can
        // still be saved.
        if (name == null || name.isEmpty()) return "file_" + System.currentTimeMillis();
        int slash = name.lastIndexOf('/');
        // Only the part after the last slash is kept, so "a/b/song.wav" gives "song".
        if (slash >= 0) name = name.substring(slash + 1);
        int dot = name.lastIndexOf('.');
        // With dot > 0, a name whose only dot comes first stays whole (".hidden"), and "x.tar.gz"
        // loses only ".gz", giving "x.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Converts every waiting item to format with ffmpeg, one at a time while host.cancelled (the
     * busy flag) stays set; progress and results go to the main thread.
     */
    private static void convertAudio(final ConvertDialog host, Context context, AudioFormat format) {
        // The flag is checked before each item, so clearing it ends the batch after the current
        // item finishes, not during it.
        for (int i = 0; i < host.items.size() && host.cancelled; i++) {
            final AudioItem item = (AudioItem) host.items.get(i);
            // Items at status 2 are skipped; a failed item is set to 3, so it is tried again on a
            // later run.
            if (item.status == 2) continue;
            ConvertDialog.runOnMain(new UiTask(host, item, i, 7));
            File input = null;
            File output = null;
            try {
                input = ExportedVideosDialog.copyToTempFile(context, item.uri);
                // The index and the current time in the name keep outputs from this run and from
                // earlier runs apart in the cache dir.
                output = new File(context.getCacheDir(), "audio_" + i + "_" + System.currentTimeMillis() + "." + format.extension);
                // Both paths are wrapped in single quotes so that spaces don't split them; each
                // quote inside a path becomes '\'' to close, escape and reopen the quoting.
                String command = "-y -i '" + input.getAbsolutePath().replace("'", "'\\''") + "' -vn " + format.codecArgs
                        + " '" + output.getAbsolutePath().replace("'", "'\\''") + "'";
                Object lock = new Object();
                FFmpegSession[] sessions = {null};
                int[] lastProgress = {0};
                FFmpegKit.executeAsync(command, new SessionWaitCallback(sessions, lock, 0), null,
                        new ProgressCallback(host, item.durationMs * 1000L, lastProgress, item, i, 0));
                // The loop ends only once sessions[0] is non-null, which is left to the callback
                // given to executeAsync; wait(500) checks again at least every half second even
                // without a notify.
                synchronized (lock) {
                    while (sessions[0] == null) {
                        lock.wait(500L);
                    }
                }
                FFmpegSession session = sessions[0];
                // A missing return code counts as -1 and so fails the check below.
                int rc = session.getReturnCode() == null ? -1 : session.getReturnCode().getValue();
                // Success needs a COMPLETED session, rc 0 and a non-empty output file; anything
                // else is thrown into the catch.
                if (session.getState() != SessionState.COMPLETED || rc != 0 || !output.exists() || output.length() <= 0L) {
                    throw new Exception("转换失败 rc=" + rc);
                }
                ConvertDialog.runOnMain(new AudioTaskRunner(host, item, output, output.length(), i, 0));
            } catch (Throwable e) {
                // Any partial output is deleted before the item is marked failed.
                if (output != null) output.delete();
                // An exception without a message reports its class name instead, e.g.
                // NullPointerException.
                final String error = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
                // i changes as the loop goes on, so it is copied into a final for the Runnable.
                final int index = i;
                ConvertDialog.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        item.status = 3;
                        item.error = error;
                        host.listAdapter.notifyItemChanged(index);
                        host.refreshAudioProgress();
                    }
                });
            } finally {
                // The temp copy of the input is removed whether or not the conversion worked.
                if (input != null) input.delete();
            }
        }
        // The batch is over: app.dispatch.DispatchRunnable kind 25 clears the busy flag and gives
        // the back button back.
        ConvertDialog.runOnMain(new app.dispatch.DispatchRunnable(host, 25));
    }

    /** Writes bytes as a new picture in Pictures/YehangOS. */
    private static boolean saveBytes(Context context, String displayName, String mime, byte[] data) {
        // Null data counts as a failed save.
        if (data == null) return false;
        return write(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES, displayName, mime, null, data);
    }

    private static boolean saveFile(Context context, Uri collection, String directory, String displayName, String mime, File file) {
        // A null or missing file counts as a failed save, and storage is not touched.
        if (file == null || !file.exists()) return false;
        return write(context, collection, directory, displayName, mime, file, null);
    }

    /** Through MediaStore from Android 10 on, straight into the public directory before that. */
    private static boolean write(Context context, Uri collection, String directory, String displayName, String mime, File file, byte[] data) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                // E.g. Movies plus the folder gives "Movies/YehangOS".
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + "/" + FOLDER);
                Uri uri = resolver.insert(collection, values);
                // No row was inserted, so there is nothing to clean up.
                if (uri == null) return false;
                try (OutputStream os = resolver.openOutputStream(uri)) {
                    copy(os, file, data);
                } catch (Exception e) {
                    // The inserted row is removed so no empty entry stays behind, and the error is
                    // rethrown to the outer catch, which returns false.
                    resolver.delete(uri, null, null);
                    throw e;
                }
            } else {
                File dir = new File(Environment.getExternalStoragePublicDirectory(directory), FOLDER);
                // The result of mkdirs is ignored; if it fails, opening the stream throws and the
                // method returns false.
                if (!dir.exists()) dir.mkdirs();
                // A file with the same name already in the folder is overwritten.
                try (OutputStream os = new FileOutputStream(new File(dir, displayName))) {
                    copy(os, file, data);
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception from insert, open or copy becomes false.
            return false;
        }
    }

    private static void copy(OutputStream os, File file, byte[] data) throws Exception {
        // openOutputStream can give null, and this turns it into an exception so that write()
        // returns false.
        if (os == null) throw new Exception("无法写入");
        // When data is given it is written whole and file is ignored; the file is read only when
        // data is null.
        if (data != null) {
            os.write(data);
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
        }
    }
}
