/*
 * Receives one page of emoji results for EmojiSheetHelper's paged lists and finishes the matching
 * SmartRefreshLayout load-more. Mode 0 works on the public list: privateDataLoaded,
 * privatePageIndex, publicAdapter and viewPagerRefreshLayout. Any other mode works on the user's
 * own list: privateListRefreshing, pendingAction, mineAdapter and mineListRefreshLayout.
 * EmojiPickerListener.onLoadMore sets the in-flight flag and passes the page it requested. Both
 * success and error clear that flag, so the next load-more can start.
 */
package com.galderix.kit.utils;

import android.text.TextUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public final class EmojiLoadCallback implements ListLoadListener {

    public final int mode;
    /**
     * The page that was requested; it becomes the current page only on success.
     */
    public final int position;
    public final EmojiSheetHelper owner;

    public EmojiLoadCallback(EmojiSheetHelper dragContainer, int i, int i2) {
        this.mode = i2;
        this.owner = dragContainer;
        this.position = i;
    }

    @Override
    public final void onListLoaded(List emojis, boolean hasMore) {
        switch (this.mode) {
            case 0:
                EmojiSheetHelper owner = this.owner;
                // Cleared before the finishing check so the onLoadMore guard cannot stay stuck,
                // even when the activity is closing.
                owner.privateDataLoaded = false;
                if (owner.activity.isFinishing()) {
                    return;
                }
                owner.privatePageIndex = this.position;
                // Appends the page rather than replacing the list, so results build up across
                // pages.
                owner.publicAdapter.addEmojis(emojis);
                SmartRefreshLayout smartRefreshLayout = owner.viewPagerRefreshLayout;
                if (smartRefreshLayout != null) {
                    // With no more data the layout switches to its no-more-data state, which ends
                    // further load-more calls.
                    if (hasMore) {
                        smartRefreshLayout.finishLoadMore(true);
                        return;
                    } else {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                }
                return;
            default:
                EmojiSheetHelper owner2 = this.owner;
                owner2.privateListRefreshing = false;
                if (owner2.activity.isFinishing()) {
                    return;
                }
                // Stored only after a successful load, so the next load-more asks for the page
                // after this one.
                owner2.pendingAction = this.position;
                owner2.mineAdapter.addEmojis(emojis);
                SmartRefreshLayout smartRefreshLayout2 = owner2.mineListRefreshLayout;
                if (smartRefreshLayout2 != null) {
                    if (hasMore) {
                        smartRefreshLayout2.finishLoadMore(true);
                        return;
                    } else {
                        smartRefreshLayout2.finishLoadMoreWithNoMoreData();
                        return;
                    }
                }
                return;
        }
    }

    @Override
    public final void onError(String str) {
        switch (this.mode) {
            case 0:
                EmojiSheetHelper owner = this.owner;
                // Cleared on failure too, otherwise onLoadMore would refuse every later request.
                owner.privateDataLoaded = false;
                if (owner.activity.isFinishing()) {
                    return;
                }
                SmartRefreshLayout smartRefreshLayout = owner.viewPagerRefreshLayout;
                if (smartRefreshLayout != null) {
                    // Marks the load as failed while leaving privatePageIndex unchanged: if page 2
                    // was loaded and page 3 fails, the next pull asks for page 3 again.
                    smartRefreshLayout.finishLoadMore(false);
                }
                // Falls back to a generic load-failure text when the error carries no message.
                EmojiSheetHelper.showToast(owner, TextUtils.isEmpty(str) ? "加载失败" : str);
                return;
            default:
                EmojiSheetHelper owner2 = this.owner;
                owner2.privateListRefreshing = false;
                if (owner2.activity.isFinishing()) {
                    return;
                }
                SmartRefreshLayout smartRefreshLayout2 = owner2.mineListRefreshLayout;
                if (smartRefreshLayout2 != null) {
                    smartRefreshLayout2.finishLoadMore(false);
                }
                EmojiSheetHelper.showToast(owner2, TextUtils.isEmpty(str) ? "加载失败" : str);
                return;
        }
    }
}
