package com.galderix.kit.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;

import comment.CommentInputDialog;
import app.screens.SearchPanel;

/**
 * 话题页 点击监听
 */
public final class TopicClickListener implements View.OnClickListener {

    public final TopicActivity activity;
    public final int mode;
    public final SearchPanel target;

    public TopicClickListener(TopicActivity activity, SearchPanel target, int mode) {
        this.activity = activity;
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        final SearchPanel panel = this.target;
        final TopicActivity a = this.activity;
        // Modes 0 and 1 both hide the comment panel for target. Any other mode opens the comment
        // dialog.
        switch (this.mode) {
            case 0:
                String[] strArr = TopicActivity.labels;
                a.hideCommentPanel(panel);
                break;
            case 1:
                String[] strArr2 = TopicActivity.labels;
                a.hideCommentPanel(panel);
                break;
            default: // 发布评论
                {
                    // The dialog opens only when commentState and topicId are both positive.
                    // Otherwise the click does nothing.
                    if (a.commentState > 0 && a.topicId > 0) {
                        // Text-only dialog: the hint is set, and the icon views and extra layout
                        // are hidden only when present, since any of them may be null.
                        CommentInputDialog dialog = CommentInputDialog.create(a);
                        ((TextInputEditText) dialog.input).setHint("发布友好评论");
                        dialog.textOnly = true;
                        ImageView iconView = (ImageView) dialog.iconView;
                        if (iconView != null) {
                            iconView.setVisibility(View.GONE);
                        }
                        ImageView extraIconView = (ImageView) dialog.extraIconView;
                        if (extraIconView != null) {
                            extraIconView.setVisibility(View.GONE);
                        }
                        View extraLayout = (LinearLayout) dialog.extraLayout;
                        if (extraLayout != null) {
                            extraLayout.setVisibility(View.GONE);
                        }
                        // The listener is attached before show() and carries both the activity and
                        // this panel.
                        dialog.setOnSendListener(new SonCommentSubmitCallback(a, panel));
                        dialog.show();
                    }
                    break;
                }
        }
    }
}
