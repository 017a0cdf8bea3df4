/*
 * Serves as a single listener for a CommentListAdapter, editing its comments list and notifying
 * it. A size callback removes the comment with the given id, a selection change stores the new
 * secret value, and a failed praise shows its message. Both lookups scan from the start and stop
 * at the first id match; an unknown id changes nothing.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.OnSelectionChangedListener;
import com.galderix.kit.utils.SocketListener;
import com.galderix.kit.utils.SizeCallback;

import java.util.ArrayList;

public final class PostListUpdater implements SizeCallback, OnSelectionChangedListener, SocketListener {
    public final CommentListAdapter owner;

    public PostListUpdater(CommentListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSizeChanged(int action, int id) {
        ArrayList<ShequPostPl> comments = owner.comments;
        for (int i = 0; i < comments.size(); i++) {
            ShequPostPl pl = comments.get(i);
            // Null ids are skipped before comparing, so unboxing never throws.
            if (pl.getId() != null && pl.getId() == id) {
                comments.remove(i);
                // The removed index is the one reported, which keeps the adapter's positions in
                // step with the list.
                owner.notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public void onSelectionChanged(int commId, int selected) {
        for (int i = 0; i < owner.comments.size(); i++) {
            ShequPostPl pl = (ShequPostPl) owner.comments.get(i);
            if (pl.getId() != null && pl.getId() == commId) {
                pl.setSecret(selected);
                owner.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onPraiseResult(String message, boolean success) {
        if (!success && message != null) {
            AppUtils.showToast(owner.context, message);
        }
    }
}
