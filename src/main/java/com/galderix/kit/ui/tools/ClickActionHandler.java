/*
 * Handles taps for several screens through one click listener, choosing behaviour by actionType
 * and casting target and data to match. Types 0 and 2 read text from an EditText and stop with a
 * toast when it is empty. Otherwise they either submit directly or build a signed JSON body of
 * image sizes and hand it, with the images, to OssUploader, whose callback carries the submission
 * forward. Type 1 copies diary text to the clipboard, and every other value opens an image viewer
 * from an adapter. Selected image paths come from SelectedImagePaths at click time, not from this
 * object.
 */
package com.galderix.kit.ui.tools;

import common.CardDialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galderix.kit.adapter.FansNotifyAdapter;
import com.galderix.kit.bean.Image;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.OssUploader;
import com.galderix.kit.utils.SelectedImagePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import util.StringUtils;

public final class ClickActionHandler implements View.OnClickListener {
    /**
     * Picks the switch branch and so decides which types target and data must be. A mismatch
     * throws ClassCastException on click.
     */
    public final int actionType;
    public final Object target;
    public final Object data;

    public ClickActionHandler(Object target, Object data, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.data = data;
    }

    /**
     * Each branch casts target and data itself, so one listener class serves the diary editor, the
     * find-friend editor and the notification adapter.
     */
    @Override
    public final void onClick(View v) {
        Object obj = data;
        Object activity = target;
        switch (actionType) {
            // Diary submission. Data is the content EditText, and a null field or null text is
            // treated as empty.
            case 0:
                DiaryActivity diary =
                        (DiaryActivity) activity; EditText contentEdit =
                        (EditText) obj; String content = ""; if (contentEdit
                        != null && !(contentEdit.getText() == null)) {
                    content = StringUtils.textOf(contentEdit);
                }
                if (content.isEmpty()) {
                    Toast.makeText(diary, "请输入内容", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } ArrayList<String> selectedPaths = SelectedImagePaths.getPaths();
                if (selectedPaths.isEmpty()) {
                    diary.submitDiary(0, content, "");
                } else {
                    // The loading dialog is shown before the upload is queued and is left open
                    // here for the upload path to handle.
                    CardDialog.showLoadingDialog(diary);
                    ArrayList<Image> selectedImages = new ArrayList<>();
                    ArrayList<Map<String, Object>> imageSizes = new ArrayList<>();
                    for (String path : selectedPaths) {
                        // Each path is matched against the activity's folder by exact path
                        // equality. When the folder or its image list is null, matchedImage stays
                        // null and the path is dropped from both lists below.
                        Image matchedImage = null; if (diary.folder != null && !(
                                        diary.folder.getImages() == null)) {
                            for (Image img : diary.folder.getImages()) {
                                if (path.equals(img.getPath())) {
                                    matchedImage = img;
                                    break;
                                }
                            }
                            // A path not found in the folder still uploads as a placeholder Image
                            // built from the path with the image/jpeg type and zero for its other
                            // numeric fields.
                            if (matchedImage == null) {
                                matchedImage = new Image(0, path, 0L, "", "image/jpeg", 0, 0);
                            }
                        }
                        // selectedImages and imageSizes grow together, so the size entry at index
                        // i always describes the image at index i.
                        if (matchedImage != null) {
                            selectedImages.add(matchedImage);
                            Map<String, Object> sizeMap = new HashMap<>();
                            sizeMap.put("width", matchedImage.getWidth());
                            sizeMap.put("height", matchedImage.getHeight());
                            imageSizes.add(sizeMap);
                        }
                    }
                    // Only u_token and timestamp are signed. The body reuses that same timestamp
                    // object, so it carries exactly the value that was signed rather than a
                    // second, possibly later, reading.
                    Map<String, Object> signMap = new HashMap<>();
                    signMap.put("u_token", diary.user.getU_token());
                    signMap.put("timestamp", AppUtils.getTimestamp());
                    String sign = AppUtils.createSign(signMap);
                    Map<String, Object> uploadMap = new HashMap<>();
                    uploadMap.put("u_token", diary.user.getU_token());
                    uploadMap.put("timestamp", signMap.get("timestamp"));
                    uploadMap.put("media", diary.gson.toJson(imageSizes));
                    uploadMap.put("sign", sign);
                    String jsonBody = diary.gson.toJson(uploadMap);
                    // The sign travels both inside the JSON body and as its own argument.
                    // RequestCallback receives the activity and content to finish the submission
                    // after upload.
                    OssUploader.enqueueUpload(
                            null, new RequestCallback(diary, content, 0), jsonBody, sign,
                            selectedImages
                    );
                }
                break;
            // Copy branch. Data is the text itself, and an empty or null string only shows a
            // toast.
            case 1:
                diary = (DiaryActivity) activity;
                content = (String) obj;
                if (content == null || content.isEmpty()) {
                    Toast.makeText(diary, "没有可复制的内容", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager clipboard = (ClipboardManager)
                            diary.getSystemService(Context.CLIPBOARD_SERVICE);
                    // If the clipboard service is unavailable nothing is copied and no toast
                    // appears.
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText("日记内容", content);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(diary, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached on every copy outcome, so the progress dialog is closed whether or not
                // anything was copied.
                diary.progressDialog.dismiss();
                return;
            // Find-friend submission. It mirrors case 0 but splits selected paths into remote and
            // local before uploading.
            case 2:
                FindFriendActivity activity2 = (FindFriendActivity) activity;
                EditText contentEdit2 = (EditText) obj; content =
                        ""; if (contentEdit2 != null && !(contentEdit2.getText() == null)) {
                    content = StringUtils.textOf(contentEdit2);
                }
                if (content.isEmpty()) {
                    Toast.makeText(activity2, "请输入内容", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } ArrayList<String> paths2 = SelectedImagePaths.getPaths();
                if (paths2.isEmpty()) {
                    activity2.submitFindFriend(0, content, "");
                    break;
                }
                // Already uploaded images are passed on as URLs, local files get uploaded first
                ArrayList<String> remoteUrls = new ArrayList<>();
                ArrayList<String> filesToUpload = new ArrayList<>();
                for (String path : paths2) {
                    if (path != null && (path.startsWith("http://") ||
                            path.startsWith("https://"))) {
                        remoteUrls.add(path);
                    } else {
                        filesToUpload.add(path);
                    }
                }
                // With no local files nothing is uploaded. For example, two remote paths u1 and u2
                // submit with count 2 and the string u1,u2.
                if (filesToUpload.isEmpty()) {
                    StringBuilder urlString = new StringBuilder();
                    for (int i = 0; i < remoteUrls.size(); i++) {
                        if (i > 0) urlString.append(",");
                        urlString.append(remoteUrls.get(i));
                    }
                    activity2.submitFindFriend(
                            remoteUrls.size(), content,
                            urlString.toString()
                    );
                } else {
                    // Only local files go through the same folder-matching and size-list steps as
                    // case 0.
                    CardDialog.showLoadingDialog(activity2);
                    ArrayList<Image> selectedImages2 = new ArrayList<>();
                    ArrayList<Map<String, Object>> imageSizes2 = new ArrayList<>();
                    for (String path : filesToUpload) {
                        Image matchedImage = null; if (activity2.folder != null &&
                                        !(activity2.folder.getImages() == null)) {
                            for (Image img : activity2.folder.getImages()) {
                                if (path.equals(img.getPath())) {
                                    matchedImage = img;
                                    break;
                                }
                            }
                            if (matchedImage == null) {
                                matchedImage = new Image(0, path, 0L, "", "image/jpeg", 0, 0);
                            }
                        }
                        if (matchedImage != null) {
                            selectedImages2.add(matchedImage);
                            Map<String, Object> sizeMap = new HashMap<>();
                            sizeMap.put("width", matchedImage.getWidth());
                            sizeMap.put("height", matchedImage.getHeight());
                            imageSizes2.add(sizeMap);
                        }
                    }
                    Map<String, Object> signMap2 = new HashMap<>();
                    signMap2.put("u_token", activity2.currentUser.getU_token());
                    signMap2.put("timestamp", AppUtils.getTimestamp());
                    String sign2 = AppUtils.createSign(signMap2);
                    Map<String, Object> uploadMap2 = new HashMap<>();
                    uploadMap2.put("u_token", activity2.currentUser.getU_token());
                    uploadMap2.put("timestamp", signMap2.get("timestamp"));
                    uploadMap2.put("media", activity2.gson.toJson(imageSizes2));
                    uploadMap2.put("sign", sign2);
                    String jsonBody2 = activity2.gson.toJson(uploadMap2);
                    // The callback receives the remote URLs alongside the content, so
                    // already-hosted images stay part of the submission.
                    OssUploader.enqueueUpload(
                            null,
                            new FindFriendResponseCallback(activity2, remoteUrls, content, 0),
                            jsonBody2, sign2, selectedImages2
                    );
                }
                break;
            // Any actionType other than 0 to 2 lands here: target must be a FansNotifyAdapter and
            // data an ImageViewHolder.
            default:
                FansNotifyAdapter adapter = (FansNotifyAdapter) activity;
                DallaRa watcher = (DallaRa) adapter.inflaterOrWatcher;
                // A null watcher makes the tap do nothing. Otherwise the viewer opens from the
                // tapped ImageView with the adapter's view cache and items.
                if (watcher != null) {
                    watcher.show(((ImageViewHolder) obj).imageView,
                            (SparseArray) adapter.viewCache, adapter.items
                    );
                }
        }
    }
}
