/*
 * Bundles four callback roles for FindFriendActivity in one object, and each entry point acts
 * directly on the activity. invoke opens an image picker capped at three images. onFoldersLoaded
 * saves a fetched list under the "tab_all" key and then reloads or displays. onComplete refreshes
 * the cached user, and onEmojiPicked sends a signed delete request. Only onFoldersLoaded reads
 * mode.
 */
package com.galderix.kit.ui.tools;

import common.CardDialog;

import okhttp3.Request;

import com.galderix.kit.adapter.Callback;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.Completable;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.FindFriendStore;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.UserManager;


import java.util.ArrayList;
import java.util.HashMap;

public final class FindFriendCallback2 implements Completable, FolderLoadCallback, EmojiPickListener, Callback {
    /**
     * A value of 1 makes onFoldersLoaded reload candidates after saving; any other value shows the
     * saved list instead.
     */
    public final int mode;
    public final FindFriendActivity activity;

    public FindFriendCallback2(FindFriendActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public void invoke() {
        int i = FindFriendActivity.defaultPadding;
        FindFriendActivity activity = this.activity;
        ImagePickerSheet imagePickerSheet = ImagePickerSheet.show(activity, false);
        imagePickerSheet.setMaxSelectCount(3);
        // Picked images are delivered to FindFriendCallback in mode 1.
        imagePickerSheet.bindListeners(new FindFriendCallback(activity, 1));
        imagePickerSheet.showSheet();
    }

    @Override
    public void onFoldersLoaded(ArrayList hashMaps) {
        FindFriendActivity activity = this.activity;
        switch (this.mode) {
            case 1: {
                int i = FindFriendActivity.defaultPadding;
                FindFriendStore.saveDailyRecord(hashMaps, "tab_all", activity);
                activity.loadFriendCandidates();
                break;
            }
            default: {
                int i = FindFriendActivity.defaultPadding;
                FindFriendStore.saveDailyRecord(hashMaps, "tab_all", activity);
                activity.showPostsIfTabMatches("tab_all", hashMaps);
                break;
            }
        }
    }

    @Override
    public void onComplete() {
        int i = FindFriendActivity.defaultPadding;
        FindFriendActivity activity = this.activity;
        // When no user is stored, loadUser returns null and the previous currentUser stays in
        // place.
        User userManager = new UserManager(activity).loadUser();
        if (userManager != null) {
            activity.currentUser = userManager;
            }
    }

    @Override
    public void onEmojiPicked(dialog.ConfirmDialog dialog) {
        int i = FindFriendActivity.defaultPadding;
        FindFriendActivity activity = this.activity;
        dialog.dismiss();
        CardDialog.showLoadingDialog(activity);
        HashMap hashMap = new HashMap();
        // currentUser must already be set, or this dereference throws before any request is sent.
        hashMap.put("u_token", activity.currentUser.getU_token());
        hashMap.put("timestamp", AppUtils.getTimestamp());
        // The signature covers exactly the token and timestamp entries, and the same value goes
        // into both the request body and the SIGN header.
        String sign = AppUtils.createSign(hashMap);
        ApiCallback post = ApiCallback.postJson(AppUtils.buildRequestBody(sign, hashMap));
        ((Request.Builder) post.target).url("https://api.app.example/shequ/deleteFindFriend");
        ((Request.Builder) post.target).header("SIGN", sign);
        // The server reply is handled by FindFriendCallback in mode 2.
        post.enqueue(new FindFriendCallback(activity, 2));
    }

}
