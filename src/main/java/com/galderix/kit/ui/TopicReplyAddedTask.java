package com.galderix.kit.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.screens.SearchPanel;
import com.galderix.kit.adapter.TopicSonCommentAdapter;
import com.galderix.kit.bean.TopicSonCommentItem;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Run on the UI thread by TopicResponseHandler mode 1 after a reply to a topic comment was
 * accepted (the map's "ListUpdateTask kind 11"; the same steps as app.color.MediaTask kind 11 does
 * for top-level comments). Shows 评论成功, puts the new reply at a random place in the reply panel's
 * list and scrolls the looping list to it. An empty panel list becomes visible with the one reply.
 */
public final class TopicReplyAddedTask implements Runnable {
    public final TopicActivity activity;
    public final SearchPanel panel;
    public final TopicSonCommentItem item;

    public TopicReplyAddedTask(TopicActivity activity, SearchPanel panel, TopicSonCommentItem item) {
        this.activity = activity;
        this.panel = panel;
        this.item = item;
    }

    @Override
    public void run() {
        if (activity.isDestroyed() || activity.isFinishing() || activity.binding == null) {
            return;
        }
        AppUtils.showToast(activity, "评论成功");
        TopicSonCommentAdapter adapter = activity.replyAdapter;
        if (adapter == null) {
            return;
        }
        ArrayList items = adapter.items;
        if (items.isEmpty()) {
            ArrayList one = new ArrayList();
            one.add(item);
            // The panel list is hidden while empty; showCommentPanel reveals it.
            TopicActivity.showCommentPanel(activity, panel, one);
            return;
        }
        int position = new Random().nextInt(items.size() + 1);
        items.add(position, item);
        adapter.notifyDataSetChanged();
        RecyclerView list = adapter.recyclerView;
        if (list != null) {
            int size = items.size();
            // A looping list repeats the items 20 times; land in the middle copy.
            int target = adapter.looping ? size * 10 + position : position;
            try {
                list.scrollToPosition(target);
            } catch (Exception ignored) {
            }
        }
        if (panel != null && panel.closeView != null) {
            panel.closeView.setVisibility(View.VISIBLE);
        }
    }
}
