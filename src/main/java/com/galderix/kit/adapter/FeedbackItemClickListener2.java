package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.utils.FeedbackLikeHelper;

import java.util.ArrayList;

/**
 * Type 0 toggles the like; any other type opens the reply dialog.
 */
public final class FeedbackItemClickListener2 implements View.OnClickListener {
    public final int type;
    public final FeedbackPostAdapter2 adapter;
    public final FeedbackPostViewHolder holder;

    public FeedbackItemClickListener2(FeedbackPostAdapter2 adapter, FeedbackPostViewHolder holder, int type) {
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                int position = holder.b();
                if (position != -1) {
                    ArrayList posts = adapter.posts;
                    if (position < posts.size()) {
                        FeedbackPostPl post = (FeedbackPostPl) posts.get(position);
                        // Callback kind 2 ties the like result back to this adapter.
                        AdapterCallback callback = new AdapterCallback(adapter, 2);
                        FeedbackLikeHelper.toggleLike(adapter.context, holder.likeIcon, holder.likeCount, post, callback);
                    }
                }
                break;
            default:
                // When no ruleEditor is set, the reply click is ignored.
                if (adapter.ruleEditor != null) {
                    adapter.ruleEditor.showReplyDialog(holder.b());
                }
                break;
        }
    }
}
