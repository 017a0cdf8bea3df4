/*
 * Receives the results of post actions started from PostListAdapter rows and applies them to that
 * adapter. A failed praise with a message shows that message as a toast. A size event of kind 1
 * removes the post with the given id from the adapter's list and notifies the RecyclerView. When
 * the adapter has a detail listener, it also lowers the comment count on the detail activity. The
 * adapter passed in is the only state it touches.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.PostDetailListener;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.SocketListener;
import com.galderix.kit.utils.SizeCallback;

import java.util.ArrayList;

public final class CommentCallback2 implements SizeCallback, SocketListener {
    public final PostListAdapter adapter;

    public CommentCallback2(PostListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPraiseResult(String string, boolean z) {
        PostListAdapter adapter = this.adapter;
        // Only failures that carry a message produce a toast; a success is silent.
        if (!z && string != null) {
            AppUtils.showToast(adapter.context, string);
        }
    }

    @Override
    public void onSizeChanged(int i, int i2) {

        PostListAdapter adapter = this.adapter;
        // Any first argument other than 1 is ignored.
        if (i == 1) {
            int i3 = 0;
            while (true) {
                ArrayList arrayList = adapter.posts;
                if (i3 >= arrayList.size()) {
                    return;
                }
                ShequPostPl shequPostPl = (ShequPostPl) arrayList.get(i3);
                // A linear search by id: with post ids [5, 7, 9] and i2 = 7, index 1 is removed
                // and notifyItemRemoved(1) lets the list animate that row away. Only the first
                // match is removed, because every path after it returns.
                if (shequPostPl.getId() != null && shequPostPl.getId().intValue() == i2) {
                    arrayList.remove(i3);
                    adapter.notifyItemRemoved(i3);

                    // Without a detail listener, the list change is the only effect.
                    PostDetailListener detailListener = adapter.detailListener;
                    if (detailListener != null) {
                        switch (detailListener.type) {
                            case 2: {
                                int k = PostDetailActivity.INITIAL_ZERO;
                                detailListener.activity.decrementCommentCount();
                                return;
                            }
                            default: {
                                int k = PostDetailActivity.INITIAL_ZERO;
                                detailListener.activity.decrementCommentCount();
                                return;
                            }
                        }
                    }
                    return;
                }
                i3++;
            }
        }

    }
}
