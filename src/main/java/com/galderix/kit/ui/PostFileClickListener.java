/*
 * Opens a ShareHelper sheet for a post's file list, starting at dallaRa's current position in the
 * detail activity. Both branches build the same helper and differ only in the PostDetailListener
 * type they install as sizeCallback: 5 for actionId 0 and 6 for any other id. The position is read
 * when the click happens, not at construction, so it reflects any paging since the listener was
 * created.
 */
package com.galderix.kit.ui;

import android.view.View;

import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.utils.ShareHelper;

public final class PostFileClickListener implements View.OnClickListener {
    public final int actionId;
    public final PostDetailActivity activity;
    /**
     * The post whose file URIs are shared; it is captured at construction, unlike the position.
     */
    public final ShequPost post;

    public PostFileClickListener(PostDetailActivity postDetailActivity, ShequPost shequPost, int actionId) {
        this.actionId = actionId;
        this.activity = postDetailActivity;
        this.post = shequPost;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0: {
                PostDetailActivity postDetailActivity = this.activity;
                ShequPost shequPost = this.post;
                // The viewer starts at dallaRa's current position.
                ShareHelper helper = ShareHelper.forPost(postDetailActivity.binding.rootLayout.getContext(), shequPost, shequPost.getFile_list_uri(), postDetailActivity.dallaRa.getCurrentPosition());
                // sizeCallback must be set before show() so the sheet reports through type 5.
                helper.sizeCallback = new PostDetailListener(postDetailActivity, 5);
                helper.show();
                return;
            }
            default: {
                PostDetailActivity postDetailActivity = this.activity;
                ShequPost shequPost = this.post;
                // Same helper as case 0; only the callback type below differs.
                ShareHelper helper = ShareHelper.forPost(postDetailActivity.binding.rootLayout.getContext(), shequPost, shequPost.getFile_list_uri(), postDetailActivity.dallaRa.getCurrentPosition());
                helper.sizeCallback = new PostDetailListener(postDetailActivity, 6);
                helper.show();
                return;
            }
        }
    }
}
