/*
 * Handles every tappable control on the resource browsing screen. The action code given at
 * construction picks the case: sharing, saving the first image, closing, a statement dialog, the
 * resource-type popup menu, starting a new post, folding rows, closing the image viewer, or
 * opening post details. Each case reads and writes state held on the FindResourceActivity, such as
 * currentPost, loading, popupWindow and resourceType. Saving hands off to ImageSaveCallback, which
 * clears loading when the save finishes.
 */
package com.galderix.kit.ui.tools;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.click.ClickDispatcher2;
import androidx.core.content.ContextCompat;
import common.CardDialog;

import com.galderix.kit.ui.IssuePostActivity;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.ShareHelper;

import java.util.ArrayList;

public final class FindResourceClickListener implements View.OnClickListener {
    public final FindResourceActivity activity;
    public final int actionType;

    public FindResourceClickListener(FindResourceActivity activity, int i) {
        this.actionType = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FindResourceActivity activity = this.activity;
        // The code is fixed per instance, so each view gets its own listener built with the code
        // for its action.
        switch (this.actionType) {
            // Shares the current post along with the viewer's picture list and the image watcher's
            // current position; does nothing while no post is shown.
            case 0:
                if (activity.currentPost != null) {
                    ShareHelper.forPost(activity, activity.currentPost, activity.resourceList, activity.dallaRa.getCurrentPosition()).show();
                }
                break;
            case 1:
                // 保存帖子的第一张图片
                if (!activity.loading) {
                    // 取帖子的第一张图片地址
                    Uri targetUri = null;
                    // activity.loading marks a save in progress, so repeated taps start no
                    // second save until ImageSaveCallback clears it on success or failure.
                    if (activity.currentPost != null) {
                        // The parsed URI list is tried first; PostListResponseCallback fills it
                        // for each post it receives. If that list is null or empty, the raw
                        // comma-separated file_list is used instead.
                        ArrayList<Uri> uris = activity.currentPost.getFile_list_uri();
                        if (uris != null && !uris.isEmpty()) {
                            targetUri = uris.get(0);
                        } else if (activity.currentPost.getFile_list() != null && !activity.currentPost.getFile_list().isEmpty()) {
                            String filePaths = activity.currentPost.getFile_list();
                            // Takes only the first entry, trimmed; for example "a.jpg , b.jpg"
                            // gives "a.jpg", and "c.jpg" with no comma gives "c.jpg".
                            String firstPath = filePaths.contains(",") ? filePaths.split(",")[0].trim() : filePaths.trim();
                            targetUri = Uri.parse(firstPath);
                        }
                    }

                    // With no post or no file entries the URI stays null, so only a toast is
                    // shown; loading is left false and a later tap can try again.
                    if (targetUri == null) {
                        Toast.makeText(activity, "图片地址异常，无法保存", Toast.LENGTH_SHORT).show();
                    } else {
                        // Set before the async save starts, because ImageSaveCallback's onSelect
                        // and onDismiss are what reset it and hide the loading dialog.
                        activity.loading = true;

                        // 显示加载对话框
                        CardDialog.showLoading(activity);

                        // 执行保存
                        LivePhotoUtils.saveNetworkImageAsync(
                                activity,
                                targetUri,
                                new ImageSaveCallback(activity)
                        );
                    }
                }
                break;
            case 2:
                activity.finish();
                break;
            case 3: {
                CardDialog statementDialog = CardDialog.create(activity);
                statementDialog.setTitle("声明");
                statementDialog.setMessage("资源内容由用户提供并负责，如有侵权，请在 [夜航匣子APP - 我的 - 设置 - 帮助与反馈 - 提出反馈] 联系官方进行处理，或进行帖子举报。");
                statementDialog.setConfirmText("我知道了");
                // 隐藏对话框中的一个文本视图，并加大底部边距
                TextView hiddenView = (TextView) CardDialog.currentDialog.findViewById(2131362906);
                if (hiddenView != null) {
                    hiddenView.setVisibility(View.GONE);
                }
                View marginView = CardDialog.currentDialog.findViewById(2131363056);
                // The margin is changed only when the parent uses LinearLayout.LayoutParams,
                // because bottomMargin is set through that cast.
                if (marginView != null && marginView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marginView.getLayoutParams();
                    // 25 dp is converted to pixels for the device density before it is written
                    // into the layout params.
                    layoutParams.bottomMargin = AppUtils.dpToPx(CardDialog.currentDialog.getContext(), 25.0F);
                    marginView.setLayoutParams(layoutParams);
                }
                statementDialog.show();
                break;
            }
            case 4: {
                // 资源类型的下拉菜单，已显示时关闭
                PopupWindow popup = activity.popupWindow;
                // Tapping the button again while the menu is open closes it instead of building a
                // second popup.
                if (popup != null && popup.isShowing()) {
                    activity.popupWindow.dismiss();
                } else {
                    View menuView = LayoutInflater.from(activity).inflate(2131558804, null);
                    TextView avatarView = (TextView) menuView.findViewById(2131363575);
                    TextView wallpaperView = (TextView) menuView.findViewById(2131363803);
                    TextView emojiView = (TextView) menuView.findViewById(2131363645);
                    // Each flag is 1 for the current resource type and 0 otherwise. It picks one
                    // of two color resources and also serves as the typeface style, where 1 is
                    // Typeface.BOLD and 0 is Typeface.NORMAL. For example, with resourceType
                    // "wallpaper" only the wallpaper item is bold.
                    int avatarStyle = "avatar".equals(activity.resourceType) ? 1 : 0;
                    int wallpaperStyle = "wallpaper".equals(activity.resourceType) ? 1 : 0;
                    int emojiStyle = "emoji".equals(activity.resourceType) ? 1 : 0;
                    avatarView.setTextColor(ContextCompat.getColor(activity, avatarStyle != 0 ? 2131100542 : 2131100544));
                    avatarView.setTypeface(null, avatarStyle);
                    wallpaperView.setTextColor(ContextCompat.getColor(activity, wallpaperStyle != 0 ? 2131100542 : 2131100544));
                    wallpaperView.setTypeface(null, wallpaperStyle);
                    emojiView.setTextColor(ContextCompat.getColor(activity, emojiStyle != 0 ? 2131100542 : 2131100544));
                    emojiView.setTypeface(null, emojiStyle);
                    // All three menu items share this one dispatcher, which is given the activity,
                    // the avatar and wallpaper views, and the code 22.
                    ClickDispatcher2 dispatcher = new ClickDispatcher2(activity, avatarView, wallpaperView, 22);
                    avatarView.setOnClickListener(dispatcher);
                    wallpaperView.setOnClickListener(dispatcher);
                    emojiView.setOnClickListener(dispatcher);
                    // -2 is WRAP_CONTENT for both width and height. Being focusable and
                    // outside-touchable, with a background set, lets a tap outside the popup
                    // dismiss it.
                    activity.popupWindow = new PopupWindow(menuView, -2, -2);
                    activity.popupWindow.setFocusable(true);
                    activity.popupWindow.setOutsideTouchable(true);
                    activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    // Both specs are UNSPECIFIED with size 0, so the menu reports its natural
                    // width before it is ever shown.
                    menuView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    // Right-aligns the menu under the button: a 300 px button and a 200 px menu
                    // give an x offset of 100, and the menu sits 5 px below the button.
                    int offsetX = activity.binding.classificationButton.getWidth() - menuView.getMeasuredWidth();
                    activity.popupWindow.showAsDropDown(activity.binding.classificationButton, offsetX, 5);
                }
                break;
            }
            case 5: {
                Intent intent = new Intent(activity, IssuePostActivity.class);
                // Only avatar and wallpaper preset a plate. Any other type, such as emoji, starts
                // IssuePostActivity with no plate extras.
                if ("avatar".equals(activity.resourceType)) {
                    intent.putExtra("plate_id", 1);
                    intent.putExtra("plate_name", "夜航头像");
                } else if ("wallpaper".equals(activity.resourceType)) {
                    intent.putExtra("plate_id", 5);
                    intent.putExtra("plate_name", "夜航壁纸");
                }
                // Request code 1001 identifies this launch when the activity receives its result.
                activity.startActivityForResult(intent, 1001);
                break;
            }
            case 6:
                // 展开/收起折叠区域
                boolean currentlyVisibility = activity.binding.foldRowTop.getVisibility() == View.VISIBLE || activity.binding.foldRowMiddle.getVisibility() == View.VISIBLE || activity.binding.foldRowBottom.getVisibility() == View.VISIBLE;
                activity.binding.foldArrow.animate().rotation(currentlyVisibility ? -180.0f : 0.0f);
                int visibility = currentlyVisibility ? View.GONE : View.VISIBLE;
                activity.binding.foldRowTop.setVisibility(visibility);
                activity.binding.foldRowMiddle.setVisibility(visibility);
                activity.binding.foldRowBottom.setVisibility(visibility);
                activity.binding.foldSpacerTop.setVisibility(visibility);
                activity.binding.foldSpacerBottom.setVisibility(visibility);
                break;
            case 7:
                activity.dallaRa.close();
                break;
            default:
                // Every code other than 0 to 7 opens the current post's details, passing the post
                // under the "shequPost" key, and does nothing while no post is shown.
                if (activity.currentPost != null) {
                    Intent intent = new Intent(activity, PostDetailActivity.class);
                    intent.putExtra("shequPost", activity.currentPost);
                    activity.startActivity(intent);
                }
                break;
        }
    }
}
