/*
 * Callbacks for the chat settings screen, with the int mode choosing which request a response
 * belongs to. Mode 0 fills the header from a user profile. Mode 1 finishes a report submission.
 * Any other mode handles the server soft delete of the chat record. The same object also acts as
 * an image viewer and gallery listener: a long press opens an action sheet, viewer states switch
 * the system bars, and save results show toasts. Every branch reads and changes state held on the
 * activity, such as views, gson, the selections and the adapters.
 */
package com.galderix.kit.ui.message;

import common.CardDialog;

import android.net.Uri;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.dallara.callbacks.ImageViewerListener;
import app.dallara.callbacks.PageRefreshListener;
import com.gyf.immersionbar.ImmersionBar;
import com.galderix.kit.base.FullHeightDialog;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ActivityStatusBarTinter;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.MessageSyncHelper;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.StringListener;
import app.core.AudioFormat;
import app.screens.FormBinding;
import bindings.ChatSettingSearchBinding;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * DallaRaListener的通用回调实现类
 */
public final class ChatSettingCallback implements ResponseCallback, ImageViewerListener, PageRefreshListener, StringListener {
    /**
     * Picks the branch in onResponse and onFailure: 0 is the profile load, 1 is the report submit,
     * and any other value is the chat record delete.
     */
    public final int mode;
    public final ChatSettingActivity activity;

    public ChatSettingCallback(ChatSettingActivity chatSettingActivity, int mode) {
        this.mode = mode;
        this.activity = chatSettingActivity;
    }

    private void ignoreFailure(IOException e) {
    }

    @Override
    public void onImageLongPress(Uri uri, int position) {
        final ChatSettingActivity activity = this.activity;
        // The pressed item is looked up in the search panel's media grid, so that the sheet acts
        // on the grid's own item and not only on the raw uri.
        RecyclerView.Adapter adapter = ((ChatSettingSearchBinding) activity.views.sliderTwo).mediaGrid.getAdapter();
        ImageItem2 item2 = null;
        if (adapter instanceof ImagePreviewAdapter) {
            List images = ((ImagePreviewAdapter) adapter).images;
            // A null list or an out-of-range position leaves item2 null, and the fallback below is
            // used.
            if (images != null && position >= 0 && position < images.size()) {
                item2 = (ImageItem2) images.get(position);
            }
        }
        if (item2 == null) {
            // The fallback item uses type 0, and its url is an empty string when uri is null.
            item2 = new ImageItem2(uri == null ? "" : uri.toString(), 0);
        }

        final FullHeightDialog dialog = new FullHeightDialog(activity);
        AudioFormat af = AudioFormat.inflate(activity.getLayoutInflater());
        dialog.setContentView((LinearLayout) af.root);
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Share and download use the same listener class, told apart by the last argument (0 and
        // 1). Each listener gets the dialog and the chosen item.
        ChatSettingNavListener shareListener = new ChatSettingNavListener(activity, dialog, item2, 0);
        LinearLayout shareOption = (LinearLayout) af.shareOption;
        shareOption.setOnClickListener(shareListener);
        ChatSettingNavListener downloadListener = new ChatSettingNavListener(activity, dialog, item2, 1);
        ((LinearLayout) af.downloadOption).setOnClickListener(downloadListener);
        // Cancel uses DismissClickListener, which only closes the dialog.
        DismissClickListener dismissListener = new DismissClickListener(dialog, 0);
        ((LinearLayout) af.cancelOption).setOnClickListener(dismissListener);
        dialog.show();
        // The check runs on the chosen item's url, so a list item takes priority over the passed
        // uri.
        Uri accessUri = Uri.parse(item2.url);
        LivePhotoUtils.checkSavedImageAsync(activity, accessUri, shareOption);
    }

    @Override
    public void onPageChanged(int position) {

    }

    @Override
    public void onStateChangeUpdate(int position, Uri uri, float progress, int state) {

    }

    @Override
    public void onResponse(String responseBody) {
        // The mode is fixed in the constructor, so one instance only ever handles one kind of
        // request.
        switch (this.mode) {
            case 0: {
                final ChatSettingActivity activity = this.activity;
                // Any exception, such as a bad body or a missing etime, is caught below and leaves
                // the header unchanged.
                try {
                    // The anonymous type object supplies the generic Result type that gson parses
                    // into.
                    Type type = new ChatSettingActivity$12$1().getType();
                    Result result = (Result) activity.gson.fromJson(responseBody, type);
                    // Only code 200 with non-null data updates the screen.
                    if (result != null && result.getCode() == 200 && result.getData() != null) {
                        final User user = (User) result.getData();
                        // Etime is in seconds, so it is scaled to milliseconds, divided by the
                        // milliseconds in a day, and then 1 is added so the first day counts as
                        // day 1. For example, an etime 2.5 days ago gives 216000000 / 86400000 =
                        // 2, then 3.
                        long navDays = ((long) Math.floor((System.currentTimeMillis() - (((long) user.getEtime().intValue()) * 1000)) / 86400000)) + 1;
                        String fans = AppUtils.formatCount(user.getFans());
                        // The stats line holds the days, the fan count and the like count, each
                        // count passed through AppUtils.formatCount.
                        String str = "航行 " + navDays + "天 | 粉丝 " + fans + " | 获赞 " + AppUtils.formatCount(user.getPraise());
                        // The server's user name goes into the header (remarkName: the base name under a remark), the sex badge is refreshed and
                        // the stats line is shown where the signature would be when there is none.
                        activity.runOnUiThread(() -> {
                            // The response can arrive after the screen has closed, so a finishing
                            // or destroyed activity is left untouched.
                            if (activity.isFinishing() || activity.isDestroyed()) return;
                            if (user.getName() != null && !user.getName().isEmpty()) activity.remarkName = user.getName();
                            activity.refreshHeader();
                            activity.setSexBadge(user.getSex());
                            String signature = activity.getIntent().getStringExtra("u_content");
                            if (signature == null || signature.isEmpty()) activity.views.statusText.setText(str);
                        });
                    }
                } catch (Exception ignored) {}
                return;
            }
            case 1: {
                // Mode 1 is the report submit result.
                Type type = new ChatSettingActivity$7$1().getType();
                ChatSettingActivity activity = this.activity;
                Result result;
                try {
                    result = (Result) activity.gson.fromJson(responseBody, type);
                } catch (Exception e) {
                    result = null;
                }
                // Loading is dismissed before the code check, so both outcomes clear it. A null
                // or unparseable result is handled as a failure.
                CardDialog.dismissLoading();
                // On success, the whole report form is reset: the selected images, the text input
                // and the chosen reason option.
                if (result != null && result.getCode() == 200) {
                    AppUtils.showToast(activity, "举报已提交，感谢您的反馈");
                    // Setting selectedIndex to -1 and clearing selectedImages, then calling
                    // refreshPhotos, redraws the photo picker with nothing chosen.
                    activity.selectedIndex = -1;
                    activity.selectedImages.clear();
                    activity.refreshPhotos();

                    FormBinding formBinding = (FormBinding) activity.views.valueSlider;
                    formBinding.inputField.setText("");
                    com.galderix.kit.adapter.OptionListAdapter optionAdapter = activity.optionAdapter;
                    if (optionAdapter != null) {
                        // Only the previously selected row is redrawn, and only if there was one
                        // (a position of 0 or more).
                        int prevSelected = optionAdapter.selectedPosition;
                        optionAdapter.selectedPosition = -1;
                        if (prevSelected >= 0) optionAdapter.notifyItemChanged(prevSelected);
                    }
                    // The send button state is recomputed from the now empty form before the panel
                    // closes.
                    activity.updateSendButton();
                    activity.closeReportPanel();
                } else {
                    // Send is re-enabled so the user can retry. The toast uses the server message
                    // when there is one and otherwise a default text.
                    activity.setSendEnabled(true);
                    String string = result != null && result.getMsg() != null ? result.getMsg() : "提交失败，请稍后再试";
                    AppUtils.showToast(activity, string);
                }
                return;
            }
            default:
                // Other modes only log the soft delete result; the body is not parsed.
                Log.d("删除聊天记录", "服务器软删除结果: " + responseBody);
                return;
        }
    }

    @Override
    public void onFailure(IOException e) {
        ChatSettingActivity activity = this.activity;
        switch (this.mode) {
            // A failed profile load changes nothing on screen.
            case 0:
                break;
            case 1: {
                // A failed report submit clears the loading dialog, re-enables send and shows a
                // network error toast.
                CardDialog.dismissLoading();
                int[] ids = ChatSettingActivity.FRAME_IDS;
                activity.setSendEnabled(true);
                AppUtils.showToast(activity, "网络错误，请稍后再试");
                break;
            }
            default:
                Log.e("删除聊天记录", "服务器软删除失败", e);
                // A failed server delete hands the target id to
                // MessageSyncHelper.enqueueOfflineDelete with the type "conversation".
                MessageSyncHelper.enqueueOfflineDelete(activity, activity.targetId, "conversation");
                return;
        }
    }

    @Override
    public void onStateChanged(DallaRa dallaRa, int position, int count, Uri uri, int state) {
        final ChatSettingActivity activity = this.activity;
        // State 3 goes full screen with transparent bars and light navigation icons. State 4
        // leaves full screen with dark icons and re-tints the status bar. Other states change
        // nothing.
        if (state == 3) {
            ImmersionBar.with(activity).fullScreen(true).transparentStatusBar().transparentNavigationBar().navigationBarColor(2131099686).navigationBarDarkIcon(false).init();
        } else if (state == 4) {
            ImmersionBar.with(activity).fullScreen(false).navigationBarColor(2131100467).transparentStatusBar().navigationBarColor(2131100467).navigationBarDarkIcon(true).init();
            ActivityStatusBarTinter.refresh(activity);
        }
    }

    @Override
    public void onSelect(String tag) {
        // onSelect shows the "image saved" toast, whatever the tag is.
        Toast.makeText(this.activity, "图片已保存", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDismiss(String str) {
        // onDismiss shows the "save failed" toast.
        Toast.makeText(this.activity, "保存失败", Toast.LENGTH_SHORT).show();
    }
}
