/*
 * Shows ImageItem entries in a RecyclerView through MultiTypeAdapter and reports how many have
 * orientation 2, as a count and a percentage. onCreate builds the views and hands the same items
 * list to the adapter. It also wires the menu, select and cancel buttons to VideoMuteClickListener
 * with modes 0, 1 and 2. The static helpers copy a content Uri into a cache temp file, check
 * whether a video of a given name exists in the MediaStore folder held by VMUTE_RELATIVE_PATH,
 * format byte sizes and post work to the main thread.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import app.adapter.MultiTypeAdapter;
import common.ViewUtils;
import base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 视频列表弹窗：展示条目并统计已完成数量与进度。
 */
public final class ExportedVideosDialog extends BaseActivity {

    /**
     * Matched exactly against the RELATIVE_PATH column in videoExists, trailing slash included.
     */
    private static final String VMUTE_RELATIVE_PATH = "Movies/YehangOS/";

    /**
     * Shared by reference with the adapter, and updateProgress counts over the same list.
     */
    public final ArrayList<ImageItem> items = new ArrayList<>();

    public MultiTypeAdapter adapter;
    /**
     * volatile, so a write made on one thread is seen by reads on another.
     */
    public volatile boolean loading = false;

    public RelativeLayout rootLayout;
    public View emptyView;
    public RecyclerView videoList;
    public TextView selectButton;
    public TextView cancelButton;
    public ImageView menuButton;
    public ProgressBar progressBar;
    public TextView countText;

    public ExportedVideosDialog(@NonNull Context context) {
        super(context);
    }

    // ===== 生命周期 ======================================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exported_videos);
        setOnShowListener(new ConvertShowListener(this, 2));

        rootLayout = findViewById(R.id.rootLayout);
        // 预览区与根布局的渐变背景
        View previewPlaceholder = findViewById(R.id.preview_placeholder);
        // Both gradients, the root's included, are applied only when the preview placeholder
        // exists in the layout.
        if (previewPlaceholder != null) {
            AppUtils.setGradientBackground(previewPlaceholder,
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{
                            getContext().getColor(2131100472),
                            getContext().getColor(2131100470)
                    });
            AppUtils.setGradientBackground(rootLayout,
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{
                            getContext().getColor(R.color.card_bg_start),
                            getContext().getColor(R.color.card_bg_end)
                    });
        }

        menuButton = findViewById(R.id.menuButton);
        cancelButton = findViewById(R.id.cancelButton);
        selectButton = findViewById(R.id.selectButton);
        progressBar = findViewById(R.id.progressBar);
        countText = findViewById(R.id.countText);
        videoList = findViewById(R.id.videoList);
        emptyView = findViewById(R.id.emptyView);

        videoList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MultiTypeAdapter(this, items, 12);
        videoList.setAdapter(adapter);

        menuButton.setOnClickListener(new VideoMuteClickListener(this, 0));
        selectButton.setOnClickListener(new VideoMuteClickListener(this, 1));
        cancelButton.setOnClickListener(new VideoMuteClickListener(this, 2));

        // Visibility is set once here from the current list; nothing in this class updates it when
        // items changes later.
        if (emptyView != null) emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        updateProgress();
        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * Counts items with orientation 2 and shows a floored percentage plus done / total: 2 of 3
     * gives 66 and 2 / 3. An empty list gives 0 without dividing by zero, and the null checks let
     * it run when the layout lacks these views.
     */
    public final void updateProgress() {
        int total = items.size();
        int muted = 0;
        for (ImageItem img : items) { if (img.orientation == 2) muted++; }
        int pct = total == 0 ? 0 : (muted * 100) / total;
        if (progressBar != null) progressBar.setProgress(pct);
        if (countText != null) countText.setText(muted + " / " + total);
    }

    /**
     * Creates a Handler on the main looper on each call, so it can be called from any thread; the
     * runnable is always queued, never run inline.
     */
    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ===== 工具 ==========================================================

    public static String formatSize(long bytes) {
        // Sizes below 1024 print as whole bytes, below 1024 × 1024 as KB with one decimal, and
        // otherwise as MB with two decimals: 1536 gives 1.5KB and 1048576 gives 1.00MB. Zero and
        // negative values give 0B, and Locale.US keeps the decimal separator a dot.
        if (bytes <= 0) return "0B";
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return String.format(java.util.Locale.US, "%.1fKB", bytes / 1024f);
        return String.format(java.util.Locale.US, "%.2fMB", bytes / (1024f * 1024));
    }

    /**
     * Copies the Uri's content into a new file in the cache directory and returns that file. On
     * any failure the partial file is deleted and the original Throwable is rethrown unchanged,
     * whether checked or not.
     */
    public static File copyToTempFile(Context ctx, Uri uri) {
        File tmp = null;
        try {
            tmp = File.createTempFile("vmute_src_", ".tmp", ctx.getCacheDir());
            // Marks the file for removal at normal VM exit as a fallback.
            tmp.deleteOnExit();
            try (InputStream is = ctx.getContentResolver().openInputStream(uri);
                 FileOutputStream fos = new FileOutputStream(tmp)) {
                if (is == null) throw new Exception("无法打开 Uri");
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read reports the end of the stream.
                while ((n = is.read(buf)) > 0) { fos.write(buf, 0, n); }
            }
            return tmp;
        } catch (Throwable t) {
            if (tmp != null) tmp.delete();
            throw sneakyThrow(t);
        }
    }

    /**
     * True when at least one video row has this exact display name inside VMUTE_RELATIVE_PATH. A
     * null cursor or any exception from the query yields false rather than an error.
     */
    public static boolean videoExists(Context ctx, String displayName) {
        try {
            android.content.ContentResolver resolver = ctx.getContentResolver();
            android.database.Cursor c = resolver.query(
                    android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{android.provider.MediaStore.Video.Media._ID},
                    android.provider.MediaStore.Video.Media.DISPLAY_NAME + " = ? AND " +
                            android.provider.MediaStore.Video.Media.RELATIVE_PATH + " = ?",
                    new String[]{displayName, VMUTE_RELATIVE_PATH},
                    null);
            if (c != null) {
                try { return c.moveToFirst(); } finally { c.close(); }
            }
        } catch (Exception ignored) {}
        return false;
    }

    // 不声明受检异常地原样重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException and erased here, so the cast never
        // fails and the original Throwable propagates unchanged. The RuntimeException return type
        // only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
