/*
 * Handles a click on a post shown in UserDetailsActivity. Modes 0 and 1 open a share sheet for the
 * post's files at dallaRa's current position, and differ only in the UserDetailsCallback code (7
 * or 6) set as the sheet's size callback. Any other mode opens PostDetailActivity with the whole
 * post as an extra.
 */
package com.galderix.kit.ui;

import android.content.Intent;
import android.view.View;

import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.utils.ShareHelper;

public final class PostClickListener2 implements View.OnClickListener {

    public final int mode;

    public final UserDetailsActivity activity;
    public final ShequPost post;

    public PostClickListener2(UserDetailsActivity activity, ShequPost post, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final void onClick(View v) {
        ShequPost post = this.post;
        UserDetailsActivity activity = this.activity;
        switch (mode) {
            case 0:
                // The position is read from dallaRa at click time, not when the listener was
                // built, so it reflects any paging since then.
                ShareHelper helper = ShareHelper.forPost(activity.binding.rootLayout.getContext(), post, post.getFile_list_uri(), activity.dallaRa.getCurrentPosition());
                helper.sizeCallback = new UserDetailsCallback(activity, 7);
                helper.show();
                return;
            case 1:
                ShareHelper helper2 = ShareHelper.forPost(activity.binding.rootLayout.getContext(), post, post.getFile_list_uri(), activity.dallaRa.getCurrentPosition());
                helper2.sizeCallback = new UserDetailsCallback(activity, 6);
                helper2.show();
                return;
            default:
                int i = UserDetailsActivity.DEFAULT_INDEX;
                Intent intent = new Intent(activity.binding.rootLayout.getContext(), PostDetailActivity.class);
                // The post travels as an intent extra, so ShequPost must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("shequPost", post);
                activity.binding.rootLayout.getContext().startActivity(intent);
        }
    }
}
