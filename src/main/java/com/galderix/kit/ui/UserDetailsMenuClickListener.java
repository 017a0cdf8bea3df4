/*
 * Handles one share option in the user details bottom sheet. The sheet closes first, and then
 * itemId picks the target. The two shareToWeChat options differ only by their boolean, and so do
 * the two shareToQq options. The copy option copies a link without any share text. A share starts
 * only when the user id is positive. Otherwise the branch only reads ShareHelper's static
 * executor.
 */
package com.galderix.kit.ui;

import com.galderix.kit.R;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galderix.kit.utils.ShareHelper;

import java.util.concurrent.ExecutorService;

/**
 * 分享菜单点击监听
 */
public final class UserDetailsMenuClickListener implements View.OnClickListener {
    public final UserDetailsActivity activity;
    public final BottomSheetDialog dialog;
    /**
     * The view id of the tapped item, compared with the menu ids. An id that matches none only
     * closes the sheet.
     */
    public final int itemId;
    public final String shareTitle;
    public final String shareText;

    public UserDetailsMenuClickListener(UserDetailsActivity activity, BottomSheetDialog dialog, int itemId,
            String shareTitle, String shareText) {
        this.activity = activity;
        this.dialog = dialog;
        this.itemId = itemId;
        this.shareTitle = shareTitle;
        this.shareText = shareText;
    }

    @Override
    public void onClick(View dialogView) {
        UserDetailsActivity activity = this.activity;
        // The sheet is closed for every item, including unknown ids and ids that are not positive.
        dialog.dismiss();
        String shareTitle = this.shareTitle;
        int itemId = this.itemId;
        String shareText = this.shareText;
        if (itemId == R.id.btnWechat) {
            int userId = activity.userId;
            // A user id of 0 or below starts no share.
            if (userId <= 0) {
                // 仅读取静态字段，保证 ShareHelper 完成类初始化
                ExecutorService executor = ShareHelper.executor;
            } else {
                new ShareHelper(activity, userId, shareTitle, shareText).shareToWeChat(false);
            }
        } else if (itemId == R.id.btnMoments) {
            int userId = activity.userId;
            if (userId <= 0) {
                ExecutorService executor = ShareHelper.executor;
            } else {
                new ShareHelper(activity, userId, shareTitle, shareText).shareToWeChat(true);
            }
        } else if (itemId == R.id.btnQQ) {
            int userId = activity.userId;
            if (userId <= 0) {
                ExecutorService executor = ShareHelper.executor;
            } else {
                new ShareHelper(activity, userId, shareTitle, shareText).shareToQq(false);
            }
        } else if (itemId == R.id.btnQZone) {
            int userId = activity.userId;
            if (userId <= 0) {
                ExecutorService executor = ShareHelper.executor;
            } else {
                new ShareHelper(activity, userId, shareTitle, shareText).shareToQq(true);
            }
        } else if (itemId == R.id.btnCopyApp) {
            int userId = activity.userId;
            if (userId <= 0) {
                ExecutorService executor = ShareHelper.executor;
            } else {
                // Copying the link passes null in place of shareText.
                new ShareHelper(activity, userId, shareTitle, null).copyLink();
            }
        }
    }
}
