/*
 * Posts finished comment loads to the topic screen on the UI thread, picking the work by mode. The
 * owner holds the activity, and first and second carry the loaded data.
 */
package N7;

import com.galderix.kit.adapter.TopicCommentAdapter;
import com.galderix.kit.ui.CommentSubmitCallback;
import com.galderix.kit.ui.SonCommentSubmitCallback;
import com.galderix.kit.ui.TopicActivity;
import com.galderix.kit.widget.AutoPollRecyclerView;
import com.galderix.kit.widget.AvatarStackView;

import app.screens.SearchPanel;

import java.util.ArrayList;

/**
 * UI-thread step of the topic screen's comment loads. Mode 10: the loaded comments replace those
 * on the opinion wall and their avatars fill the avatar stack. Mode 9: the loaded replies open in
 * the reply panel.
 */
public final class b_2 implements Runnable {
    public final Object owner;
    public final Object first;
    public final Object second;
    /**
     * Only 9 is matched explicitly; every other value takes the comment-wall path.
     */
    public final int mode;

    public b_2(Object owner, Object first, Object second, int mode) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 9: {
                SonCommentSubmitCallback callback = (SonCommentSubmitCallback) owner;
                TopicActivity.showCommentPanel(callback.activity, (SearchPanel) first, (ArrayList) second);
                return;
            }
            default: {
                TopicActivity activity = ((CommentSubmitCallback) owner).activity;
                // Returns before any view is touched when the activity has no binding.
                if (activity.binding == null) return;
                AutoPollRecyclerView list = (AutoPollRecyclerView) activity.binding.gridContainer;
                TopicCommentAdapter adapter = (TopicCommentAdapter) list.getAdapter();
                if (adapter != null) {
                    // The adapter's own list is cleared and refilled in place, so the adapter
                    // keeps the same list object. notifyDataSetChanged then redraws every row.
                    ArrayList adapterItems = adapter.items;
                    adapterItems.clear();
                    adapterItems.addAll((ArrayList) first);
                    adapter.notifyDataSetChanged();
                }
                ((AvatarStackView) activity.binding.chipContainer).setAvatars((ArrayList) second);
                return;
            }
        }
    }
}
