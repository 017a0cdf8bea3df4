/*
 * Handles list events for FindResourceActivity: a post click opens FindResourceDetailsActivity, a
 * long press on an image closes the visible overlay, and refresh and load-more page through
 * fetchResources. Paging state lives on the activity: refresh sets emojiPage back to 1 and clears
 * emojiLoadedIds before fetching, while load-more raises emojiPage first. The boolean passed to
 * fetchResources is true only for load-more.
 */
package com.galderix.kit.ui.tools;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.dallara.callbacks.PageRefreshListener;
import com.galderix.kit.bean.ShequPost;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class ResourceListListener implements PageRefreshListener, OnLoadMoreListener, OnRefreshListener {
    public final FindResourceActivity activity;

    public ResourceListListener(FindResourceActivity activity) {
        this.activity = activity;
    }

    /** The post click of ShequPostAdapter (ClickRouter) opens the resource details. */
    public void onPostClick(ShequPost post) {
        openResourceDetails(post);
    }

    public void openResourceDetails(ShequPost post) {
        String[] categories = FindResourceActivity.avatarCategories;
        Intent intent = new Intent(activity, FindResourceDetailsActivity.class);
        intent.putExtra("post", post);
        // Always sends "emoji", so the details screen always lays its grid out in four columns.
        intent.putExtra("resourceType", "emoji");
        activity.startActivity(intent);
    }

    @Override
    public void onImageLongPress(Uri uri, int position) {
        FindResourceActivity activity = this.activity;
        // Acts only while the overlay is visible, by running the close button's click.
        if (activity.binding.overlayLayout.getVisibility() == View.VISIBLE) {
            activity.binding.closeButton.performClick();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        FindResourceActivity activity = this.activity;
        // Raised before the fetch, so the request asks for the next page; for example, page 1
        // becomes 2.
        activity.emojiPage++;
        activity.fetchResources(refreshLayout, 0, true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        FindResourceActivity activity = this.activity;
        activity.emojiPage = 1;
        // Cleared together with the page reset, so the ids gathered on earlier pages do not carry
        // over into the fresh first page.
        activity.emojiLoadedIds.clear();
        activity.fetchResources(refreshLayout, 0, false);
    }
}
