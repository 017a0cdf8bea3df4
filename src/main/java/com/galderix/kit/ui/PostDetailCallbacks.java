/*
 * Gathers PostDetailActivity's callbacks for comment paging, comment input, comment taps, the
 * image viewer and the post re-check reply. Each calls back into the activity's fields or static
 * methods. It shares the activity's pageIndex, comments list and binding. Only onItemSelected acts
 * on kind: 0 opens a reply input for the tapped comment, and any other value opens a comment
 * detail sheet. In onResult and onTextSubmitted both branches run the same code.
 */
package com.galderix.kit.ui;

import androidx.transition.TransitionManager;

import androidx.transition.Transition;

import androidx.transition.AutoTransition;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.net.Uri;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.galderix.kit.R;
import com.galderix.kit.adapter.OnPositionSelectedListener;
import com.galderix.kit.adapter.OnPostSelectedListener;
import com.galderix.kit.adapter.PostNotifier;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ActivityStatusBarTinter;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.CommentDetailSheet;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.ResultCallback;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.TextSubmitCallback;

import app.screens.SearchPanel;
import app.dallara.callbacks.ImageViewerListener;

import java.io.IOException;
import java.lang.reflect.Type;

// Callbacks of PostDetailActivity; kind picks the behaviour where one instance type serves several cases.
public final class PostDetailCallbacks implements
        OnPositionSelectedListener, ResponseCallback, ResultCallback, TextSubmitCallback,
        OnPostSelectedListener, ImageViewerListener, OnLoadMoreListener, OnRefreshListener,
        com.galderix.kit.utils.StringCallback {

    /**
     * Besides onItemSelected, kind is also read by code handed this instance, such as the
     * CallbackRunnable posted from the viewer.
     */
    public final int kind;
    public final PostDetailActivity activity;

    public PostDetailCallbacks(PostDetailActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, String data) {
        switch (kind) {
            case 2:
                // Passes the result code and data straight through to the activity.
                PostDetailActivity.updateContentView(activity, data, resultCode);
                break;
            default:
                PostDetailActivity.updateContentView(activity, data, resultCode);
                break;
        }
    }

    /** Send action of the comment input sheet (kinds 3 and 10, see PostDetailClickListener). */
    @Override
    public void accept(String s) {
        // Delegates so both entry points follow the same submit rules.
        onTextSubmitted(s);
    }

    @Override
    public void onTextSubmitted(String str) {
        switch (kind) {
            case 3:
                // Text with no selected images posts a plain comment. Any selected images go
                // through uploadMediaSign first, with or without text. Empty text with no images
                // does nothing. For example, "" with 2 images uploads, and "hi" with none submits
                // directly.
                if (!str.isEmpty() && ImagePickerSheet.selectedImages.isEmpty()) {
                    PostDetailActivity.submitComment(activity, activity.binding.videoList, str, 0, "", 0);
                } else if (!ImagePickerSheet.selectedImages.isEmpty()) {
                    PostDetailActivity.uploadMediaSign(activity, activity.binding.videoList, str, 0);
                }
                break;
            default:
                if (!str.isEmpty() && ImagePickerSheet.selectedImages.isEmpty()) {
                    PostDetailActivity.submitComment(activity, activity.binding.videoList, str, 0, "", 0);
                } else if (!ImagePickerSheet.selectedImages.isEmpty()) {
                    PostDetailActivity.uploadMediaSign(activity, activity.binding.videoList, str, 0);
                }
                break;
        }
    }

    @Override
    public void onPageChanged(int position) {
        // Positions are zero-based, so page 0 shows as "1".
        activity.binding.dateText.setText(String.valueOf(position + 1));
    }

    @Override
    public void onPostSelected(ShequPostPl comment) {
        activity.bindComment(activity.binding.rootLayout.getContext(), comment);
    }

    @Override
    public void onItemSelected(int position) {
        switch (kind) {
            case 0: {
                // The picker and the saved paths are cleared first, so a reply starts with no
                // images left over from earlier input.
                ImagePickerSheet.release();
                SelectedImagePaths.clear();
                Type type = new TypeToken<User>() {}.getType();
                // The comment's user field is a JSON string that is parsed into a User here.
                User user = activity.gson.fromJson(activity.comments.get(position).getUser(), type);
                final int id = activity.comments.get(position).getId();

                activity.pendingCount = position;

                PostDetailActivity.updateContentView(activity, "", 0);

                SearchPanel inputDialog = SearchPanel.obtain(activity);
                ((TextInputEditText) inputDialog.inputView).setHint(
                        "回复 " + RemarkCache.getRemark(activity, user.getId(), user.getName()) + ":");
                // The input's submit goes to a holder that carries this callback, the tapped
                // comment's id and 10.
                inputDialog.setSelectListener(new app.ui.holder.UiTaskHolder(this, id, 10)::onTextSubmitted);
                inputDialog.showDialog();
                break;
            }
            default: {
                CommentDetailSheet sheet = CommentDetailSheet.show(
                        activity.binding.rootLayout.getContext(),
                        activity.comments.get(position));
                // Both static listeners are set after the sheet is built but before showDialog, so
                // they are in place when it appears.
                CommentDetailSheet.currentSelection = new PostDetailListener(activity, 15);
                CommentDetailSheet.activeCallback = new PostDetailListener(activity, 16);
                sheet.showDialog();
                break;
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageIndex is raised before loadComments so the next page is requested.
        activity.pageIndex++;
        activity.loadComments(activity.post.getId(),
                activity.binding.videoList,
                activity.binding.refreshLayout);
    }

    @Override
    public void onStateChangeUpdate(int state, Uri uri, float position, int action) {
        // Only action 4 hides the side panel; other actions are ignored.
        if (action == 4) {
            activity.binding.rightPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Back to the first page, so the comments reload from the start.
        activity.pageIndex = 1;
        activity.loadComments(activity.post.getId(),
                activity.binding.videoList,
                activity.binding.refreshLayout);
    }

    @Override
    public void onStateChanged(DallaRa self, int index, int amount, Uri uri, int event) {
        // The zero-based index is shown one-based over the count, e.g. index 0 of 3 reads "1" and
        // "/3"; the tag row appears only for more than one image.
        activity.binding.dateText.setText(String.valueOf(index + 1));
        activity.binding.priceText.setText("/" + amount);
        activity.binding.tagRow.setVisibility(amount > 1 ? View.VISIBLE : View.GONE);

        // 3: the viewer opened, 4: the viewer closed
        if (event == 3) {
            LogUtils.info("点击了图片 [" + index + "]" + uri, "HomeActivity");
            Transition autoTransition = new AutoTransition();
            autoTransition.setDuration(100L);

            // The delayed transition starts before the visibility change, so the panel animates in
            // over 100 ms.
            TransitionManager.beginDelayedTransition(activity.binding.rightPanel, autoTransition);
            activity.binding.rightPanel.setVisibility(View.VISIBLE);

            // Posted to the view's queue, so it runs on the UI thread after this callback returns.
            activity.binding.sectionOne.post(new CallbackRunnable(this, 6));

            ImmersionBar.with(activity)
                    .fullScreen(true)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .init();
        }
        else if (event == 4) {
            LogUtils.info("退出了查看大图", "HomeActivity");

            ImmersionBar.with(activity)
                    .fullScreen(false)
                    .navigationBarColor(R.color.black)
                    .transparentStatusBar()
                    .init();
            // After the bars are restored, the activity's status bar tint is applied again.
            ActivityStatusBarTinter.refresh(activity);
        }
    }

    @Override
    public void onResponse(String body) {
        // A reply arriving after the activity is closing is dropped, so it neither touches views
        // nor finishes the activity twice.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Type wrapperType = new TypeToken<Result<ShequPost>>() {}.getType();
        Result<ShequPost> wrapper = activity.gson.fromJson(body, wrapperType);
        // A null or non-200 reply is treated as a deleted post: toast, notify the list with the
        // post id on its main handler, then close the page.
        if (wrapper == null || wrapper.getCode() != 200) {
            AppUtils.showToast(activity, "该帖子已删除");
            int id = activity.post.getId();
            PostsListAdapter.mainHandler.post(new PostNotifier(id));
            activity.finish();
            return;
        }

        ShequPost fresh = wrapper.getData();
        // The plate arrives as a JSON string and is parsed to update the heat; null data leaves
        // the heat as it is.
        if (fresh != null) {
            Type plateType = new TypeToken<ShequPlate>() {}.getType();
            ShequPlate plate = activity.gson.fromJson(fresh.getPlate(), plateType);
            activity.updatePlateHeat(plate);
        }
    }

    @Override
    public void onFailure(IOException e) {
        // A failed check is only logged; the page stays open.
        LogUtils.info("postdetail verify fail: " + e.getMessage(), "PostDetailActivity");
    }
}
