/*
 * Grid adapter for a list of image paths. Each image is shown as a 220-pixel thumbnail, with an
 * optional live-photo badge and, in edit mode, a check view. The items list passed in is the one
 * the adapter reads, and replaceItems changes it in place while sending per-row notifications.
 * When loadImages is set, badge state comes from LivePhotoUtils.CACHE_MAP. On a cache miss it
 * comes from an ImageTask run on LivePhotoUtils.EXECUTOR, which is given a SelectionConsumer for
 * the holder and path.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galderix.kit.R;
import com.galderix.kit.utils.ImageTask;
import com.galderix.kit.ui.UiUpdateTask;
import com.galderix.kit.utils.LivePhotoUtils;

import java.util.ArrayList;
import java.util.List;

public final class ImageGridAdapter extends RecyclerView.Adapter {

    /**
     * When false, no badge lookups run and every badge stays hidden.
     */
    public boolean loadImages;
    public com.galderix.kit.ui.IssuePostCallback userCallback;
    public com.galderix.kit.ui.tools.FindFriendCallback2 imageDialog;
    /**
     * Read only during binding, so a change shows on screen once rows are rebound.
     */
    public boolean inEditMode;
    // Full-screen viewer for a tapped image (app.json.editor.CallbackDispatcher kind 3); set by the screen.
    public com.galderix.kit.dallara.DallaRa dallaRa;
    public final Context context;
    public final ArrayList<String> items;

    public ImageGridAdapter(Context context, ArrayList<String> items) {
        new ArrayList<>();
        inEditMode = false;
        this.context = context;
        this.items = items;
    }

    /**
     * Static, so it can be called without an adapter instance. When visible is false the badge is
     * hidden; when true, one of two icons is chosen by whether the path is a live-photo name.
     */
    public static void showBadge(PhotoCardHolder holder, String path, boolean visible) {
        ImageView badgeImage = holder.badgeImage;
        if (!visible) {
            badgeImage.setVisibility(View.GONE);
            return;
        }
        badgeImage.setVisibility(View.VISIBLE);
        badgeImage.setImageResource(LivePhotoUtils.isLivePhotoName(path) ? 2131755090 : 2131755074);
    }

    /**
     * newItems must not be items itself, because clear() would empty both before addAll. Indices
     * passed to m come from the old list, highest first. Indices passed to i come from the new
     * list, lowest first. A path present in both lists is passed to neither, unless it moved:
     * then its new index goes to notifyItemChanged, so the cell there is rebound. The contains
     * checks make this quadratic in list size.
     */
    public void replaceItems(List<String> newItems) {
        // The snapshot must be taken before clearing, because items is the same list the adapter
        // reads from.
        List<String> oldItems = new ArrayList<>(items);
        items.clear();
        items.addAll(newItems);
        // Removals run from the highest index down, so indices still to be removed are not
        // shifted. Example: old [a,b,c] and new [c,d] remove index 1 (b), then index 0 (a).
        for (int i = oldItems.size() - 1; i >= 0; i--) {
            String oldPath = oldItems.get(i);
            if (!newItems.contains(oldPath)) notifyItemRemoved(i);
        }
        // keptItems holds the surviving paths in their old order; walking it alongside the new
        // list shows which kept paths changed place.
        List<String> keptItems = new ArrayList<>(oldItems);
        keptItems.retainAll(newItems);
        int kept = 0;
        // Continuing [a,b,c] to [c,d]: kept is [c], so index 0 matches and index 1 (d) is
        // inserted. For [a,b] to [b,a], kept is [a,b], so both index 0 and index 1 are marked
        // changed.
        for (int i = 0; i < newItems.size(); i++) {
            String newPath = newItems.get(i);
            if (!oldItems.contains(newPath)) notifyItemInserted(i);
            else if (!newPath.equals(keptItems.get(kept++))) notifyItemChanged(i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's own root parameters, so full width and
        // wrap-content height are set here by hand.
        View itemView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_image, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new PhotoCardHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoCardHolder holder = (PhotoCardHolder) viewHolder;

        String path = items.get(position);
        // The 220x220 override decodes a small bitmap whatever the cell size, and the DATA
        // strategy caches the source bytes on disk; a failed load shows the placeholder.
        Glide.with(context)
                .load(path)
                .override(220, 220)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(R.drawable.ic_photo_placeholder)
                .into(holder.photoImage);

        if (!loadImages) {
            holder.badgeImage.setVisibility(View.GONE);
        } else {
            Boolean cached;
            // An empty path counts as not cached and starts no lookup, so its badge stays hidden.
            if (TextUtils.isEmpty(path)) {
                cached = null;
            } else {
                cached = (Boolean) LivePhotoUtils.CACHE_MAP.get(path);
            }
            if (cached != null) {
                showBadge(holder, path, cached);
            } else {
                // The badge stays hidden until the lookup answers, so a recycled cell never shows
                // the previous path's badge meanwhile.
                holder.badgeImage.setVisibility(View.GONE);
                SelectionConsumer callback = new SelectionConsumer(this, holder, path);
                if (!TextUtils.isEmpty(path)) {
                    // A value found in the cache at this point is posted through MAIN_HANDLER. A
                    // miss runs ImageTask on EXECUTOR with the application context rather than the
                    // screen's context.
                    Boolean result = (Boolean) LivePhotoUtils.CACHE_MAP.get(path);
                    if (result != null) {
                        LivePhotoUtils.MAIN_HANDLER.post(new UiUpdateTask(callback, result, 2));
                    } else {
                        Context applicationContext = context.getApplicationContext();
                        LivePhotoUtils.EXECUTOR.execute(new ImageTask(applicationContext, path, callback, 4));
                    }
                }
            }
        }

        // Code 0 is used for a tap on the photo and code 1 for a tap on the check view.
        holder.photoImage.setOnClickListener(new ItemClickListener(this, holder, 0));

        View checkView = holder.checkImage;
        // The check view may be missing from the layout, so null is tolerated. Outside edit mode
        // its listener is removed as well, so a recycled cell cannot react to taps.
        if (checkView != null) {
            if (inEditMode) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setOnClickListener(new ItemClickListener(this, holder, 1));
            } else {
                checkView.setVisibility(View.GONE);
                checkView.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null items list reports zero rows.
        return items == null ? 0 : items.size();
    }
}
