/*
 * Click handler for the topic page's comment panel, chosen by mode. Modes 0 and 1 both hide the
 * given panel through hideCommentPanel, and any other value opens a text-only input sheet for a
 * reply. The reply sheet is the shared SearchPanel for the activity. Submitted text goes to a
 * SonCommentSubmitCallback built with both the activity and the target panel.
 */
package com.galderix.kit.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;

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
                    // The reply sheet opens only when commentState and topicId are both positive;
                    // with either at 0 or below, the click does nothing.
                    if (a.commentState > 0 && a.topicId > 0) {
                        // Text-only dialog: the hint is set, and the icon views and extra layout
                        // are hidden only when present, since any of them may be null.
                        // The shared comment input sheet (app.screens.SearchPanel) serves as the text-only dialog.
                SearchPanel dialog = SearchPanel.obtain(a);
                        ((TextInputEditText) dialog.inputView).setHint("发布友好评论");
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
                        // The same target panel that modes 0 and 1 hide is passed to the submit
                        // callback together with the activity.
                        final com.galderix.kit.utils.TextSubmitCallback send = new SonCommentSubmitCallback(a, panel);
                dialog.setSelectListener(send::onTextSubmitted);
                        // The listener is set before the sheet is shown, so text from its first
                        // display is handled.
                        dialog.showDialog();
                    }
                    break;
                }
        }
    }
}
