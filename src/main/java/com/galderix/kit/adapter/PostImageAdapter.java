package com.galderix.kit.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import calendar.internal.RoundOutlineProvider;
import click.ConfigCallback;
import app.click.CornerBadgeView;
import color.ColorResolver;
import grid.GridCell;
import grid.GridGraph;
import image.ImageRequestOptions;
import tasks.PendingTask2;
import transition.ImageTransition;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galderix.kit.R;
import com.galderix.kit.ui.tools.DiaryActivity;
import com.galderix.kit.ui.tools.ToastRunnable2;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.RichTextUrlUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method casts the fields to the types its own constructor stored. Calling a method from
 * another role throws ClassCastException.
 */
public final class PostImageAdapter implements ConfigCallback, ResponseCallback {
    // The fields are shared by three roles: grid image adapter, diary response handler and cell ordering.
    public final Object primary;
    public final Object owner;
    public final Serializable payload;
    public int index;
    public final Object extra;

    public PostImageAdapter(Context context, ImageRequestOptions requestOptions, ImageTransition transitionOptions, ArrayList imageUrls) {
        this.primary = context;
        this.owner = transitionOptions;
        this.payload = imageUrls;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int horizontalPadding = AppUtils.dpToPx(context, 4.0F) * 2;
        // Cell size is the screen width minus 2×4dp minus 54dp, split three ways. For example,
        // 1080px at density 3: 1080 - 24 - 162 = 894, and 894 / 3 = 298px.
        int availableWidth = screenWidth - horizontalPadding - AppUtils.dpToPx(context, 54.0F);
        int size = availableWidth / 3;
        this.index = size;
        // extra holds the options with the cell size applied; index holds that size.
        this.extra = (ImageRequestOptions) requestOptions.override(size, size);
    }

    public CornerBadgeView getImageView(int position, View recycledView) {
        Context context = (Context) this.primary;
        CornerBadgeView badgeView;
        // A recycled CornerBadgeView is reused as is. Background and layout params are set only on
        // new views.
        if (recycledView instanceof CornerBadgeView) {
            badgeView = (CornerBadgeView) recycledView;
        } else {
            badgeView = new CornerBadgeView(context);
            int defaultColor = R.color.transparent;
            int color = ColorResolver.resolveColor(context, defaultColor);
            badgeView.setBackgroundColor(color);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            badgeView.setLayoutParams(lp);
        }
        List urls = (ArrayList) this.payload;
        // A null entry gives a null URL, which still goes through a Glide request, so the recycled
        // view's previous image is replaced.
        Uri uri = (Uri) (urls.get(position) == null ? null : urls.get(position));
        String imageUrl = uri == null ? null : RichTextUrlUtils.convertMediaUrls(uri.toString());
        boolean isLivePhoto = LivePhotoUtils.isLivePhotoName(imageUrl);
        boolean isLiveChecking = isLivePhoto && LivePhotoUtils.isLiveChecking(imageUrl);
        // Invalidate only when a badge flag actually changes.
        if (badgeView.visible != isLivePhoto || badgeView.useAltBadge != isLiveChecking) {
            badgeView.visible = isLivePhoto;
            badgeView.useAltBadge = isLiveChecking;
            badgeView.invalidate();
        }
        if (imageUrl != null) {
            String lowerUrl = imageUrl.toLowerCase(Locale.ROOT);
            // The extension is matched anywhere in the lowercased URL. These get center crop at
            // cell size; all other images fit center at 250x250 with the transition.
            if (lowerUrl.contains(".gif") || lowerUrl.contains(".webp")) {
                badgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int imageSize = this.index;
                Glide.with(context).load(imageUrl).apply(((ImageRequestOptions) new ImageRequestOptions().asBuilder())
                        .override(imageSize, imageSize)).into(badgeView);
            } else {
                badgeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ((RequestBuilder) Glide.with(context)
                        .load(imageUrl)
                        .N()
                        .apply((ImageRequestOptions) extra)
                        .override(250, 250))
                        .transition((ImageTransition) owner)
                        .into(badgeView);
            }
        } else {
            badgeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((RequestBuilder) Glide.with(context)
                    .load(imageUrl)
                    .N()
                    .apply((ImageRequestOptions) extra)
                    .override(250, 250))
                    .transition((ImageTransition) owner)
                    .into(badgeView);
        }
        // The rounded clip is applied on every call, so new and recycled views both get it.
        badgeView.setClipToOutline(true);
        badgeView.setOutlineProvider(new RoundOutlineProvider(this, 1));
        return badgeView;
    }

    @Override
    public void onResponse(final String response) {
        // In this role owner is the DiaryActivity, payload the title, index the id, primary the
        // user name and extra the auth string.
        DiaryActivity diaryActivity = (DiaryActivity) this.owner;
        try {
            JSONObject serverJson = new JSONObject(response);
            int resultCode = serverJson.getInt("code");
            String postTitle = (String) this.payload;
            int postId = this.index;
            String userName = (String) this.primary;
            String authHeader = (String) this.extra;
            DiaryActivity activity = diaryActivity;
            // The parsed result and all values are handed to the UI thread with runOnUiThread.
            activity.runOnUiThread(new PendingTask2(this, resultCode, postTitle, postId, userName, authHeader, serverJson));
        } catch (JSONException ignored) {
            DiaryActivity activity = diaryActivity;
            int code = 1;
            ToastRunnable2 toast = new ToastRunnable2(this, code);
            activity.runOnUiThread(toast);
        }
    }

    @Override
    public void onFailure(final IOException e) {
        int type = 0;
        ToastRunnable2 failureToast = new ToastRunnable2(this, type);
        ((DiaryActivity) this.owner).runOnUiThread(failureToast);
    }

    // Depth-first visit; finished cells are written from the end of payload backwards.
    public void visit(int idx) {
        int[] states = (int[]) extra;
        // States: 0 is unvisited, 1 is in progress, 2 is done. Any non-zero state returns at once,
        // so a cycle cannot recurse forever.
        if (states[idx] != 0) return;
        states[idx] = 1;
        GridCell[][] grid = (GridCell[][]) primary;
        GridCell[] neighbors = grid[idx];
        for (GridCell next : neighbors) {
            int nextIdx = next.node.index;
            visit(nextIdx);
            // index counts down from length - 1, and each neighbor is written after its own
            // subtree.
            int pos = index--;
            GridCell[] out = (GridCell[]) payload;
            out[pos] = next;
        }
        states[idx] = 2;
    }

    public PostImageAdapter(DiaryActivity diaryActivity, String diaryTitle, int diaryId, String username, String atuhorAuth) {
        this.owner = diaryActivity;
        this.payload = diaryTitle;
        this.index = diaryId;
        this.primary = username;
        this.extra = atuhorAuth;
    }

    /**
     * Cells are bucketed by node.level in two passes, first counting and then filling. Every level
     * must lie in 0..maxLevel.
     */
    public PostImageAdapter(GridGraph graph, GridCell[] cells) {
        this.owner = graph;
        int length = cells.length;
        this.payload = new GridCell[length];
        this.index = length - 1;
        int levelCount = graph.maxLevel() + 1;
        GridCell[][] cellsLevel = new GridCell[levelCount][];
        int[] levelCounts = new int[levelCount];
        int size = cells.length;
        for (int index = 0; index < size; index++) {
            levelCounts[cells[index].node.level]++;
        }
        for (int level = 0; level < levelCount; level++) {
            cellsLevel[level] = new GridCell[levelCounts[level]];
        }
        Arrays.fill(levelCounts, 0);
        for (GridCell cell : cells) {
            int level1 = cell.node.level;
            cellsLevel[level1][levelCounts[level1]++] = cell;
        }
        this.primary = cellsLevel;
        this.extra = new int[((GridGraph) this.owner).maxLevel() + 1];
    }
}
