/*
 * Click handler for two topic-page action buttons, chosen by mode: 0 goes back through
 * onBackPressed, and any other value opens a text-only input sheet for publishing a view. The
 * sheet is the shared SearchPanel obtained for the activity. Its hint is replaced, its close,
 * clear and list views are hidden, and submitted text goes to CommentSubmitCallback.
 */
package com.galderix.kit.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;

import app.screens.SearchPanel;

/**
 * 话题页 操作按钮监听
 */
public final class TopicActionClickListener implements View.OnClickListener {

    public final TopicActivity activity;
    public final int mode;

    public TopicActionClickListener(TopicActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        final TopicActivity a = this.activity;
        switch (this.mode) {
            case 0: // 返回
                String[] strArr = TopicActivity.labels;
                a.onBackPressed();
                break;
            default: // 发布观点
                String[] strArr2 = TopicActivity.labels;
                // Unlike the comment button, no commentState or topicId check gates this dialog.
                // The shared comment input sheet (app.screens.SearchPanel) serves as the text-only dialog.
                SearchPanel dialog = SearchPanel.obtain(a);
                ((TextInputEditText) dialog.inputView).setHint("发布观点...");
                // Each optional view is hidden only when the panel has it, since any of the three
                // may be null.
                ImageView iconView = (ImageView) dialog.closeView;
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
                ImageView extraIconView = (ImageView) dialog.clearView;
                if (extraIconView != null) {
                    extraIconView.setVisibility(View.GONE);
                }
                View extraLayout = (LinearLayout) dialog.listLayout;
                if (extraLayout != null) {
                    extraLayout.setVisibility(View.GONE);
                }
                // A new CommentSubmitCallback is created on each click, and its onTextSubmitted is
                // set as the panel's listener before showDialog, so text from the first display
                // reaches it.
                final com.galderix.kit.utils.TextSubmitCallback send = new CommentSubmitCallback(a);
                dialog.setSelectListener(send::onTextSubmitted);
                dialog.showDialog();
                break;
        }
    }
}
