/*
 * Click handler for ChatSettingActivity, where the action field picks the behaviour. The
 * behaviours are: back navigation across the action and report panels, moving to and submitting a
 * report, editing the remark name, adding and removing up to four evidence photos, opening the
 * search panel or the report panel, confirming chat deletion, and opening the image list. Most
 * branches read and change the activity's state fields (selectedIndex, selectedImages,
 * currentPage, transitioning, actionActive) and then call its refresh or slide methods. A report
 * is sent in one of two ways: images, if any, are uploaded first with the reason and description
 * carried by the upload callback; otherwise submitReport is called directly.
 */
package com.galderix.kit.ui.message;

import com.galderix.kit.R;
import common.CardDialog;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;


import app.screens.FormBinding;
import common.CardDialog;
import com.google.gson.Gson;
import com.galderix.kit.adapter.OptionListAdapter;
import com.galderix.kit.base.CstAppbarLayout;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.OssUploader;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import bindings.ChatSettingSearchBinding;
import listener.DismissListener;
import util.StringUtils;

public final class ChatSettingClickListener implements View.OnClickListener {
    public ChatSettingClickListener(ChatSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StringPair reason = null;
        ChatSettingActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                // Back closes the innermost open layer first. The action panel closes first. In
                // the report flow, page 2 slides back to page 1, and page 1 closes the report
                // panel. The activity finishes only when nothing is open.
                if (activity.actionActive) {
                    activity.closeActionPanel();
                    return;
                }
                if (activity.transitioning) {
                    if (activity.currentPage == 2) {
                        activity.slideTo(1);
                        return;
                    } else {
                        activity.closeReportPanel();
                        return;
                    }
                }
                activity.finish();
                return;
            }
            case 1: {
                OptionListAdapter adapter = activity.optionAdapter;
                if (adapter != null) {
                    int selectedReason = activity.selectedIndex;
                    // A reason must be selected and inside the adapter's current items. An index
                    // of -1, meaning nothing chosen, or one past the list end shows the
                    // choose-a-reason toast.
                    if (selectedReason >= 0 && selectedReason < adapter.items.size()) {
                        OptionListAdapter adapter1 = activity.optionAdapter;
                        int selectedReason1 = activity.selectedIndex;
                        StringPair reason1;
                        if (selectedReason1 >= 0) {
                            List items = adapter1.items;
                            if (selectedReason1 < items.size()) {
                                reason1 = (StringPair) items.get(selectedReason1);
                            } else {
                                reason1 = null;
                            }
                        } else {
                            adapter1.getClass();
                            reason1 = null;
                        }
                        if (reason1 == null) {
                            Toast.makeText(activity, "请选择举报原因", 0).show();
                            return;
                        }
                        // The session is read again from storage, not taken from activity.currentUser, so
                        // an expired token stops the report before anything is sent.
                        User user = new UserManager(activity).loadUser();
                        if (user != null && user.getU_token() != null) {
                            String description = ((FormBinding) activity.views.valueSlider).inputField.getText().toString().trim();
                            // Sending is disabled and a loading dialog is shown before either
                            // submit path begins.
                            activity.setSendEnabled(false);
                            CardDialog.showLoadingDialog(activity);
                            ArrayList images = activity.selectedImages;
                            boolean empty = images.isEmpty();
                            String reasonId = reason1.first;
                            if (!empty) {
                                User user1 = new UserManager(activity).loadUser();
                                // The upload works on a copy of the selection, so later edits to
                                // selectedImages don't change what is sent. The media JSON holds
                                // only width and height for each image, in selection order.
                                ArrayList list = new ArrayList(images);
                                ArrayList list1 = new ArrayList();
                                for (Image image : (ArrayList<Image>) list) {
                                    HashMap map = new HashMap();
                                    map.put("width", image.getWidth());
                                    map.put("height", image.getHeight());
                                    list1.add(map);
                                }
                                HashMap map = new HashMap();
                                map.put("u_token", user1.getU_token());
                                map.put("timestamp", AppUtils.getTimestamp());
                                // The sign covers only u_token and timestamp. map1 reuses the same
                                // timestamp so it matches the signed value, then adds media and
                                // the sign before being serialized as the upload body.
                                String sign = AppUtils.createSign(map);
                                HashMap map1 = new HashMap();
                                map1.put("u_token", user1.getU_token());
                                map1.put("timestamp", map.get("timestamp"));
                                Gson gson = activity.gson;
                                map1.put("media", gson.toJson(list1));
                                map1.put("sign", sign);
                                String body = gson.toJson(map1);
                                // The report is not sent here; the reason id and description
                                // travel with the upload callback.
                                OssUploader.enqueueUpload(null, new UploadResponseCallback(activity, reasonId, description), body, sign, list);
                                return;
                            }
                            // With no images the report goes straight to submitReport, with a null
                            // last argument.
                            activity.submitReport(0, reasonId, description, null);
                            return;
                        }
                        Toast.makeText(activity, "登录信息已失效，请重新登录", 0).show();
                        return;
                    }
                    Toast.makeText(activity, "请选择举报原因", 0).show();
                }
                return;
            }
            case 2: {
                String remarkName = activity.remarkName;
                String s = "";
                String displayName;
                // The subtitle shows the remark name when one is set, otherwise the plain name,
                // otherwise an empty string. The input field is prefilled with nickname, not with
                // the remark name.
                if (remarkName != null && !remarkName.isEmpty()) {
                    displayName = activity.remarkName;
                } else {
                    displayName = activity.name;
                    if (displayName == null) {
                        displayName = "";
                    }
                }
                CardDialog dialog = CardDialog.showLayoutDialog(activity, 2131558537);
                dialog.setFooterText("修改备注名");
                dialog.setSubtitleText("名字：" + displayName);
                String remarkText = activity.nickname;
                if (remarkText != null) {
                    s = remarkText;
                }
                dialog.setInputText(s);
                dialog.setCancelable(true);
                dialog.setSecondaryText("确定");
                // In this dialog the secondary button is the confirm and the positive button the
                // cancel. The confirm runs ChatSettingCallbacks in remark mode, which reads and
                // checks the input.
                dialog.setSecondaryClickListener(new ChatSettingCallbacks(activity, dialog));
                dialog.setPositiveText("取消");
                dialog.setPositiveClickListener(new DismissListener(13));
                dialog.showDialog();
                return;
            }
            case 3: {
                int[] typeIds = ChatSettingActivity.FRAME_IDS;
                activity.getClass();
                Object tag = view.getTag();
                // The view's tag holds the tapped slot index. A filled slot, with index below the
                // count, removes that image. The slot right after the last image opens the picker
                // limited to the free slots: with 2 images, index 2 allows 2 more.
                if (tag instanceof Integer) {
                    int position = (Integer) tag;
                    ArrayList selected = activity.selectedImages;
                    if (position < selected.size()) {
                        selected.remove(position);
                        activity.refreshPhotos();
                        return;
                    }
                    if (position == selected.size() && selected.size() < 4) {
                        int remaining = 4 - selected.size();
                        if (remaining <= 0) {
                            Toast.makeText(activity, "最多选择 4 张图片", 0).show();
                            return;
                        }
                        ImagePickerSheet picker = ImagePickerSheet.show(activity, false);
                        picker.setMaxSelectCount(remaining);
                        picker.setDoneLabel("选择");
                        // Picked images come back through
                        // ChatSettingCallbacks.onResult(ArrayList), which drops duplicates and
                        // keeps the four-image cap.
                        picker.bindListeners(new ChatSettingCallbacks(activity, 3));
                        picker.showSheet();
                        return;
                    }
                    return;
                }
                return;
            }
            case 4: {
                int[] typeIds = ChatSettingActivity.FRAME_IDS;
                activity.getClass();
                Object tag = view.getTag();
                // Remove-only slot: an index at or past the image count does nothing.
                if (tag instanceof Integer) {
                    int position = (Integer) tag;
                    ArrayList selected = activity.selectedImages;
                    if (position < selected.size()) {
                        selected.remove(position);
                        activity.refreshPhotos();
                        return;
                    }
                    return;
                }
                return;
            }
            case 5: {
                // Setting actionActive makes the back action call closeActionPanel. The app bar is
                // collapsed and locked while the panel is open.
                activity.actionActive = true;
                activity.updatePanels(R.id.send_submitButton);
                ((CstAppbarLayout) activity.views.nameInput).setExpanded(false, true);
                ((CstAppbarLayout) activity.views.nameInput).setScrollLocked(true);
                ((LinearLayout) activity.views.actionContainer).setVisibility(0);
                activity.views.valueText.setVisibility(0);
                // With an empty query, the record list is hidden and the media grid is shown. The
                // grid is loaded by MessageQueryTask only while it has no adapter, so it loads
                // once. A non-empty query reloads matching records through ChatRecordLoadTask,
                // which needs a signed-in user and a target id.
                if (((ChatSettingSearchBinding) activity.views.sliderTwo).searchInput.getText().toString().trim().isEmpty()) {
                    ((ChatSettingSearchBinding) activity.views.sliderTwo).recordList.setVisibility(8);
                    ((ChatSettingSearchBinding) activity.views.sliderTwo).mediaCard.setVisibility(0);
                    if (((ChatSettingSearchBinding) activity.views.sliderTwo).mediaGrid.getAdapter() == null) {
                        new MessageQueryTask(activity, 0).execute(new Void[0]);
                        return;
                    }
                    return;
                }
                String query = StringUtils.textOf(((ChatSettingSearchBinding) activity.views.sliderTwo).searchInput);
                User user = activity.currentUser;
                if (user == null || user.getId() == null || activity.targetId == 0) {
                    return;
                }
                new ChatRecordLoadTask(activity, query).execute(new Void[0]);
                return;
            }
            case 6: {
                // transitioning true with currentPage 1 is the state the back action reads to
                // close the report panel.
                activity.transitioning = true;
                activity.currentPage = 1;
                activity.animating = false;
                ((LinearLayout) ((FormBinding) activity.views.valueSlider).topSpacer).setVisibility(0);
                ((LinearLayout) ((FormBinding) activity.views.valueSlider).topSpacer).setTranslationX(0.0F);
                ((LinearLayout) ((FormBinding) activity.views.valueSlider).bottomSpacer).setVisibility(8);
                ((LinearLayout) ((FormBinding) activity.views.valueSlider).bottomSpacer).setTranslationX(0.0F);
                activity.updatePanels(R.id.ds);
                ((CstAppbarLayout) activity.views.nameInput).setExpanded(false, true);
                ((CstAppbarLayout) activity.views.nameInput).setScrollLocked(true);
                ((LinearLayout) activity.views.actionContainer).setVisibility(0);
                activity.views.valueText.setVisibility(0);
                // selectedImages is not cleared here, so photos picked earlier appear again.
                activity.refreshPhotos();
                return;
            }
            case 7: {
                User user = activity.currentUser;
                // Without a signed-in user or a target id, the delete dialog is not shown.
                if (user == null || user.getId() == null || activity.targetId == 0) {
                    return;
                }
                CardDialog dialog = CardDialog.showCardDialog(activity);
                dialog.setFooterText("删除聊天记录");
                dialog.setMessageText("确定要删除该聊天记录吗？删除后不可恢复。");
                dialog.setSecondaryText("删除");
                dialog.setPositiveText("取消");
                // The delete button runs ChatSettingCallbacks with action 0, which performs the
                // deletion and closes the screen.
                dialog.setSecondaryClickListener(new ChatSettingCallbacks(activity, 0));
                dialog.showDialog();
                return;
            }
            case 8: {
                int[] typeIds = ChatSettingActivity.FRAME_IDS;
                activity.getClass();
                Intent intent = new Intent(activity, MessageImageListActivity.class);
                // These are the same id, headimg and name extras that ChatSettingNavListener sends
                // to MessageActivity.
                intent.putExtra("id", activity.targetId);
                intent.putExtra("headimg", activity.headImage);
                intent.putExtra("name", activity.name);
                activity.startActivity(intent);
                return;
            }
            case 9: {
                int[] typeIds = ChatSettingActivity.FRAME_IDS;
                activity.getClass();
                // Shows a toast only; nothing is selected.
                Toast.makeText(activity, "选择聊天证据（功能占位）", 0).show();
                return;
            }
            default: {
                // Moves from reason selection to page 2. The chosen pair's first and second
                // strings fill two labels before the slide, and first is also the reason id used
                // on submit. With no valid selection, a toast asks for a reason.
                int selectedReason = activity.selectedIndex;
                if (selectedReason >= 0 && activity.optionAdapter != null && selectedReason < activity.optionAdapter.items.size()) {
                    OptionListAdapter adapter = activity.optionAdapter;
                    int selectedReason2 = activity.selectedIndex;
                    if (selectedReason2 >= 0) {
                        List items = adapter.items;
                        if (selectedReason2 < items.size()) {
                            reason = (StringPair) items.get(selectedReason2);
                        }
                    } else {
                        adapter.getClass();
                    }
                    if (reason == null) {
                        return;
                    }
                    ((FormBinding) activity.views.valueSlider).labelThree.setText(reason.first);
                    ((FormBinding) activity.views.valueSlider).labelTwo.setText(reason.second);
                    activity.slideTo(2);
                    return;
                }
                Toast.makeText(activity, "请选择举报原因", 0).show();
                return;
            }
        }
    }
    public final int action;
    public final ChatSettingActivity activity;
}
