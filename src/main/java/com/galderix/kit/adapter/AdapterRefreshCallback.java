package com.galderix.kit.adapter;

import com.galderix.kit.utils.RemarkChangeListener;

/**
 * kind must match the adapter's class. Values 0–3 map to specific adapters and any other value to
 * TopicSonCommentAdapter; a mismatch throws ClassCastException.
 */
public final class AdapterRefreshCallback implements RemarkChangeListener {
    public final s0.A_2 adapter;
    public final int kind;

    public AdapterRefreshCallback(s0.A_2 adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }


    @Override
    public final void onRemarkChanged(Integer targetId, int targetId1, String targetName) {
        switch (this.kind) {
            case 0:
                ((FeedbackPlListAdapter) this.adapter).g();
                break;
            case 1:
                ((CommentListAdapter) this.adapter).g();
                break;
            case 2:
                ((PostListAdapter) this.adapter).g();
                break;
            case 3:
                ((TopicCommentAdapter) this.adapter).g();
                break;
            default:
                ((TopicSonCommentAdapter) this.adapter).g();
                break;
        }
    }
}
