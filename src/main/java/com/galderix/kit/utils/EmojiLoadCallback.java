package com.galderix.kit.utils;

import android.text.TextUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * Mode 0 serves the public list (adapterA, refreshLayout, pageIndex), other modes the user's list
 * (adapterB, loadMoreLayout, loadMoreIndex).
 */
public final class EmojiLoadCallback implements ListLoadListener {

    public final int mode;
    public final int position;
    public final DragContainer owner;

    public EmojiLoadCallback(DragContainer dragContainer, int i, int i2) {
        this.mode = i2;
        this.owner = dragContainer;
        this.position = i;
    }

    @Override
    public final void onListLoaded(List emojis, boolean hasMore) {
        switch (this.mode) {
            case 0:
                DragContainer owner = this.owner;
                // The in-flight flag is cleared first, even when the activity is finishing, so
                // later loads are not blocked.
                owner.dataLoaded = false;
                if (owner.activity.isFinishing()) {
                    return;
                }
                // The page number advances only on success; after an error the same page is
                // requested again.
                owner.pageIndex = this.position;
                owner.adapterA.addEmojis(emojis);
                SmartRefreshLayout smartRefreshLayout = owner.refreshLayout;
                if (smartRefreshLayout != null) {
                    // j(true) when more pages remain, k() when the list is exhausted.
                    if (hasMore) {
                        smartRefreshLayout.j(true);
                        return;
                    } else {
                        smartRefreshLayout.k();
                        return;
                    }
                }
                return;
            default:
                DragContainer owner2 = this.owner;
                owner2.refreshing = false;
                if (owner2.activity.isFinishing()) {
                    return;
                }
                owner2.loadMoreIndex = this.position;
                owner2.adapterB.addEmojis(emojis);
                SmartRefreshLayout smartRefreshLayout2 = owner2.loadMoreLayout;
                if (smartRefreshLayout2 != null) {
                    if (hasMore) {
                        smartRefreshLayout2.j(true);
                        return;
                    } else {
                        smartRefreshLayout2.k();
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
                DragContainer owner = this.owner;
                owner.dataLoaded = false;
                if (owner.activity.isFinishing()) {
                    return;
                }
                SmartRefreshLayout smartRefreshLayout = owner.refreshLayout;
                if (smartRefreshLayout != null) {
                    // j(false) on error, against j(true) on success.
                    smartRefreshLayout.j(false);
                }
                // Empty error text falls back to a generic load-failure toast.
                DragContainer.showToast(owner, TextUtils.isEmpty(str) ? "加载失败" : str);
                return;
            default:
                DragContainer owner2 = this.owner;
                owner2.refreshing = false;
                if (owner2.activity.isFinishing()) {
                    return;
                }
                SmartRefreshLayout smartRefreshLayout2 = owner2.loadMoreLayout;
                if (smartRefreshLayout2 != null) {
                    smartRefreshLayout2.j(false);
                }
                DragContainer.showToast(owner2, TextUtils.isEmpty(str) ? "加载失败" : str);
                return;
        }
    }
}
