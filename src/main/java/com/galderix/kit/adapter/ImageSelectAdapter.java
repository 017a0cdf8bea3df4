/*
 * Binds a list of Image items in one of two layouts fixed by the constructor: mode 0 is a strip of
 * cards whose first item is a camera tile, and mode 1 is a grid of photo plates. In both modes,
 * selection state is read from the shared SelectedImagePaths store rather than from the items. A
 * live-photo badge is drawn only once LivePhotoUtils has checked an image; until then the badge is
 * hidden and an async check is started with a ListUpdateTask for the result. setItems and
 * setImageSelected let outside code refresh the whole list or one item.
 */
package com.galderix.kit.adapter;


import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import ai.chat.ListUpdateTask;
import app.click.ClickDispatcher2;
import app.adapter.ClickRouter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.SelectedImagePaths;

import java.util.ArrayList;

// Adapter for selecting images, in two view modes.
// Shows the selection order of selected images and marks live photos.
public final class ImageSelectAdapter extends RecyclerView.Adapter {

    // View mode: 0 puts a camera entry at position 0, 1 shows plain photo items
    public final int viewMode;

    public Context context;

    public ArrayList images;

    public int spanCount;

    // Whether to show the live photo indicator
    public boolean showLivePhoto;

    public Object pendingState;

    public Object selectionState;

    // Set by ImagePickerSheet: whether the picker takes several images (mode 1).
    public boolean multiSelect;

    // View mode 0
    public ImageSelectAdapter(Context context, ArrayList images) {
        this.viewMode = 0;
        this.spanCount = 9;
        this.context = context;
        this.images = images;
    }

    // View mode 1
    public ImageSelectAdapter() {
        // Leaves context and images null, so getItemCount returns 0 until setItems supplies a
        // list; binding also needs context, which must be assigned to the public field first.
        this.viewMode = 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.viewMode == 0) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with a null root, so the layout's own root params are lost and
            // are replaced on the next line.
            View view = inflater.inflate(2131558670, null);

            // Wrap content width, match parent height
            view.setLayoutParams(new RecyclerView.LayoutParams(-2, -1));

            return new CardViewHolder2(view);
        } else {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(2131558702, null);

            // Match parent width, wrap content height
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));

            return new PlateViewHolder(view);
        }
    }

    @Override
    public final int getItemCount() {
        // Both modes count items the same way, and a null list counts as empty.
        if (this.viewMode == 0) {
            if (this.images == null) {
                return 0;
            }
            return this.images.size();
        } else {
            if (this.images == null) {
                return 0;
            }
            return this.images.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.viewMode == 0) {
            CardViewHolder2 cardHolder = (CardViewHolder2) holder;

            // The camera tile occupies a real entry in images, so images.get(0) is fetched even
            // though that image is never drawn.
            Image image = (Image) this.images.get(position);

            Context ctx = this.context;

            // Glide's clear runs first to cancel any photo load still pending for this recycled
            // view, so the load cannot overwrite the camera icon.
            if (position == 0) {
                // First position - show camera icon
                Glide.with(ctx).clear(cardHolder.leftImage);

                cardHolder.leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                int padding = AppUtils.dpToPx(ctx, 18.0f);

                cardHolder.leftImage.setPadding(padding, padding, padding, padding);

                cardHolder.leftImage.setImageResource(2131755065);

                int bgColor = ContextCompat.getColor(ctx, 2131099803);

                ImageViewCompat.setImageTintList(cardHolder.leftImage, ColorStateList.valueOf(bgColor));
            } else {
                // Other positions - show the image
                cardHolder.leftImage.setPadding(0, 0, 0, 0);

                // Padding, scale type and tint are all reset because a recycled holder may still
                // carry the camera tile's settings.
                cardHolder.leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                ImageViewCompat.setImageTintList(cardHolder.leftImage, null);

                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(ctx)
                        .load(image.getPath())
                        .override(220, 220))
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                        .error(2131755067))
                        .into(cardHolder.leftImage);
            }

            // Every card gets 5 dp on each side, except that the first and last cards get 20 dp on
            // their outer side; with a single image only position 0 applies, so just the left
            // margin is 20 dp.
            int smallPadding = AppUtils.dpToPx(ctx, 5.0f);

            if (position == 0) {
                // First position - extra left margin
                int leftPadding = AppUtils.dpToPx(ctx, 20.0f);

                AppUtils.setMargins(cardHolder.leftCard, leftPadding, smallPadding, smallPadding, smallPadding);
            } else if (position == this.images.size() - 1) {
                // Last position - extra right margin
                AppUtils.setMargins(cardHolder.leftCard, smallPadding, smallPadding, AppUtils.dpToPx(ctx, 20.0f), smallPadding);
            } else {
                AppUtils.setMargins(cardHolder.leftCard, smallPadding, smallPadding, smallPadding, smallPadding);
            }

            if (position == 0) {
                cardHolder.rightCard.setVisibility(8);
            } else {
                Image currentImage = (Image) this.images.get(position);

                String path = currentImage.getPath();

                if (SelectedImagePaths.containsPath(path)) {
                    // Selected - show the selection order
                    cardHolder.rightCard.setVisibility(0);

                    Image imageAtPosition = (Image) this.images.get(position);

                    String imagePath = imageAtPosition.getPath();

                    // The index is read under SelectedImagePaths.lock and gives the place in
                    // selection order, e.g. the third selected path has index 2 and is shown as 3.
                    int orderIndex;
                    if (imagePath == null) {
                        orderIndex = -1;
                    } else {
                        Object lockRef = SelectedImagePaths.lock;

                        synchronized (lockRef) {
                            orderIndex = SelectedImagePaths.paths.indexOf(imagePath);
                        }
                    }

                    // 1-based order
                    int displayIndex = orderIndex + 1;

                    String orderText = String.valueOf(displayIndex);

                    cardHolder.titleView.setText(orderText);
                } else {
                    cardHolder.rightCard.setVisibility(8);
                }
            }

            // Position 0 never gets a badge because it is the camera tile.
            if (this.showLivePhoto && position != 0) {
                Image currentImage = (Image) this.images.get(position);

                if (currentImage.isLiveChecked()) {
                    bindLiveBadge(cardHolder, currentImage);
                } else {
                    // Hidden until the live photo check finishes
                    cardHolder.rightImage.setVisibility(8);

                    // The task receives this adapter, the holder and the image with tag 4; the
                    // grid path passes 5 instead.
                    LivePhotoUtils.checkLivePhotoAsync(ctx, currentImage,
                            new ListUpdateTask(this, cardHolder, currentImage, 4));
                }
            } else {
                cardHolder.rightImage.setVisibility(8);
            }

            // The position is fixed at bind time, and tag 1 selects AdapterClickListener's
            // behaviour for this adapter.
            View.OnClickListener clickListener = new AdapterClickListener(this, position, 1);

            cardHolder.itemView.setOnClickListener(clickListener);
        } else {
            PlateViewHolder plateHolder = (PlateViewHolder) holder;

            Image image = (Image) this.images.get(position);

            Context ctx = this.context;

            ((RequestBuilder) ((RequestBuilder) Glide.with(ctx)
                    .load(image.getPath())
                    .override(220, 220))
                    .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(plateHolder.icon);

            ImageView plateImage = plateHolder.image;
            // Same badge rules as mode 0, except that there is no camera tile to skip.
            if (!this.showLivePhoto) {
                plateImage.setVisibility(8);
            } else if (image.isLiveChecked()) {
                bindLiveBadgeGrid(plateHolder, image);
            } else {
                // Hidden until the live photo check finishes
                plateImage.setVisibility(8);

                LivePhotoUtils.checkLivePhotoAsync(ctx, image,
                        new ListUpdateTask(this, plateHolder, image, 5));
            }

            int visibility;
            // container is shown only for selected paths; unlike mode 0, no order number is set
            // here.
            if (SelectedImagePaths.containsPath(image.getPath())) {
                visibility = 0;
            } else {
                visibility = 8;
            }

            plateHolder.container.setVisibility(visibility);

            // The card and the whole item each get their own listener, and both capture the
            // position, holder and image from bind time.
            ClickDispatcher2 clickDispatcher = new ClickDispatcher2(position, this, plateHolder, image);

            plateHolder.card.setOnClickListener(clickDispatcher);

            ClickRouter clickRouter = new ClickRouter(position, this, plateHolder, image);
            plateHolder.itemView.setOnClickListener(clickRouter);
        }
    }

    // Replaces the shown images (the diary form clears its picked images after publishing).
    public void setItems(ArrayList items) {
        // The list is held by reference, not copied, and notifyDataSetChanged rebinds every item.
        this.images = items;
        notifyDataSetChanged();
    }

    // Updates the live state of the image with the given path and refreshes its item
    public void setImageSelected(String path, boolean selected) {
        if (this.images == null || path == null) {
            return;
        }

        // The flag for path is recorded before the lookup, so it is set even when no item shows
        // that path.
        LivePhotoUtils.updateLiveCheckingPath(path, selected);

        // Only the first item with this path is refreshed; a duplicate later in the list keeps its
        // old badge until it is rebound.
        for (int i = 0; i < this.images.size(); i++) {
            Image image = (Image) this.images.get(i);

            String imagePath = image.getPath();
            if (path.equals(imagePath)) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Hides the badge for images that are not live; otherwise it picks one of two drawables
     * depending on whether LivePhotoUtils reports the path as checking.
     */
    public static void bindLiveBadge(CardViewHolder2 cardHolder, Image image) {
        if (!image.isLivePhoto()) {
            cardHolder.rightImage.setVisibility(8);
            return;
        }

        cardHolder.rightImage.setVisibility(0);

        String path = image.getPath();

        if (LivePhotoUtils.isLiveChecking(path)) {
            cardHolder.rightImage.setImageResource(2131755090);
        } else {
            cardHolder.rightImage.setImageResource(2131755074);
        }
    }

    /**
     * Grid version of bindLiveBadge, applying the same rules to the plate holder's image view.
     */
    public static void bindLiveBadgeGrid(PlateViewHolder plateHolder, Image image) {
        if (!image.isLivePhoto()) {
            plateHolder.image.setVisibility(8);
            return;
        }

        plateHolder.image.setVisibility(0);

        String path = image.getPath();

        if (LivePhotoUtils.isLiveChecking(path)) {
            plateHolder.image.setImageResource(2131755090);
        } else {
            plateHolder.image.setImageResource(2131755074);
        }
    }

}
