/*
 * Handles clicks tied to one ShequPost in PlateDetailsActivity. Modes 0 and 1 open the share sheet
 * for the post's files at the picture viewer's current position, and differ only in the mode of
 * the PlateDetailsListener set as the sheet's size callback. Any other mode opens
 * PostDetailActivity with the post.
 */
package com.galderix.kit.ui;

import android.content.Intent;
import android.view.View;

import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.utils.ShareHelper;

public final class PostClickListener implements View.OnClickListener {

    public final int mode;
    public final PlateDetailsActivity activity;
    public final ShequPost post;

    public PostClickListener(PlateDetailsActivity activity, ShequPost post, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final void onClick(View v) {
        ShequPost post = this.post;
        PlateDetailsActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // dallaRa must be non-null here; its current position is passed along with
                // the post's file list.
                ShareHelper helper = ShareHelper.forPost(activity.binding.root.getContext(), post,
                        post.getFile_list_uri(), activity.dallaRa.getCurrentPosition());
                // With mode 1, PlateDetailsListener closes dallaRa on a size change, but only
                // while dallaRa is visible.
                helper.sizeCallback = new PlateDetailsListener(activity, 1);
                helper.show();
                break;
            }
            case 1: {
                // This is the same share call as in mode 0. Mode 2 sends the size callback to the
                // default branch of onSizeChanged, which also closes a visible viewer.
                ShareHelper helper = ShareHelper.forPost(activity.binding.root.getContext(), post,
                        post.getFile_list_uri(), activity.dallaRa.getCurrentPosition());
                helper.sizeCallback = new PlateDetailsListener(activity, 2);
                helper.show();
                break;
            }
            default: {
                int defaultIndex = PlateDetailsActivity.DEFAULT_PLATE_ID;
                // The post object itself travels as the shequPost extra, so it must be of a type
                // the intent can hold, either Parcelable or Serializable.
                Intent intent = new Intent(activity.binding.root.getContext(), PostDetailActivity.class);
                intent.putExtra("shequPost", post);
                activity.startActivity(intent);
            }
        }
    }
}
