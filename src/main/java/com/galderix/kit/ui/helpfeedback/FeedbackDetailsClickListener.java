/*
 * Routes clicks on the feedback detail screen through one listener whose action number picks the
 * behaviour. The actions toggle the collapsible sections, close dallaRa, open the comment input
 * panel, forward to the comment input, toggle the post's praise, or finish the activity. Both
 * panel actions take the SearchPanel obtained for the activity, attach a text watcher that feeds
 * PostDetailCallback, set FeedbackReplyCallback as the send handler, and then show the panel.
 */
package com.galderix.kit.ui.helpfeedback;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.utils.EditTextStateWatcher;
import com.galderix.kit.utils.FeedbackPraiseUtils;
import com.galderix.kit.utils.ImagePickerSheet;

import app.screens.PostDetailViews;
import app.screens.SearchPanel;

public final class FeedbackDetailsClickListener implements View.OnClickListener {
	/**
	 * Chooses the branch in onClick; values other than 0 to 5 finish the activity.
	 */
	public final int action;
	public final FeedbackDetailsActivity activity;

	public FeedbackDetailsClickListener(FeedbackDetailsActivity feedbackDetailsActivity, int i) {
		this.action = i;
		this.activity = feedbackDetailsActivity;
	}

	@Override
	public final void onClick(View view) {
		FeedbackDetailsActivity feedbackDetailsActivity = this.activity;
		switch (this.action) {
			case 0:
				// Collapse the sections when any of them is showing, otherwise expand them
				int expandState = feedbackDetailsActivity.binding.commentLayout.getVisibility() == 0 ||
						feedbackDetailsActivity.binding.scrollView.getVisibility() == 0 ||
						feedbackDetailsActivity.binding.actionLayout.getVisibility() == 0 ? 1 : 0;
				// The back button turns to -180 degrees when the sections are about to be hidden
				// and back to 0 when they are shown, so its angle tracks the state.
				feedbackDetailsActivity.binding.backButton.animate().rotation(expandState != 0 ? -180.0f : 0.0f);
				// 8 and 0 are View.GONE and View.VISIBLE. All three sections are set together, so
				// a mixed state is resolved in one click: if any section shows, all hide.
				int visibility = expandState != 0 ? 8 : 0;
				feedbackDetailsActivity.binding.commentLayout.setVisibility(visibility);
				feedbackDetailsActivity.binding.scrollView.setVisibility(visibility);
				feedbackDetailsActivity.binding.actionLayout.setVisibility(visibility);
				return;
			case 1:
				feedbackDetailsActivity.dallaRa.close();
				return;
			case 2:
				int i2 = FeedbackDetailsActivity.ZERO;
				feedbackDetailsActivity.getClass();
				SearchPanel obtain = SearchPanel.obtain(feedbackDetailsActivity);
				PostDetailCallback postDetailCallback = new PostDetailCallback(feedbackDetailsActivity, 4);
				TextInputEditText editText = (TextInputEditText) obtain.inputView;
				// The watcher is given PostDetailCallback kind 4, whose onResult forwards to
				// updateDraft, while FeedbackReplyCallback kind 4 handles sending.
				EditTextStateWatcher watcher = new EditTextStateWatcher(obtain, postDetailCallback, 1);
				editText.addTextChangedListener(watcher);
				obtain.setSelectListener(new FeedbackReplyCallback(feedbackDetailsActivity, 4));
				obtain.showDialog();
				return;
			case 3:
				// Delegates to the comment input's own click handler instead of repeating it.
				feedbackDetailsActivity.binding.commentInput.performClick();
				return;
			case 4:
				int i3 = FeedbackDetailsActivity.ZERO;
				feedbackDetailsActivity.getClass();
				SearchPanel obtain2 = SearchPanel.obtain(feedbackDetailsActivity);
				PostDetailCallback postDetailCallback2 = new PostDetailCallback(feedbackDetailsActivity, 5);
				TextInputEditText editText2 = (TextInputEditText) obtain2.inputView;
				// Same as action 2, except that images already picked are put back into the panel,
				// so a reopened draft keeps them.
				EditTextStateWatcher watcher2 = new EditTextStateWatcher(obtain2, postDetailCallback2, 1);
				editText2.addTextChangedListener(watcher2);
				obtain2.setSelectListener(new FeedbackReplyCallback(feedbackDetailsActivity, 0));
				if (!ImagePickerSheet.selectedImages.isEmpty()) {
					obtain2.updateList(ImagePickerSheet.selectedImages);
				}
				obtain2.showDialog();
				return;
			case 5:
				PostDetailViews postDetailViews = feedbackDetailsActivity.binding;
				ImageView imageView = postDetailViews.moreIcon;
				FeedbackPost feedbackPost = feedbackDetailsActivity.feedbackPost;
				FeedbackReplyCallback feedbackReplyCallback = new FeedbackReplyCallback(feedbackDetailsActivity, 5);
				// togglePraise is handed FeedbackReplyCallback kind 5, whose onPraiseResult
				// redraws the icon and count from feedbackPost.
				FeedbackPraiseUtils.togglePraise(feedbackDetailsActivity, imageView, postDetailViews.timeText, feedbackPost, feedbackReplyCallback);
				return;
			default:
				int i4 = FeedbackDetailsActivity.ZERO;
				feedbackDetailsActivity.finish();
				return;
		}
	}
}
