/*
 * Handles two click actions on a feedback post row, chosen by type. Type 0 toggles praise on the
 * post through FeedbackPraiseUtils, and every other type opens a reply dialog through the
 * adapter's ruleEditor.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.utils.FeedbackPraiseUtils;
import com.galderix.kit.ui.helpfeedback.FeedbackToastCallback;

import java.util.ArrayList;

public final class FeedbackItemClickListener2 implements View.OnClickListener {
    public final int type;
    public final FeedbackPostPlPlListAdapter adapter;
    public final FeedbackPostViewHolder holder;

    public FeedbackItemClickListener2(FeedbackPostPlPlListAdapter adapter, FeedbackPostViewHolder holder, int type) {
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // Reads the live adapter position, so a row that has moved since binding still
                // acts on the right post; -1 or an index past the list does nothing.
                int position = holder.getAdapterPosition();
                if (position != -1) {
                    ArrayList posts = adapter.posts;
                    if (position < posts.size()) {
                        FeedbackPostPl post = (FeedbackPostPl) posts.get(position);
                        // The toast callback is built with the adapter's context and the constant
                        // 2, and the praise call updates the row's like icon and count.
                        FeedbackToastCallback callback = new FeedbackToastCallback(adapter.context, 2);
                        FeedbackPraiseUtils.togglePostPraise(adapter.context, holder.likeIcon, holder.likeCount, post, callback);
                    }
                }
                break;
            default:
                // With no ruleEditor set, clicks of this type are ignored; the live position is
                // passed on as it stands.
                if (adapter.ruleEditor != null) {
                    adapter.ruleEditor.showReplyDialog(holder.getAdapterPosition());
                }
                break;
        }
    }
}
