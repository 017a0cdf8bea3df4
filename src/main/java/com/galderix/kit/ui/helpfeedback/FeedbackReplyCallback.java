/*
 * Callbacks for the feedback detail activity, with kind choosing the behaviour. As a praise
 * listener, it shows any failure message and redraws the praise icon and count from feedbackPost.
 * As a send handler, it posts a top-level comment with 0 as sendComment's last argument. Through
 * onItemAction, it opens either the reply panel or the comment detail dialog for a list row.
 * Replies go through FeedbackActionCallback carrying the parent comment's id, and replyTarget is
 * set here so CommentPostCallback can find the parent row afterwards.
 */
package com.galderix.kit.ui.helpfeedback;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AnimationEndListener;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.FeedbackCommentDialog;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.StringCallback;

import app.screens.SearchPanel;

public final class FeedbackReplyCallback implements StringCallback, AnimationEndListener {
	public final int kind;
	public final FeedbackDetailsActivity activity;

	public FeedbackReplyCallback(FeedbackDetailsActivity feedbackDetailsActivity, int i) {
		this.kind = i;
		this.activity = feedbackDetailsActivity;
	}

	@Override
	public void onPraiseResult(String str, boolean z) {
		int i = FeedbackDetailsActivity.ZERO;
		FeedbackDetailsActivity feedbackDetailsActivity = this.activity;
		feedbackDetailsActivity.getClass();
		// The message is shown only when the toggle failed. The icon and count are refreshed in
		// every case, so they match feedbackPost.
		if (!z && str != null) {
			AppUtils.showToast(feedbackDetailsActivity, str);
		}
		// The icon depends on a case-insensitive "true" in the ispraise string. Any other value,
		// null included, picks the second resource.
		feedbackDetailsActivity.binding.moreIcon.setImageResource("true".equalsIgnoreCase(feedbackDetailsActivity.feedbackPost.getIspraise()) ? 2131755129 : 2131755128);
		feedbackDetailsActivity.binding.timeText.setText(AppUtils.formatCount(feedbackDetailsActivity.feedbackPost.getLike()));
	}

	@Override
	public void accept(String str) {
		// Both branches behave the same way. Plain text goes to sendComment as a top-level
		// comment, picked images go through uploadImages, and empty text without images is
		// ignored.
		switch (this.kind) {
			case 0:
				int i = FeedbackDetailsActivity.ZERO;
				FeedbackDetailsActivity feedbackDetailsActivity = this.activity;
				feedbackDetailsActivity.getClass();
				if (!str.isEmpty() && ImagePickerSheet.selectedImages.isEmpty()) {
					feedbackDetailsActivity.sendComment(feedbackDetailsActivity.binding.commentList, str, 0, "", 0);
					return;
				} else if (!ImagePickerSheet.selectedImages.isEmpty()) {
					feedbackDetailsActivity.uploadImages(feedbackDetailsActivity.binding.commentList, str, 0);
					return;
				} else {
					return;
				}
			default:
				int i2 = FeedbackDetailsActivity.ZERO;
				FeedbackDetailsActivity feedbackDetailsActivity2 = this.activity;
				feedbackDetailsActivity2.getClass();
				if (!str.isEmpty() && ImagePickerSheet.selectedImages.isEmpty()) {
					feedbackDetailsActivity2.sendComment(feedbackDetailsActivity2.binding.commentList, str, 0, "", 0);
					return;
				} else if (!ImagePickerSheet.selectedImages.isEmpty()) {
					feedbackDetailsActivity2.uploadImages(feedbackDetailsActivity2.binding.commentList, str, 0);
					return;
				} else {
					return;
				}
		}
	}

	/**
	 * kind 1 opens the reply panel and any other kind opens the detail dialog. A negative position
	 * or one past the end of imageList does nothing in either case.
	 */
	public void onItemAction(int position) {
		FeedbackDetailsActivity feedbackDetailsActivity = this.activity;
		switch (this.kind) {
			case 1:
				// Open the reply panel for the comment at this position
				if (position >= 0) {
					if (position < feedbackDetailsActivity.imageList.size()) {
						// Earlier picked images and stored paths are cleared, so a reply never
						// carries images from a previous draft.
						ImagePickerSheet.release();
						SelectedImagePaths.clear();
						User user = feedbackDetailsActivity.parseUser(((FeedbackPostPl) feedbackDetailsActivity.imageList.get(position)).getUser());
						int commentId = ((FeedbackPostPl) feedbackDetailsActivity.imageList.get(position)).getId();
						// replyTarget is the row index CommentPostCallback later updates.
						// commentId becomes FeedbackActionCallback's position and is passed on to
						// sendComment.
						feedbackDetailsActivity.replyTarget = position;
						feedbackDetailsActivity.updateDraft(0, "");
						SearchPanel panel = SearchPanel.obtain(feedbackDetailsActivity);
						// The hint names the user through RemarkCache.getRemark, which receives
						// both the user's id and name.
						String hint = "回复 " + RemarkCache.getRemark(feedbackDetailsActivity, user.getId(), user.getName()) + ":";
						((TextInputEditText) panel.inputView).setHint(hint);
						panel.setSelectListener(new FeedbackActionCallback(feedbackDetailsActivity, commentId, 0));
						panel.showDialog();
					}
				} else {
					int i = FeedbackDetailsActivity.ZERO;
					feedbackDetailsActivity.getClass();
				}
				return;
			default:
				// Show the detail dialog for the comment at this position
				if (position >= 0) {
					if (position < feedbackDetailsActivity.imageList.size()) {
						FeedbackCommentDialog.showDialog(feedbackDetailsActivity.binding.headerLayout.getContext(), (FeedbackPostPl) feedbackDetailsActivity.imageList.get(position));
						// The shared dialog is checked for null before use, and picked images are
						// released before it is shown.
						if (FeedbackCommentDialog.dialog != null) {
							ImagePickerSheet.release();
							FeedbackCommentDialog.dialog.show();
						}
					}
				} else {
					int i2 = FeedbackDetailsActivity.ZERO;
					feedbackDetailsActivity.getClass();
				}
				return;
		}
	}
}
