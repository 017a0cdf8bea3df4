/*
 * Handles the outcome of two kinds of network requests, chosen by kind. For kind 0 it parses a
 * post-detail JSON response and shows a preview dialog on the host activity. For any other kind it
 * handles the response to deleting a post or comment through a ShareHelper. The static flags
 * ShareUtils.shareFlagA and shareFlagB link previews together: every kind-0 path clears
 * shareFlagB, and while shareFlagA is true no further preview is shown. The delete path releases
 * the helper's busy flag and loading dialog first, then reports the result by toast, PostNotifier
 * and the helper's sizeCallback.
 */
package com.galderix.kit.utils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import window.WindowUtils;

import common.CardDialog;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.imageview.ShapeableImageView;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ActionClickListener5;
import com.galderix.kit.adapter.PostNotifier;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.bean.Result;
import com.galderix.kit.ui.toolbox.DismissClickListener;
import com.galderix.kit.widget.RealtimeBlurView;

import androidx.appcompat.app.AppCompatActivity;
import views.ViewFinder;
import app.screens.ItemDetailViews;
import logging.ErrorLogger;
import com.galderix.kit.utils.DelayedTask;

import java.io.IOException;

/**
 * Kind decides the type of target: AppCompatActivity for kind 0, and ShareHelper for the network
 * callbacks of any other kind.
 */
public final class SessionWaitCallback implements ResponseCallback {
    // 0: post preview request, 1: delete request
    public final int kind;
    /**
     * True for a post and false for a comment; after a delete it picks the toast text, whether the
     * post list is notified, and the code passed to sizeCallback.
     */
    public boolean isPost;
    /**
     * Cast without a check in each callback, so the object must match the kind or a
     * ClassCastException is thrown.
     */
    public final Object target;
    /**
     * Id of the post or comment; logged and handed to ActionClickListener5 for a preview, and to
     * PostNotifier and sizeCallback after a delete.
     */
    public int postId;

    /**
     * Arguments map obj to target, z to isPost, i to postId and i2 to kind, which is not the order
     * of the fields.
     */
    public SessionWaitCallback(Object obj, boolean z, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.isPost = z;
        this.postId = i;
    }


    /**
     * For kind 0 only shareFlagB is cleared and a toast is shown on the activity; other kinds
     * release the helper's state, log and toast through the helper's context.
     */
    @Override
    public final void onFailure(IOException iOException) {
        switch (this.kind) {
            case 0:
                ShareUtils.shareFlagB = false;
                AppUtils.showToast((AppCompatActivity) this.target, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                return;
            default:
                ShareHelper dallaRaHelper = (ShareHelper) this.target;
                dallaRaHelper.busy = false;
                CardDialog.dismissLoading();
                // The log line joins fixed text, a post or comment word picked by isPost, and the
                // exception message.
                LogUtils.info(new StringBuilder("\u5220\u9664").append(this.isPost ? "\u5e16\u5b50" : "\u8bc4\u8bba").append("\u5931\u8d25:").append(iOException.getMessage()).toString(), "ShareUtils");
                AppUtils.showToast(dallaRaHelper.context, "\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                return;
        }
    }

    @Override
    public final void onResponse(String response) {
        com.google.gson.JsonObject data;
        switch (this.kind) {
            case 0:
                try {
                    // A missing data member yields null without throwing; malformed JSON, or a top
                    // level or data value that is not an object, throws and is caught, so every
                    // one of these ends in the not-found branch.
                    data = com.google.gson.JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("data");
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("postdetail parse fail: "), "ClipboardShareHelper");
                    data = null;
                }
                AppCompatActivity hostActivity = (AppCompatActivity) this.target;
                // With no data, the user gets a toast and no dialog is built.
                if (data == null) {
                    ShareUtils.shareFlagB = false;
                    AppUtils.showToast(hostActivity, "\u5185\u5bb9\u4e0d\u5b58\u5728\u6216\u5df2\u5220\u9664");
                    return;
                } else if (ShareUtils.shareFlagA || hostActivity.isFinishing() || hostActivity.isDestroyed()) {
                    ShareUtils.shareFlagB = false;
                    return;
                } else {
                    ShareUtils.shareFlagB = false;
                    // shareFlagA is set before the dialog is built, so later responses are dropped
                    // by the check above even if building fails.
                    ShareUtils.shareFlagA = true;
                    String simpleName = hostActivity.getClass().getSimpleName();
                    int id = this.postId;
                    LogUtils.info("show preview on " + simpleName + ", id=" + id, "ClipboardShareHelper");
                    // Inflated without a parent; its root later becomes the dialog's view and must
                    // be a FrameLayout for the cast below.
                    View inflate = hostActivity.getLayoutInflater().inflate(R.layout.dialog_item_detail_half_refactored, null, false);
                    // Every required child view must be present; the first missing id is reported
                    ItemDetailViews views = null;
                    // missingId is moved forward before each lookup, so when a lookup returns null
                    // it holds exactly the id that failed.
                    int missingId = 2131361924;
                    // Four of the lookups only check that a view exists and do not keep it; the
                    // others are passed to ItemDetailViews in lookup order.
                    if ((CardView) ViewFinder.findChildViewById(2131361924, inflate) != null) {
                        missingId = 2131361925;
                        TextView authorText = (TextView) ViewFinder.findChildViewById(2131361925, inflate);
                        if (authorText != null) {
                            missingId = 2131361952;
                            View gradientView = ViewFinder.findChildViewById(2131361952, inflate);
                            if (gradientView != null) {
                                missingId = 2131361979;
                                RealtimeBlurView blurView = (RealtimeBlurView) ViewFinder.findChildViewById(2131361979, inflate);
                                if (blurView != null) {
                                    missingId = 2131362031;
                                    CardView firstCard = (CardView) ViewFinder.findChildViewById(2131362031, inflate);
                                    if (firstCard != null) {
                                        missingId = 2131362165;
                                        CardView secondCard = (CardView) ViewFinder.findChildViewById(2131362165, inflate);
                                        if (secondCard != null) {
                                            missingId = 2131362252;
                                            TextView contentText = (TextView) ViewFinder.findChildViewById(2131362252, inflate);
                                            if (contentText != null) {
                                                missingId = 2131362261;
                                                NestedScrollView contentScroll = (NestedScrollView) ViewFinder.findChildViewById(2131362261, inflate);
                                                if (contentScroll != null) {
                                                    missingId = 2131362271;
                                                    ImageView coverImage = (ImageView) ViewFinder.findChildViewById(2131362271, inflate);
                                                    if (coverImage != null) {
                                                        missingId = 2131362509;
                                                        RelativeLayout infoLayout = (RelativeLayout) ViewFinder.findChildViewById(2131362509, inflate);
                                                        if (infoLayout != null) {
                                                            missingId = 2131362591;
                                                            if ((ConstraintLayout) ViewFinder.findChildViewById(2131362591, inflate) != null) {
                                                                missingId = 2131362726;
                                                                if ((CardView) ViewFinder.findChildViewById(2131362726, inflate) != null) {
                                                                    missingId = 2131362727;
                                                                    TextView likeText = (TextView) ViewFinder.findChildViewById(2131362727, inflate);
                                                                    if (likeText != null) {
                                                                        missingId = 2131363055;
                                                                        if ((TextView) ViewFinder.findChildViewById(2131363055, inflate) != null) {
                                                                            missingId = 2131363056;
                                                                            CardView thirdCard = (CardView) ViewFinder.findChildViewById(2131363056, inflate);
                                                                            if (thirdCard != null) {
                                                                                missingId = 2131363816;
                                                                                CardView fourthCard = (CardView) ViewFinder.findChildViewById(2131363816, inflate);
                                                                                if (fourthCard != null) {
                                                                                    missingId = 2131363822;
                                                                                    ShapeableImageView avatarImage = (ShapeableImageView) ViewFinder.findChildViewById(2131363822, inflate);
                                                                                    if (avatarImage != null) {
                                                                                        // Reached only when all seventeen lookups succeed.
                                                                                        views = new ItemDetailViews((FrameLayout) inflate, authorText, gradientView, blurView, firstCard, secondCard, contentText, contentScroll, coverImage, infoLayout, likeText, thirdCard, fourthCard, avatarImage);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Throwing here leaves onResponse with shareFlagA already true and shareFlagB
                    // already cleared.
                    if (views == null) {
                        String resourceName = inflate.getResources().getResourceName(missingId);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    }
                    String content = ShareUtils.getStringOrEmpty(data, "content");
                    // fileList holds comma-separated entries, the first non-blank one of which
                    // becomes the cover image.
                    String fileList = ShareUtils.getStringOrEmpty(data, "file_list");
                    // A missing key, or a value of type JsonNull, gives a count of 0.
                    int likeCount = data.has("like_count") ? data.get("like_count") instanceof com.google.gson.JsonNull ? 0 : data.get("like_count").getAsInt() : 0;
                    String authorName = "";
                    String avatarUrl = "";
                    // Name and avatar stay empty unless author is a JSON object; a null, string or
                    // array author is ignored.
                    if (data.has("author")) {
                        com.google.gson.JsonElement author = data.get("author");
                        if (author instanceof com.google.gson.JsonObject) {
                            com.google.gson.JsonObject authorObject = data.getAsJsonObject("author");
                            authorName = ShareUtils.getStringOrEmpty(authorObject, "name");
                            avatarUrl = ShareUtils.getStringOrEmpty(authorObject, "headimg");
                        }
                    }
                    String coverUrl = "";
                    // Takes the first entry that is non-empty after trimming; for example " ,
                    // a.jpg ,b.jpg" splits into " ", " a.jpg " and "b.jpg", and gives "a.jpg".
                    if (!TextUtils.isEmpty(fileList)) {
                        String[] split = fileList.split(",");
                        int length = split.length;
                        int index = 0;
                        while (true) {
                            if (index >= length) {
                                break;
                            }
                            String trim = split[index].trim();
                            if (!TextUtils.isEmpty(trim)) {
                                coverUrl = trim;
                                break;
                            }
                            index++;
                        }
                    }
                    // Text is shown only when there is no cover and content is non-empty; a cover
                    // takes the place of the text.
                    final boolean showContent = TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(content);
                    // 8, 4 and 0 are View.GONE, INVISIBLE and VISIBLE; the scroll view stays GONE
                    // unless showContent is true.
                    int scrollVisibility = 8;
                    // Without a cover the image keeps its space but is hidden and the footer
                    // appears; with a cover the footer is removed from layout.
                    views.coverImage.setVisibility(TextUtils.isEmpty(coverUrl) ? 4 : 0);
                    views.footerView.setVisibility(TextUtils.isEmpty(coverUrl) ? 0 : 8);
                    NestedScrollView nestedScrollView = (NestedScrollView) views.scrollContainer;
                    if (showContent) {
                        scrollVisibility = 0;
                    }
                    nestedScrollView.setVisibility(scrollVisibility);
                    views.subtitleView.setText(content);
                    views.scrollContainer.scrollTo(0, 0);
                    views.countView.setText(String.valueOf(likeCount));
                    // A fixed title is used when the author name is empty; otherwise the title is
                    // built from authorName and a fixed suffix.
                    String title = TextUtils.isEmpty(authorName) ? "\u591c\u822a\u5323\u5b50\u7684\u5e16\u5b50" : com.xiaomi.push.service.I0_2.o(authorName, " \u7684\u5e16\u5b50");
                    views.titleView.setText(title);
                    // Images load only for non-empty URLs; the avatar is requested at 100x100 and
                    // the cover at 600x600, center-cropped.
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        com.bumptech.glide.Glide.with(hostActivity).load(avatarUrl).override(100, 100).into((ImageView) views.avatarView);
                    }
                    if (!TextUtils.isEmpty(coverUrl)) {
                        com.bumptech.glide.Glide.with(hostActivity).load(coverUrl).override(600, 600).centerCrop().into(views.coverImage);
                    }
                    // The header gets a top-to-bottom gradient whose first two stops are
                    // transparent; the info container gets a diagonal gradient between two colour
                    // resources.
                    AppUtils.setGradientBackground(views.headerView, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0, 1711276032});
                    AppUtils.setGradientBackground(views.infoContainer, GradientDrawable.Orientation.TL_BR, new int[]{hostActivity.getColor(R.color.item_detail_gradient_start), hostActivity.getColor(R.color.item_detail_gradient_end)});
                    // Outside touches cancel the dialog; root and top-card clicks go to
                    // DismissClickListener with codes 1 and 2, and the action container to
                    // ActionClickListener5 with the post id.
                    final AlertDialog dialog = new MaterialAlertDialogBuilder(hostActivity, 2132083366).create();
                    FrameLayout frameLayout = (FrameLayout) views.rootView;
                    dialog.setView(frameLayout);
                    dialog.setCanceledOnTouchOutside(true);
                    frameLayout.setOnClickListener(new DismissClickListener(dialog, 1));
                    // Made clickable with no listener, so taps on the bottom card are consumed
                    // there and do not reach the root's listener.
                    views.cardBottom.setClickable(true);
                    views.cardTop.setOnClickListener(new DismissClickListener(dialog, 2));
                    views.actionContainer.setOnClickListener(new ActionClickListener5(dialog, hostActivity, this.isPost, id));
                    // A zero-to-zero animator and a one-element flag array are shared by the
                    // dismiss listener and the delayed UpdateTask, so both read and change the
                    // same state.
                    final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 0.0f);
                    final boolean[] animated = {false};
                    dialog.setOnDismissListener(new DialogDismissListener2(animated, animator, views));
                    // The window changes below are made after show, on the dialog's live window.
                    dialog.show();
                    WindowUtils.makeWindowTransparent(dialog, frameLayout);
                    // Copy the activity's light status/navigation bar appearance to the dialog window
                    Window activityWindow = hostActivity.getWindow();
                    View activityDecor = hostActivity.getWindow().getDecorView();
                    WindowInsetsControllerCompat activityInsets = WindowCompat.getInsetsController(activityWindow, activityDecor);
                    Window dialogWindow = dialog.getWindow();
                    WindowInsetsControllerCompat dialogInsets = WindowCompat.getInsetsController(dialogWindow, dialogWindow.getDecorView());
                    dialogInsets.setAppearanceLightStatusBars(activityInsets.isAppearanceLightStatusBars());
                    dialogInsets.setAppearanceLightNavigationBars(activityInsets.isAppearanceLightNavigationBars());
                    // Only text previews schedule UpdateTask, 600 ms after showing, posted on the
                    // root view so it runs on the UI thread.
                    if (showContent) {
                        frameLayout.postDelayed(new app.adapter.UpdateTask(4, dialog, views, animator, animated), 600L);
                        return;
                    }
                    return;
                }
            default:
                // Busy is cleared and loading dismissed before parsing, so both are released on
                // every outcome, including a malformed body.
                ShareHelper dallaRaHelper = (ShareHelper) this.target;
                dallaRaHelper.busy = false;
                CardDialog.dismissLoading();
                Result result;
                try {
                    // Only JsonParseException is caught; an empty body makes Gson return null,
                    // which is handled the same way.
                    result = dallaRaHelper.gson.fromJson(response, Result.class);
                } catch (com.google.gson.JsonParseException e) {
                    result = null;
                }
                boolean deletedPost = true;
                // Any code other than 200 counts as failure; the server's message is shown when
                // present, otherwise a default text.
                if (result == null || result.getCode() != 200) {
                    String message = null;
                    if (result != null) {
                        message = result.getMsg();
                    }
                    if (message == null) {
                        message = "\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
                    }
                    AppUtils.showToast(dallaRaHelper.context, message);
                    return;
                }
                // deletedPost starts true and from here simply mirrors isPost.
                if (!this.isPost) {
                    deletedPost = false;
                }
                AppUtils.showToast(dallaRaHelper.context, deletedPost ? "\u5220\u9664\u5e16\u5b50\u6210\u529f" : "\u5220\u9664\u8bc4\u8bba\u6210\u529f");
                int deletedId = this.postId;
                if (deletedPost) {
                    // Only post deletions notify the list, by posting a PostNotifier on
                    // PostsListAdapter.mainHandler.
                    PostsListAdapter.mainHandler.post(new PostNotifier(deletedId));
                }
                SizeCallback sizeCallback = dallaRaHelper.sizeCallback;
                if (sizeCallback != null) {
                    // Reports 0 for a post and 1 for a comment together with the id; for example,
                    // deleting comment 42 calls onSizeChanged(1, 42).
                    sizeCallback.onSizeChanged(deletedPost ? 0 : 1, deletedId);
                    return;
                }
                return;
        }
    }
}
