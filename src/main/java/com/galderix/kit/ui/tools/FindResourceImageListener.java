/*
 * Reacts to events from an image viewer and from a string callback on the resource-details screen.
 * The string callbacks only show a toast, onSelect for a saved image and onDismiss for a failed
 * save. When onStateChanged reports status 4, the thumbnails of the grid rows now on screen are
 * reloaded. Page-change and progress events are ignored.
 */
package com.galderix.kit.ui.tools;

import okhttp3.Request;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galderix.kit.R;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.StringListener;
import app.dallara.callbacks.ImageViewerListener;

import java.util.ArrayList;

public final class FindResourceImageListener implements ImageViewerListener, StringListener {
    public final FindResourceDetailsActivity activity;

    public FindResourceImageListener(FindResourceDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int index) {
    }

    @Override
    public void onStateChangeUpdate(int index, Uri uri, float percentage, int position) {
    }

    @Override
    public void onSelect(String value) {
        Toast.makeText(activity, "图片已保存", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDismiss(String value) {
        Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStateChanged(DallaRa dallaRa, int position, int total, Uri uri, int status) {
        // 状态为 4 时重新加载可见项的缩略图
        FindResourceDetailsActivity act = this.activity;
        if (status == 4) {
            RecyclerView recyclerView = act.binding.imageList;
            // Only a grid layout is handled; with any other layout manager nothing is reloaded.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // findFirstVisibleItemPosition returns -1 when no item is visible, and that case
                // skips the loop.
                if (firstVisible != -1) {
                    for (int index = firstVisible; index <= lastVisible; index++) {
                        ArrayList list = act.imageUris;
                        // Visible positions past the end of the current image list are skipped, so
                        // list.get cannot go out of range.
                        if (index < list.size()) {
                            // findViewByPosition returns null for a position with no attached
                            // view, so such rows are skipped.
                            View childAt = layoutManager.findViewByPosition(index);
                            if (childAt != null) {
                                ImageView thumb = (ImageView) childAt.findViewById(R.id.share);
                                if (thumb != null) {
                                    // Each thumbnail is reloaded at 400 by 400 pixels,
                                    // center-cropped, with Glide's automatic disk cache, using the
                                    // image URI at the same index as the row.
                                    Uri thumbUri = (Uri) list.get(index);
                                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(thumb)
                                            .load(thumbUri).override(400, 400)).centerCrop()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)).into(thumb);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
