/*
 * Handles results from comment actions for a comment list adapter. A failed praise shows the
 * returned message as a toast. A size-change action of 1 removes the comment whose id matches
 * postId and, when the adapter has a like listener, asks the comment detail sheet's active
 * callback to refresh.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.CommentDetailSheet;

import listener.DismissListener;

public final class PostPlListener implements com.galderix.kit.utils.SizeCallback, com.galderix.kit.utils.SocketListener {

    public final PostPlListAdapter adapter;

    public PostPlListener(PostPlListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPraiseResult(String str, boolean success) {
        PostPlListAdapter adapter = PostPlListener.this.adapter;

        // Successful results and failures without a message show nothing.
        if (!success && str != null) {
            AppUtils.showToast(adapter.context, str);
        }
    }

    @Override
    public void onSizeChanged(int action, int postId) {
        PostPlListAdapter adapter = PostPlListener.this.adapter;

       // Any action other than 1 is ignored.
       if (action == 1) {
           for (int i = 0; i < adapter.items.size(); i++) {
               ShequPostPl comment = (ShequPostPl) adapter.items.get(i);
               // The id is a nullable Integer, so it is null-checked before being unboxed to
               // compare with the int postId.
               if (comment.getId() != null && comment.getId() == postId) {
                   adapter.items.remove(i);
                   adapter.notifyItemRemoved(i);

                   if ((DismissListener) adapter.likeListener != null) {
                       com.galderix.kit.ui.PostDetailListener listener = CommentDetailSheet.activeCallback;
                       if (listener != null) listener.onRefresh();
                   }
                   // Only the first match is removed, and stopping here also keeps the loop from
                   // running over indices shifted by the removal.
                   break;
               }
           }
       }
    }
}
