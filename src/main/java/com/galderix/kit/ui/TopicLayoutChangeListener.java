/*
 * Keeps the topic page's stats layout tall enough for the observed view. After each layout with a
 * positive height, its minimum height becomes 200 dp plus that height minus the toolbar
 * container's height, never below 0.
 */
package com.galderix.kit.ui;

import android.view.View;

import com.galderix.kit.utils.AppUtils;

/**
 * 话题页 布局变化监听
 */
public final class TopicLayoutChangeListener implements View.OnLayoutChangeListener {

    public final TopicActivity activity;

    public TopicLayoutChangeListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int newHeight = bottom - top;
        TopicActivity a = this.activity;
        if (newHeight > 0) {
            if (a.binding != null) {
                int toolbarHeight = a.binding.toolbarContainer.getHeight();
                int topicPaddingTop = 200;
                // Example: at 3x density, 200 dp is 600 px, so a 400 px view under a 150 px
                // toolbar needs 850 px; a result below 0 is clamped to 0.
                int needed = Math.max(0, AppUtils.dpToPx(a, topicPaddingTop) + newHeight - toolbarHeight);
                // The minimum height is set only when it differs, which avoids requesting another
                // layout on every pass.
                if (a.binding.statsLayout.getMinimumHeight() != needed) {
                    a.binding.statsLayout.setMinimumHeight(needed);
                }
            }
        } else {
            String[] strArr = TopicActivity.labels;
        }
    }
}
