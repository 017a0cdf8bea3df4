/*
 * Handles the outcome of adding images to the user's emoji set. While the upload runs,
 * onRangeChanged writes progress into the shared loading dialog. When it finishes, onItemChanged
 * closes that dialog, shows a toast chosen by the result, rebinds any cached data and refetches
 * the list. The fetch uses a fresh instance, whose onEmojiDataLoaded binds the new data.
 */
package com.galderix.kit.utils;

import android.text.TextUtils;
import android.widget.TextView;

import app.ui.common.LoadingDialogHelper;

public final class EmojiAddCallback implements EmojiDataListener, ItemChangeListener {

    public final EmojiSheetHelper owner;

    public EmojiAddCallback(EmojiSheetHelper dragContainer) {
        this.owner = dragContainer;
    }

    @Override
    public void onItemChanged(int i, String str) {
        // Clearing the static dialog references after dismissing means any later progress update
        // finds null and does nothing.
        LoadingDialogHelper.dismissSafely(LoadingDialogHelper.currentDialog);
        LoadingDialogHelper.currentDialog = null;
        LoadingDialogHelper.currentMessageView = null;
        EmojiSheetHelper owner = this.owner;
        if (owner.activity.isFinishing()) {
            return;
        }
        // A message from the add call takes priority; otherwise a positive count gives the success
        // toast and zero or less gives the failure toast.
        if (!TextUtils.isEmpty(str)) {
            EmojiSheetHelper.showToast(owner, str);
        } else if (i > 0) {
            EmojiSheetHelper.showToast(owner, "已添加到我的表情");
        } else {
            EmojiSheetHelper.showToast(owner, "添加失败，请稍后再试");
        }
        // Shows cached data at once so the sheet is not empty while the refetch below is in
        // flight.
        EmojiData cache = EmojiSync.loadCache(owner.activity);
        if (cache != null) {
            owner.bindData(cache);
        }
        EmojiSync.fetchEmojiList(owner.activity, new EmojiAddCallback(owner));
    }

    @Override
    public void onRangeChanged(int i, int i2) {
        // i is zero-based, so i = 0 with i2 = 5 shows progress 1/5.
        String str = "正在添加 " + (i + 1) + "/" + i2;
        TextView textView = LoadingDialogHelper.currentMessageView;
        if (textView != null) {
            textView.setText(str);
        }
    }

    @Override
    public void onEmojiDataLoaded(EmojiData emojiRepository$EmojiData) {
        this.owner.bindData(emojiRepository$EmojiData);
    }
}
