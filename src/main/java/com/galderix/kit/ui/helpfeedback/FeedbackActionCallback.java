/*
 * Serves three unrelated listener roles, each reading target and position in its own way. accept
 * sends a comment from the feedback detail screen. onEmojiPicked confirms removal of an expense
 * from a SplitBillSheet. onCheckedChanged writes a checkbox state into the item at position in the
 * list its adapter hosts. Only onCheckedChanged reads kind, and target must be of the type the
 * called method casts it to.
 */
package com.galderix.kit.ui.helpfeedback;

import dialog.ConfirmDialog;

import android.view.View;
import android.widget.Toast;

import com.galderix.kit.ui.toolbox.AudioItem;
import com.galderix.kit.ui.toolbox.CachedImage;
import com.galderix.kit.ui.toolbox.CompressImageInfo;
import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.ui.toolbox.ExportedVideosDialog;
import com.galderix.kit.ui.toolbox.GifItem;
import com.galderix.kit.ui.toolbox.MediaItem;
import com.galderix.kit.ui.toolbox.OptionAdapter;
import com.galderix.kit.ui.toolbox.SplitBillSheet;
import com.galderix.kit.ui.toolbox.ToggleItemAdapter;
import com.galderix.kit.ui.toolbox.ToolAdapter;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.StringCallback;

import app.adapter.MultiTypeAdapter;
import app.click.CheckChangeListener;

public final class FeedbackActionCallback implements StringCallback, EmojiPickListener, CheckChangeListener {
	public final int kind;
	public final Object target;
	/**
	 * Either an index into a list, or in accept a value passed straight through as sendComment's
	 * last argument.
	 */
	public final int position;

	public FeedbackActionCallback(Object obj, int i, int i2) {
		this.kind = i2;
		this.target = obj;
		this.position = i;
	}

	@Override
	public void accept(String str) {
		int i0 = FeedbackDetailsActivity.ZERO;
		FeedbackDetailsActivity feedbackDetailsActivity = (FeedbackDetailsActivity) this.target;
		int i = this.position;
		feedbackDetailsActivity.getClass();
		// Text without picked images is sent directly. Any picked images go through uploadImages
		// with the text, even when it is empty. Empty text with no images does nothing.
		if (!str.isEmpty() && ImagePickerSheet.selectedImages.isEmpty()) {
			feedbackDetailsActivity.sendComment(feedbackDetailsActivity.binding.commentList, str, 0, "", i);
		} else if (!ImagePickerSheet.selectedImages.isEmpty()) {
			feedbackDetailsActivity.uploadImages(feedbackDetailsActivity.binding.commentList, str, i);
		}
	}

	@Override
	public void onEmojiPicked(ConfirmDialog dialog) {
		SplitBillSheet splitBillSheet = (SplitBillSheet) this.target;
		int i = this.position;
		splitBillSheet.getClass();
		dialog.dismiss();
		// position must still be a valid index into expenses when the dialog is confirmed; refresh
		// runs after the removal.
		splitBillSheet.expenses.remove(i);
		splitBillSheet.refresh();
		Toast.makeText(splitBillSheet.getContext(), "已删除", 0).show();
	}

	@Override
	public void onCheckedChanged(boolean z) {
		// kind picks which host and item type to cast to. Kinds 2 and 3 act alike, as do 6 and 7.
		// Any unlisted value, including 0 and 1, falls through to the ExportedVideosDialog case.
		switch (this.kind) {
			case 2:
				((AudioItem) ((ToolAdapter) this.target).host.items.get(this.position)).checked = z;
				break;
			case 3:
				((AudioItem) ((ToolAdapter) this.target).host.items.get(this.position)).checked = z;
				break;
			case 4:
				((CompressImageInfo) ((ConvertDialog) ((MultiTypeAdapter) this.target).host).items.get(this.position)).selected = z;
				break;
			case 5:
				((CachedImage) ((OptionAdapter) this.target).page.items.get(this.position)).selected = z;
				break;
			case 6:
				((MediaItem) ((ToggleItemAdapter) this.target).host.items.get(this.position)).selected = z;
				break;
			case 7:
				((MediaItem) ((ToggleItemAdapter) this.target).host.items.get(this.position)).selected = z;
				break;
			case 8:
				((GifItem) ((ConvertDialog) ((MultiTypeAdapter) this.target).host).items.get(this.position)).checked = z;
				break;
			default:
				((ExportedVideosDialog) ((MultiTypeAdapter) this.target).host).items.get(this.position).selected = z;
				break;
		}
	}
}
