/*
 * Draws up to five circular avatars in a row, each overlapping half of the one before it, loaded
 * with Glide. setAvatars drops null and empty URLs and duplicates, shuffles the rest, rebuilds the
 * child views from the first five, and sets nextIndex to the URL that follows them, wrapping to 0.
 * rotateRunnable is a BackgroundTask built with this view; detaching clears isRunning and removes
 * it.
 */
package com.galderix.kit.widget;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.background2.BackgroundTask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class AvatarStackView extends FrameLayout {

    public final ArrayList<String> avatarUrls = new ArrayList<>();
    public final Random random = new Random();

    public int nextIndex = 0;
    public boolean isRunning = false;
    public boolean isVisibleToUser = false;
    public final int avatarSize;
    public final int avatarOffset;

    public AvatarStackView(Context context, AttributeSet attrs) {
        super(context, attrs);

        float density = getResources().getDisplayMetrics().density;
        // Sizes are rounded dp values; at density 2 an avatar is 40 px, the overlap 20 px and
        // avatarOffset 20 px, so each avatar starts 20 px right of the previous one.
        avatarSize = (int) (20f * density + 0.5f);
        int overlap = (int) (10f * density + 0.5f);
        avatarOffset = avatarSize - overlap;

        // Clipping is turned off so children may draw outside this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public final ImageView createAvatarView(String url) {
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each view carries its URL as its tag.
        img.setTag(url);

        ((RequestBuilder) Glide.with(getContext())
                .load(url)
                .circleCrop())
                .transition(
                        DrawableTransitionOptions.withCrossFade())
                .into(img);

        return img;
    }

    public final void setAvatars(ArrayList<String> urls) {
        avatarUrls.clear();

        for (String url : urls) {
            // The contains check keeps only the first copy of each URL, before the shuffle.
            if (url == null || url.isEmpty()) continue;
            if (!avatarUrls.contains(url)) {
                avatarUrls.add(url);
            }
        }
        Collections.shuffle(avatarUrls, random);

        nextIndex = 0;
        removeAllViews();

        // With 8 URLs, 5 views are built and nextIndex is 5; with 3 URLs, 3 views and nextIndex 3
        // % 3 = 0; with none, no views and nextIndex 0.
        int initialCount = Math.min(avatarUrls.size(), 5);

        for (int i = 0; i < initialCount; i++) {
            String url = avatarUrls.get(i);

            ImageView avatar = createAvatarView(url);

            LayoutParams lp = new LayoutParams(avatarSize, avatarSize);
            // Read before addView, the child count equals this avatar's index, so the margin is
            // index × avatarOffset.
            lp.leftMargin = getChildCount() * avatarOffset; // 确保每个 child 的 leftMargin 正确

            addView(avatar, lp);
        }

        if (avatarUrls.isEmpty()) {
            nextIndex = 0;
        } else {
            nextIndex = initialCount % avatarUrls.size();
        }

        // Sets the same size and index-based margin again for every child, matching what the loop
        // above assigned.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            ViewGroup.LayoutParams raw = v.getLayoutParams();
            if (raw instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) raw;
                lp.width = avatarSize;
                lp.height = avatarSize;
                lp.leftMargin = i * avatarOffset;
                v.setLayoutParams(lp);
            }
        }

    }

    // ============================================================
    // 旋转逻辑
    // ============================================================
    public final BackgroundTask rotateRunnable = new BackgroundTask(this, 3);

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRunning = false;
        removeCallbacks(rotateRunnable);
    }
}
