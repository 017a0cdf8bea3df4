/*
 * One click listener shared by several views of IssuePostActivity; the action code fixed at
 * construction picks the behavior in onClick. Codes 0 and 2 close the activity's DallaRa, and 1
 * removes the previewed image from the selection. Codes 3 and 4 toggle and collapse the menu, 5
 * validates and submits the post, and any other code asks to confirm exit. Submitting takes one of
 * three paths: a hand-off to IssuePostPublisher followed by finishing the screen, a direct
 * text-only submit, or an image upload through OssUploader with MultiResponseCallback attached.
 */
package com.galderix.kit.ui;

import android.content.Context;
import android.view.View;

import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.IssuePostPublisher;
import com.galderix.kit.utils.IssuePostPublisher;
import com.galderix.kit.utils.OssUploader;
import com.galderix.kit.utils.PendingIssuePost;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class IssuePostClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value other than 0 to 5 falls to the default case.
     */
    public final int action;
    public final IssuePostActivity activity;

    public IssuePostClickListener(IssuePostActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                DallaRa watcher = activity.dallaRa;
                if (watcher != null) watcher.close();
                return;
            }
            case 1: {
                // An out-of-range selectedIndex, a null selectedPaths or a path no longer selected
                // ends the click with no change.
                String path = activity.selectedPaths != null && activity.selectedIndex >= 0 && activity.selectedIndex < activity.selectedPaths.size()
                        ? activity.selectedPaths.get(activity.selectedIndex)
                        : null;
                if (path == null || !SelectedImagePaths.containsPath(path)) break;
                SelectedImagePaths.removePath(path);
                // The preview is hidden and the tag adapter is refilled from the updated selection
                // before the picker, image list and buttons are refreshed.
                activity.binding.previewLayout.setVisibility(View.GONE);
                if (activity.tagAdapter != null)
                    activity.tagAdapter.replaceItems(SelectedImagePaths.getPaths());
                if (activity.pickerAdapter != null) activity.pickerAdapter.notifyDataSetChanged();
                activity.reloadImages();
                activity.updateSelectionUi();
                activity.updateSubmitButton();
                break;
            }
            case 2: {
                DallaRa watcher = activity.dallaRa;
                if (watcher != null) watcher.close();
                return;
            }
            case 3: {
                if (activity.expanded) activity.collapseMenu();
                else activity.expandMenu();
                return;
            }
            case 4:
                activity.collapseMenu();
                return;
            case 5: {
                // A regular post needs a plate name and id, so without them the menu is opened for
                // the user to pick one; feedback skips this check.
                if (!activity.fromFeedback && (activity.plateName == null || activity.plateId == null)) {
                    activity.expandMenu();
                    return;
                }
                String content = activity.binding.contentInput.getText() != null
                        ? activity.binding.contentInput.getText().toString().trim()
                        : "";
                // Empty content after trimming only moves focus to the input.
                if (content.isEmpty()) {
                    activity.binding.contentInput.requestFocus();
                    return;
                }

                String content2 = activity.binding.contentInput.getText() != null
                        ? activity.binding.contentInput.getText().toString().trim()
                        : "";
                ArrayList<String> paths = SelectedImagePaths.getPaths();

                // Avatar (1) and wallpaper (5) posts need images and a category keyword
                if (!activity.fromFeedback && activity.plateId != null && (activity.plateId == 1 || activity.plateId == 5)) {
                    if (paths.isEmpty()) {
                        AppUtils.showToast(activity, activity.plateId == 1 ? "发布头像需要选择图片" : "发布壁纸需要选择图片");
                        return;
                    }
                    // For avatar posts, content with any of the four listed pair keywords needs at
                    // least two images; e.g. one image plus such a keyword is refused, while two
                    // images pass.
                    if (activity.plateId == 1 && paths.size() < 2 && (content2.contains("情头") || content2.contains("情侣头像") || content2.contains("闺蜜") || content2.contains("诡秘"))) {
                        AppUtils.showToast(activity, "情侣/闺蜜头像需要选择2张图片");
                        return;
                    }
                    // At least one tag from the plate's list must appear in the content; the scan
                    // stops at the first match.
                    String[] tags = activity.plateId == 1 ? IssuePostActivity.typeOneTags : IssuePostActivity.typeFiveTags;
                    boolean hasTag = false;
                    for (String tag : tags) if (content2.contains(tag)) { hasTag = true; break; }
                    if (!hasTag) {
                        AppUtils.showToast(activity, activity.plateId == 1 ? "发布内容需带上 情头/情侣头像/动漫/卡通/动画/男生/女生/闺蜜 等分类关键词" : "发布内容需带上 人物/二次元/卡通/动画/自由/自然/风光/创意/设计/游戏 等分类关键词");
                        return;
                    }
                }

                // With zoom_from_nav, publishing is handed to IssuePostPublisher and the screen
                // finishes at once; if IssuePostPublisher.publishing is already true, the screen
                // just finishes without saving or publishing this post.
                if (!activity.fromFeedback && activity.getIntent() != null && activity.getIntent().getBooleanExtra("zoom_from_nav", false)) {
                    ArrayList<Image> images = new ArrayList<>();
                    // Paths with no Image from findImage are skipped, so the saved task and the
                    // publish use the same filtered list.
                    for (String p : paths) { Image img = activity.findImage(p); if (img != null) images.add(img); }
                    final Context appCtx = activity.getApplicationContext();
                    final Integer plateId = activity.plateId;
                    final String plateName = activity.plateName;
                    final String plateImg = activity.plateImg;
                    if (!IssuePostPublisher.publishing) {
                        Context publishContext = appCtx.getApplicationContext();
                        // Persist the post so it can be resumed if publishing is interrupted
                        PendingIssuePost pending = new PendingIssuePost();
                        pending.content = content2;
                        pending.plateId = plateId;
                        pending.plateName = plateName;
                        pending.plateImg = plateImg;
                        pending.imagePaths = new ArrayList<>();
                        for (Image image : images) {
                            if (image != null && image.getPath() != null) {
                                pending.imagePaths.add(image.getPath());
                            }
                        }
                        User user = new UserManager(publishContext).loadUser();
                        pending.userToken = user != null ? user.getU_token() : null;
                        // commit() writes synchronously, so the pending task is stored before
                        // publishPost is called.
                        publishContext.getApplicationContext()
                                .getSharedPreferences("pending_issue_post", 0).edit()
                                .putString("task", IssuePostPublisher.gson.toJson(pending)).commit();
                        IssuePostPublisher.publishPost(publishContext, content2, plateId, plateName, plateImg, images);
                    }
                    activity.finish();
                    return;
                }
                common.CardDialog.showLoadingDialog(activity);
                // With no images there is nothing to upload, so the text goes straight to
                // submitFeedback or submitPost with 0 and an empty media string.
                if (paths.isEmpty()) {
                    if (activity.fromFeedback) activity.submitFeedback(0, content2, "");
                    else activity.submitPost(0, content2, "");
                    return;
                }
                ArrayList<Image> images = new ArrayList<>();
                ArrayList<Map<String, Object>> mediaList = new ArrayList<>();
                for (String path2 : paths) {
                    Image img = activity.findImage(path2);
                    if (img == null) continue;
                    images.add(img);
                    // Each media entry holds only width and height, added in the same order as
                    // images so the two lists line up.
                    Map<String, Object> mediaItem = new HashMap<>();
                    mediaItem.put("width", img.getWidth());
                    mediaItem.put("height", img.getHeight());
                    mediaList.add(mediaItem);
                }
                UserManager session = new UserManager(activity);
                User user = session.loadUser();
                // Only token and timestamp are signed; the same timestamp object goes into the
                // body so both carry one value.
                Map signParams = new HashMap<>();
                signParams.put("u_token", user.getU_token());
                Object timestamp = AppUtils.getTimestamp();
                signParams.put("timestamp", timestamp);
                String sign = AppUtils.createSign(signParams);
                Map bodyMap = new HashMap<>();
                bodyMap.put("u_token", user.getU_token());
                bodyMap.put("timestamp", timestamp);
                bodyMap.put("media", activity.gson.toJson(mediaList));
                bodyMap.put("sign", sign);
                String body2 = activity.gson.toJson(bodyMap);
                // The upload gets the signed JSON body, the sign and the filtered images, and
                // MultiResponseCallback is built with the activity and the post text.
                OssUploader.enqueueUpload(null, new MultiResponseCallback(activity, content2, 0), body2, sign, images);
                return;
            }
            default: {
                activity.confirmExit();
                return;
            }
        }
    }
}
