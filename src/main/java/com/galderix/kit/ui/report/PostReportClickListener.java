/*
 * One listener class serves every button on the report screen, with the action code chosen at
 * construction. Action 0 goes back, 1 advances from the reason list to the detail tab, 2 submits,
 * 3 handles a grid slot, and any other code removes a tagged image. It reads and changes shared
 * activity state: reasonIndex, adapter, tabIndex, animating and selectedImages. Submitting with
 * images goes through OssUploader and UploadCallback before reaching submitReport. Without images,
 * it calls submitReport directly, and SubmitCallback handles the reply.
 */
package com.galderix.kit.ui.report;

import android.view.View;
import android.widget.Toast;

import com.galderix.kit.adapter.OptionListAdapter;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.OssUploader;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

import common.CardDialog;

public final class PostReportClickListener implements View.OnClickListener {

    public final int action;
    public final PostReportActivity activity;

    public PostReportClickListener(PostReportActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PostReportActivity activity = this.activity;
        switch (action) {
            // On the detail tab (index 2), back returns to the reason list (tab 1) instead of
            // closing the screen. While a tab animation runs, the press does nothing at all.
            case 0:
                if (activity.tabIndex == 2 && !activity.animating) activity.switchTab(1);
                else if (!activity.animating) activity.finish();
                return;

            case 1:
                int reasonIndex = activity.reasonIndex;
                ReportReason selected = null;
                // The index must fall inside the adapter's list. An unset index such as -1, or a
                // null adapter, shows the choose-a-reason toast instead of advancing.
                if (reasonIndex >= 0
                        && activity.adapter != null
                        && reasonIndex < activity.adapter.items.size()) {
                    int selIdx = activity.reasonIndex;
                    OptionListAdapter adp = activity.adapter;
                    if (selIdx >= 0 && selIdx < adp.items.size())
                        selected = (ReportReason) adp.items.get(selIdx);
                    if (selected == null) return;
                    // The chosen reason's title and description are copied into the detail tab's
                    // header before switching to it. A null description becomes empty text.
                    activity.binding.titleView.setText(selected.title);
                    activity.binding.descriptionView.setText(selected.description != null ? selected.description : "");
                    activity.switchTab(2);
                } else {
                    Toast.makeText(activity, "请选择举报原因", Toast.LENGTH_SHORT).show();
                }
                return;

            case 2:
                // The reason is validated again here. A null adapter returns silently, while an
                // out-of-range index or a null entry shows the prompt toast.
                OptionListAdapter adapter = activity.adapter;
                if (adapter == null) return;
                int selIdx2 = activity.reasonIndex;
                if (selIdx2 < 0 || selIdx2 >= adapter.items.size()) {
                    Toast.makeText(activity, "请选择举报原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                int idx = activity.reasonIndex;
                OptionListAdapter adp2 = activity.adapter;
                ReportReason selectedReason = null;
                if (idx >= 0 && idx < adp2.items.size())
                    selectedReason = (ReportReason) adp2.items.get(idx);
                if (selectedReason == null) {
                    Toast.makeText(activity, "请选择举报原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A stored user with a token is required, because that token signs the upload
                // request below.
                User user = new UserManager(activity).loadUser();
                if (user == null || user.getU_token() == null) {
                    Toast.makeText(activity, "登录信息已失效，请重新登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                String reason = selectedReason.title;
                String description = activity.binding.contentInput.getText().toString().trim();
                // The submit button is disabled and a loading dialog is shown before any network
                // work. SubmitCallback and UploadCallback are what re-enable the button and
                // dismiss the dialog on failure.
                activity.setSubmitEnabled(false);
                CardDialog.showLoadingDialog(activity);
                ArrayList<Image> images = activity.selectedImages;
                if (!images.isEmpty()) {
                    User u = new UserManager(activity).loadUser();
                    // A new list holds the selection at this moment, so removing grid items
                    // afterwards does not change the list handed to the uploader.
                    ArrayList<Image> imgList = new ArrayList<>(images);
                    ArrayList<Object> mediaList = new ArrayList<>();
                    // One width/height map is built per image, in the same order as imgList.
                    for (Image img : imgList) {
                        HashMap<String, Object> m = new HashMap<>();
                        m.put("width", img.getWidth());
                        m.put("height", img.getHeight());
                        mediaList.add(m);
                    }
                    // Only u_token and timestamp go into the signature. The body reuses the same
                    // timestamp value so that it matches what was signed. The media string is
                    // added to the body unsigned.
                    HashMap<String, Object> signMap = new HashMap<>();
                    signMap.put("u_token", u.getU_token());
                    signMap.put("timestamp", AppUtils.getTimestamp());
                    String sign = AppUtils.createSign(signMap);
                    HashMap<String, Object> bodyMap = new HashMap<>();
                    bodyMap.put("u_token", u.getU_token());
                    bodyMap.put("timestamp", signMap.get("timestamp"));
                    // The media list is serialised to a JSON string, which then sits as a string
                    // value inside the JSON body.
                    bodyMap.put("media", activity.gson.toJson(mediaList));
                    bodyMap.put("sign", sign);
                    String json = activity.gson.toJson(bodyMap);
                    // UploadCallback carries the reason and description forward. Once the upload
                    // returns file paths, it calls submitReport with the photo count and the
                    // joined URLs.
                    OssUploader.enqueueUpload(null, new UploadCallback(activity, reason, description), json, sign, imgList);
                } else {
                    // With no images, the report goes out directly with a photo count of 0 and no
                    // photo URL.
                    activity.submitReport(0, reason, description, null);
                }
                return;

            case 3:
                // The view's tag is its grid position. A position inside the selection removes
                // that image, and the position just past the last image opens the picker while
                // fewer than four are held. For example, with two selected, tag 1 removes the
                // second image and tag 2 opens a picker limited to two more.
                Object addTag = v.getTag();
                if (addTag instanceof Integer) {
                    int position = (Integer) addTag;
                    ArrayList<Image> current = activity.selectedImages;
                    if (position < current.size()) {
                        current.remove(position);
                        activity.refreshImages();
                    } else if (position == current.size() && current.size() < 4) {
                        int remaining = 4 - current.size();
                        if (remaining <= 0) {
                            Toast.makeText(activity, "最多选择 4 张图片", Toast.LENGTH_SHORT).show();
                        } else {
                            ImagePickerSheet picker = ImagePickerSheet.show(activity, false);
                            // The limit is set on the class-wide maxSelectCount after the sheet is
                            // created. Results then arrive in ImageSelectCallback, which enforces
                            // the cap of four again.
                            ImagePickerSheet.maxSelectCount = remaining;
                            picker.doneLabel = "选择";
                            picker.bindListeners(new ImageSelectCallback(activity));
                            picker.showSheet();
                        }
                    }
                }
                return;

            default:
                // Removes the image at the tagged position. Tags at or past the end of the
                // selection, and non-Integer tags, are ignored.
                Object clickTag = v.getTag();
                if (clickTag instanceof Integer) {
                    int index = (Integer) clickTag;
                    if (index < activity.selectedImages.size()) {
                        activity.selectedImages.remove(index);
                        activity.refreshImages();
                    }
                }
                return;
        }
    }
}
