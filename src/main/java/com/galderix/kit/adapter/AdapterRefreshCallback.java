/*
 * Implements RemarkChangeListener by forcing a full rebind of one held adapter whenever a remark
 * changes, ignoring the callback's arguments. The kind fixed at construction picks the adapter
 * class that the adapter is cast to before notifyDataSetChanged.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import com.galderix.kit.utils.RemarkChangeListener;

public final class AdapterRefreshCallback implements RemarkChangeListener {
    public final RecyclerView.Adapter adapter;
    public final int kind;

    public AdapterRefreshCallback(RecyclerView.Adapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }


    @Override
    public final void onRemarkChanged(Integer targetId, int targetId1, String targetName) {
        // Kinds 0 to 3 map to the four named adapters, and any other value falls to
        // TopicSonCommentAdapter. A kind that doesn't match the adapter's real class throws
        // ClassCastException at the cast.
        switch (this.kind) {
            case 0:
                ((FeedbackPlListAdapter) this.adapter).notifyDataSetChanged();
                break;
            case 1:
                ((CommentListAdapter) this.adapter).notifyDataSetChanged();
                break;
            case 2:
                ((PostListAdapter) this.adapter).notifyDataSetChanged();
                break;
            case 3:
                ((TopicCommentAdapter) this.adapter).notifyDataSetChanged();
                break;
            default:
                ((TopicSonCommentAdapter) this.adapter).notifyDataSetChanged();
                break;
        }
    }
}
