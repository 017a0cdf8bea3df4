/*
 * Opens PostDetailActivity for one post when its row view is clicked, passing the ShequPost under
 * the "shequPost" extra.
 */
package com.galderix.kit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.ui.PostDetailActivity;

public final class PostOpenListener implements View.OnClickListener {
    public final int type;
    public final PostsListAdapter adapter;
    public final ShequPost post;

    public PostOpenListener(PostsListAdapter adapter, ShequPost post, int type) {
        this.type = type;
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public final void onClick(View v) {
        // Both branches do the same thing, so the type given at construction does not change the
        // outcome.
        switch (type) {
            case 0:
                Context c0 = adapter.context;
                Intent intent0 = new Intent(c0, PostDetailActivity.class);
                // The extra is stored under the key "shequPost", so code that reads it must use
                // the same string.
                intent0.putExtra("shequPost", post);
                // Started from adapter.context without FLAG_ACTIVITY_NEW_TASK, so that context
                // must be an Activity.
                c0.startActivity(intent0);
                break;
            default:
                Context c1 = adapter.context;
                Intent intent1 = new Intent(c1, PostDetailActivity.class);
                intent1.putExtra("shequPost", post);
                c1.startActivity(intent1);
                break;
        }
    }
}
