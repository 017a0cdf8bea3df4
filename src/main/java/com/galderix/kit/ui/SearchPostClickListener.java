/*
 * Handles taps on a post shown in SearchActivity. Kinds 0 and 1 open a share sheet for the post at
 * the viewer's current image. Any other kind opens PostDetailActivity with the post.
 */
package com.galderix.kit.ui;

import android.content.Intent;
import android.view.View;

import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.utils.ShareHelper;

// Click handler for a post shown in SearchActivity; kind picks the clicked control.
public final class SearchPostClickListener implements View.OnClickListener {

    public final int kind;
    public final SearchActivity activity;
    public final ShequPost post;

    public SearchPostClickListener(SearchActivity activity, ShequPost post, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // The share sheet receives the post, its file list and the viewer's current
                // position.
                ShareHelper helper = ShareHelper.forPost(
                        activity.searchListBinding.sortLayout.getContext(),
                        post, post.getFile_list_uri(), activity.dallaRa.getCurrentPosition());
                // Kinds 0 and 1 differ only in the kind given to SearchCallbacks. Its
                // onSizeChanged closes a visible viewer either way.
                helper.sizeCallback = new SearchCallbacks(activity, 4);
                helper.show();
                break;
            }
            case 1: {
                ShareHelper helper = ShareHelper.forPost(
                        activity.searchListBinding.sortLayout.getContext(),
                        post, post.getFile_list_uri(), activity.dallaRa.getCurrentPosition());
                helper.sizeCallback = new SearchCallbacks(activity, 3);
                helper.show();
                break;
            }
            default:
                Intent intent = new Intent(activity, PostDetailActivity.class);
                // The post travels under the "shequPost" extra key.
                intent.putExtra("shequPost", post);
                activity.startActivity(intent);
                break;
        }
    }
}
