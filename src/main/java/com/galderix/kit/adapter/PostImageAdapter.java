/*
 * Serves two separate roles through the same untyped fields, and each role casts them to the types
 * its own constructor stored. Built with a context, options and a Uri list, it supplies
 * NineGridView with square CornerBadgeView cells. In that role it reuses recycled views, marks
 * live photos with a badge and loads each image with Glide at a size derived from screen width.
 * Built with a DiaryActivity and post data, it is a ResponseCallback that parses the server reply
 * and passes either a success task or a toast to the activity's UI thread. The methods of one role
 * work only on an instance made by that role's constructor.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import calendar.internal.RoundOutlineProvider;
import app.click.CornerBadgeView;
import androidx.core.content.ContextCompat;
import app.dallara.callbacks.PendingTask;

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

public final class PostImageAdapter implements ResponseCallback { // NineGridView takes this class directly (getImageView); the click.ConfigCallback marker had no members
    // The fields are shared by two roles: grid image adapter and diary response handler.
    public final Object primary;
    /**
     * Grid role: the cross-fade DrawableTransitionOptions. Response role: the DiaryActivity that
     * runs results. In the same way, primary holds the Context or the user name.
     */
    public final Object owner;
    /**
     * Grid role: the ArrayList of Uri to show. Response role: the post title.
     */
    public final Serializable payload;
    /**
     * Grid role: the cell edge in pixels. Response role: the post id.
     */
    public int index;
    /**
     * Grid role: the request options overridden to the cell size. Response role: the auth header
     * string.
     */
    public final Object extra;

    public PostImageAdapter(Context context, RequestOptions requestOptions, DrawableTransitionOptions transitionOptions, ArrayList imageUrls) {
        this.primary = context;
        this.owner = transitionOptions;
        this.payload = imageUrls;
        // The cell size is the screen width minus twice 4dp of padding and 54dp, split into three
        // columns. At 1080 px and density 3, with 4dp as 12 and 54dp as 162, that gives (1080 - 24
        // - 162) / 3 = 298 px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int horizontalPadding = AppUtils.dpToPx(context, 4.0F) * 2;
        int availableWidth = screenWidth - horizontalPadding - AppUtils.dpToPx(context, 54.0F);
        int size = availableWidth / 3;
        this.index = size;
        this.extra = requestOptions.override(size, size);
    }

    public CornerBadgeView getImageView(int position, View recycledView) {
        Context context = (Context) this.primary;
        CornerBadgeView badgeView;
        // A recycled CornerBadgeView is reused as it is; only new views get the transparent
        // background and match-parent width.
        if (recycledView instanceof CornerBadgeView) {
            badgeView = (CornerBadgeView) recycledView;
        } else {
            badgeView = new CornerBadgeView(context);
            int defaultColor = R.color.transparent;
            int color = ContextCompat.getColor(context, defaultColor);
            badgeView.setBackgroundColor(color);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            badgeView.setLayoutParams(lp);
        }
        List urls = (ArrayList) this.payload;
        // Entries are cast to Uri, so the list must hold Uri objects, and position must be within
        // it. A null entry gives a null url.
        Uri uri = (Uri) (urls.get(position) == null ? null : urls.get(position));
        String imageUrl = uri == null ? null : RichTextUrlUtils.convertMediaUrls(uri.toString());
        boolean isLivePhoto = LivePhotoUtils.isLivePhotoName(imageUrl);
        boolean isLiveChecking = isLivePhoto && LivePhotoUtils.isLiveChecking(imageUrl);
        // The badge flags are rewritten, and the view redrawn, only when the live-photo or
        // checking state differs from what this view last showed. The checking state is tested
        // only for live-photo names.
        if (badgeView.visible != isLivePhoto || badgeView.useAltBadge != isLiveChecking) {
            badgeView.visible = isLivePhoto;
            badgeView.useAltBadge = isLiveChecking;
            badgeView.invalidate();
        }
        if (imageUrl != null) {
            String lowerUrl = imageUrl.toLowerCase(Locale.ROOT);
            // Animated formats are detected by ".gif" or ".webp" anywhere in the lower-cased url.
            // They are center-cropped at the cell size with fresh options and no transition.
            if (lowerUrl.contains(".gif") || lowerUrl.contains(".webp")) {
                badgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int imageSize = this.index;
                Glide.with(context).load(imageUrl).apply(new RequestOptions().centerCrop()
                        .override(imageSize, imageSize)).into(badgeView);
            } else {
                // Other images are fit-centered with the cell-size options and the cross-fade. The
                // trailing override(250, 250) is set last, so it decides the decode size.
                badgeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ((RequestBuilder) Glide.with(context)
                        .load(imageUrl)
                        .fitCenter()
                        .apply((RequestOptions) extra)
                        .override(250, 250))
                        .transition((DrawableTransitionOptions) owner)
                        .into(badgeView);
            }
        } else {
            // A null url still issues the same request, so Glide replaces whatever the recycled
            // view showed before.
            badgeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((RequestBuilder) Glide.with(context)
                    .load(imageUrl)
                    .fitCenter()
                    .apply((RequestOptions) extra)
                    .override(250, 250))
                    .transition((DrawableTransitionOptions) owner)
                    .into(badgeView);
        }
        // Clipping to the outline lets the shape from RoundOutlineProvider cut the image's
        // corners.
        badgeView.setClipToOutline(true);
        badgeView.setOutlineProvider(new RoundOutlineProvider(this, 1));
        return badgeView;
    }

    @Override
    public void onResponse(final String response) {
        // Requires the diary constructor, since owner must be a DiaryActivity. Every result is
        // posted with runOnUiThread so the activity's views are touched on the main thread.
        DiaryActivity diaryActivity = (DiaryActivity) this.owner;
        try {
            JSONObject serverJson = new JSONObject(response);
            // getInt throws JSONException when "code" is missing or not numeric. That sends the
            // flow to the error toast instead of the success task.
            int resultCode = serverJson.getInt("code");
            String postTitle = (String) this.payload;
            int postId = this.index;
            String userName = (String) this.primary;
            String authHeader = (String) this.extra;
            DiaryActivity activity = diaryActivity;
            // The success task receives the code, the stored post title, id, user name and auth
            // header, and the whole parsed JSON.
            activity.runOnUiThread(new PendingTask.PostPublishSuccessTask(this, resultCode, postTitle, postId, userName, authHeader, serverJson));
        } catch (JSONException ignored) {
            // A reply that cannot be parsed posts toast kind 1.
            DiaryActivity activity = diaryActivity;
            int code = 1;
            ToastRunnable2 toast = new ToastRunnable2(this, code);
            activity.runOnUiThread(toast);
        }
    }

    @Override
    public void onFailure(final IOException e) {
        // A network failure posts the same toast class with kind 0.
        int type = 0;
        ToastRunnable2 failureToast = new ToastRunnable2(this, type);
        ((DiaryActivity) this.owner).runOnUiThread(failureToast);
    }

    /**
     * Response-role constructor. No Context, Uri list or cell size is stored here, so getImageView
     * must not be called on this instance.
     */
    public PostImageAdapter(DiaryActivity diaryActivity, String diaryTitle, int diaryId, String username, String atuhorAuth) {
        this.owner = diaryActivity;
        this.payload = diaryTitle;
        this.index = diaryId;
        this.primary = username;
        this.extra = atuhorAuth;
    }
}
