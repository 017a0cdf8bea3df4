/*
 * Connects EmojiSheetHelper to its views and the image picker, starting the add and paging flows
 * that EmojiAddCallback and EmojiLoadCallback finish. onRefresh stores each page's
 * SmartRefreshLayout and attaches a load-more listener of the right mode. onLoadMore checks the
 * helper's in-flight flag before requesting the next page. onComplete opens an image picker whose
 * result reaches onResult, which shows a loading dialog and uploads the chosen images.
 * onEmojiSelected passes a tapped emoji to the search panel as an image, with at most nine
 * selected.
 */
package com.galderix.kit.utils;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.galderix.kit.adapter.EmojiLongPressCallback;
import com.galderix.kit.adapter.ActionCallback3;
import com.galderix.kit.adapter.EmojiSelectListener;
import com.galderix.kit.adapter.RefreshCallback;
import com.galderix.kit.bean.Emoji;

import app.dispatch.ActionListener;
import app.screens.SearchPanel;
import app.ui.common.LoadingDialogHelper;

import java.util.ArrayList;

/**
 * One class serves many EmojiSheetHelper callbacks, and mode picks the behaviour: 2 versus others for
 * long press, 7 versus others for page loads, and 1 for the picker result.
 */
public final class EmojiPickerListener implements EmojiSelectListener, ImageListCallback, EmojiLongPressCallback, ActionCallback3, RefreshCallback, OnApplyWindowInsetsListener, OnLoadMoreListener {

    public final int mode;
    public final EmojiSheetHelper owner;

    public EmojiPickerListener(EmojiSheetHelper dragContainer, int i) {
        this.mode = i;
        this.owner = dragContainer;
    }

    @Override
    public void onComplete() {
        EmojiSheetHelper owner = this.owner;
        // Allows up to 20 images per add, with the done button labelled for adding.
        ImagePickerSheet imagePickerSheetShow = ImagePickerSheet.show(owner.activity, false);
        imagePickerSheetShow.setMaxSelectCount(20);
        imagePickerSheetShow.setDoneLabel("添加");
        imagePickerSheetShow.cardFlag = true;
        // A new instance receives the picked list in onResult.
        imagePickerSheetShow.bindListeners(new EmojiPickerListener(owner, 1));
        imagePickerSheetShow.showSheet();
    }

    @Override
    public void onEmojiSelected(Emoji emoji) {
        ActionListener activityResultLauncherForSingle = this.owner.callback;
        // Switches on the ActionListener's own mode, not this listener's: in mode 24 the panel's
        // busy flag is checked first, and tapping while busy does nothing.
        switch (activityResultLauncherForSingle.mode) {
            case 24:
                SearchPanel searchPanel = (SearchPanel) activityResultLauncherForSingle.target;
                if (searchPanel.busy) {
                    return;
                }
                int iCount = SelectedImagePaths.count();
                Context context = (Context) searchPanel.context;
                // Nine selected images is the cap: with 9 already chosen, a tap only shows the
                // limit toast.
                if (iCount >= 9) {
                    AppUtils.showToast(context, "最多只能选择9张图片");
                    return;
                } else {
                    AppUtils.pickEmojiAsImage(context, emoji, new ImagePickPermissionCallback(searchPanel));
                    return;
                }
            default:
                SearchPanel cacheCleaner = (SearchPanel) activityResultLauncherForSingle.target;
                cacheCleaner.getClass();
                int iCount2 = SelectedImagePaths.count();
                Context context2 = (Context) cacheCleaner.context;
                if (iCount2 >= 9) {
                    AppUtils.showToast(context2, "最多只能选择9张图片");
                    return;
                } else {
                    AppUtils.pickEmojiAsImage(context2, emoji, new ImagePickCallback(cacheCleaner));
                    return;
                }
        }
    }

    @Override
    public void onResult(ArrayList arrayList) {
        EmojiSheetHelper owner = this.owner;
        owner.getClass();
        // An empty pick returns before any dialog is shown.
        if (arrayList.isEmpty()) {
            return;
        }
        // The dialog starts at 1 of N, for example 1/3 for three images, and
        // EmojiAddCallback.onRangeChanged updates it as the upload proceeds.
        LoadingDialogHelper.showLoading(owner.activity, "正在添加 1/" + arrayList.size());
        EmojiAddCallback emojiAddCallback = new EmojiAddCallback(owner);
        Activity activity = owner.activity;
        com.google.gson.Gson gson = EmojiSync.gson;
        if (arrayList.isEmpty()) {
            emojiAddCallback.onItemChanged(0, null);
        } else {
            // Hands the upload a copy of the list together with the callback that closes the
            // dialog and refreshes the sheet.
            EmojiSync.uploadImages(activity, new ArrayList(arrayList), 0, 0, null, emojiAddCallback);
        }
    }

    @Override
    public void onEmojiLongPressed(Emoji emoji, View view) {
        switch (this.mode) {
            case 2:
                this.owner.showEmojiMenu(view, emoji, false);
                return;
            default:
                this.owner.showEmojiMenu(view, emoji, true);
                return;
        }
    }

    @Override
    public void onRefresh(int i, SmartRefreshLayout refreshLayout) {
        EmojiSheetHelper owner = this.owner;
        // Page 0 is the public list and page 1 the user's list; any other index is ignored.
        if (i == 0) {
            owner.viewPagerRefreshLayout = refreshLayout;
            refreshLayout.setOnLoadMoreListener(new EmojiPickerListener(owner, 7));
        } else if (i == 1) {
            owner.mineListRefreshLayout = refreshLayout;
            refreshLayout.setOnLoadMoreListener(new EmojiPickerListener(owner, 8));
        } else {
            owner.getClass();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        switch (this.mode) {
            case 7:
                EmojiSheetHelper owner = this.owner;
                // The flag prevents overlapping page requests, and a page whose adapter has not
                // been created yet is skipped.
                if (!owner.privateDataLoaded && owner.publicAdapter != null) {
                    owner.privateDataLoaded = true;
                    // Requests the page after the last one loaded, so privatePageIndex 2 requests
                    // page 3; EmojiLoadCallback stores 3 only if the load succeeds.
                    int i = owner.privatePageIndex + 1;
                    EmojiSync.fetchPublicEmojis(owner.activity, i, new EmojiLoadCallback(owner, i, 0));
                    return;
                }
                return;
            default:
                EmojiSheetHelper owner2 = this.owner;
                if (!owner2.privateListRefreshing && owner2.mineAdapter != null) {
                    owner2.privateListRefreshing = true;
                    // Same rule for the user's list: pendingAction holds the last page loaded
                    // there.
                    int i2 = owner2.pendingAction + 1;
                    EmojiSync.fetchMyEmojis(owner2.activity, i2, new EmojiLoadCallback(owner2, i2, 1));
                    return;
                }
                return;
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Lets the helper recompute the keyboard height, then returns the insets unchanged so they
        // are passed on as they were.
        this.owner.updateKeyboardHeight(windowInsetsCompat);
        return windowInsetsCompat;
    }
}
