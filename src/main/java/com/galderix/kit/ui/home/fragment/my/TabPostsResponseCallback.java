/*
 * Handles one page of posts for a dynamic tab chosen by the tab string, which is either avatar or
 * wallpaper. Any value other than "avatar" takes the wallpaper path. The refresh and load-more
 * spinners are finished first. Then the JSON is parsed with the fragment's Gson, file lists become
 * Uri lists, and the page number is written back into avatarPage or wallpaperPage. Page 1 replaces
 * the tab's item list and later pages append to it. A non-empty result adds the tab through
 * addPage while it is not yet added and otherwise notifies its adapter. An empty first page
 * removes a tab that was shown, and an empty later page turns off load-more.
 */
package com.galderix.kit.ui.home.fragment.my;

import app.screens.CardLayoutHolder;

import android.net.Uri;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import com.galderix.kit.adapter.WallpaperAdapter;

public final class TabPostsResponseCallback implements ResponseCallback {
    public final HomeFourFragment fragment;
    public final String tab;
    public final int page;

    public TabPostsResponseCallback(HomeFourFragment homeFourFragment, String str, int i) {
        this.fragment = homeFourFragment;
        this.tab = str;
        this.page = i;
    }

    @Override // com.galderix.kit.utils.ResponseCallback
    public final void onResponse(String str) {
        HomeFourFragment homeFourFragment = this.fragment;
        CardLayoutHolder cardLayoutHolder = homeFourFragment.binding;
        // Replies that arrive after the view is destroyed are dropped before anything reads
        // binding.
        if (cardLayoutHolder == null) {
            return;
        }
        SmartRefreshLayout smartRefreshLayout = cardLayoutHolder.refreshLayout;
        smartRefreshLayout.finishRefresh(true);
        homeFourFragment.binding.refreshLayout.finishLoadMore(true);
        Type type = new PostsNestedTypeToken().getType();
        Result listPosts;
        // Malformed JSON is dropped silently, after the spinners have already been stopped.
        try {
            listPosts = (Result) homeFourFragment.gson.fromJson(str, type);
        } catch (JsonParseException e) {
            return;
        }
        if (listPosts == null) {
            return;
        }
        ArrayList list = (ArrayList) listPosts.getData();
        // A missing data field becomes an empty list, so it follows the empty-page path below.
        if (list == null) {
            list = new ArrayList();
        }
        for (int i = 0; i < list.size(); i++) {
            // Only posts with a positive files count get a Uri list. Splitting a string that has
            // no comma yields that one string, so a single file gives one Uri.
            if (((ShequPost) list.get(i)).getFiles().intValue() > 0) {
                String[] split = ((ShequPost) list.get(i)).getFile_list().split(",");
                ArrayList uris = new ArrayList();
                for (String url : split) {
                    uris.add(Uri.parse(url));
                }
                ((ShequPost) list.get(i)).setFile_list_uri(uris);
            }
        }
        // Only the exact string "avatar" takes this branch, and every other tab value, null
        // included, falls through to the wallpaper code.
        boolean equals = "avatar".equals(this.tab);
        int page = this.page;
        if (equals) {
            // The counter is set from the page this reply was for, so a refresh that requested
            // page 1 resets it here.
            homeFourFragment.avatarPage = page;
            ArrayList avatarList = homeFourFragment.avatarItems;
            if (page == 1) {
                avatarList.clear();
            }
            avatarList.addAll(list);
            if (!list.isEmpty()) {
                // While avatarAdded is false, addPage is called with the list instead of an
                // adapter being notified.
                if (!homeFourFragment.avatarAdded) {
                    HomeFourFragment.addPage(homeFourFragment, "avatar", avatarList);
                    return;
                }
                WallpaperAdapter announcementAdapter = homeFourFragment.avatarAdapter;
                if (announcementAdapter != null) {
                    announcementAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            } else if (page == 1 && homeFourFragment.avatarAdded) {
                HomeFourFragment.removePage(homeFourFragment, "avatar");
                return;
            } else if (page > 1) {
                // An empty later page is treated as the end of the list, and load-more is switched
                // off on the shared refresh layout.
                smartRefreshLayout.setEnableLoadMore(false);
                return;
            } else {
                return;
            }
        }
        // The wallpaper path mirrors the avatar one step for step, using the wallpaper counter,
        // list, flag and adapter.
        homeFourFragment.wallpaperPage = page;
        ArrayList wallpaperList = homeFourFragment.wallpaperItems;
        if (page == 1) {
            wallpaperList.clear();
        }
        wallpaperList.addAll(list);
        if (!list.isEmpty()) {
            if (!homeFourFragment.wallpaperAdded) {
                HomeFourFragment.addPage(homeFourFragment, "wallpaper", wallpaperList);
                return;
            }
            WallpaperAdapter wallpaperAdapter = homeFourFragment.wallpaperAdapter;
            if (wallpaperAdapter != null) {
                wallpaperAdapter.notifyDataSetChanged();
            }
        } else if (page == 1 && homeFourFragment.wallpaperAdded) {
            HomeFourFragment.removePage(homeFourFragment, "wallpaper");
        } else if (page > 1) {
            smartRefreshLayout.setEnableLoadMore(false);
        }
    }

    @Override // com.galderix.kit.utils.ResponseCallback
    public final void onFailure(IOException e) {
        LogUtils.info(e.getMessage(), "HomeTwoFragment");
        HomeFourFragment homeFourFragment = this.fragment;
        CardLayoutHolder cardLayoutHolder = homeFourFragment.binding;
        if (cardLayoutHolder == null) {
            return;
        }
        // On failure both spinners are finished as failed, but only while the binding still
        // exists.
        cardLayoutHolder.refreshLayout.finishRefresh(0, false, null);
        homeFourFragment.binding.refreshLayout.finishLoadMore(false);
    }
}
