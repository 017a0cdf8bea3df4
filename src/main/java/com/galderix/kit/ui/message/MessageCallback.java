/*
 * Callback object for the chat screen that implements many listener interfaces at once, holding
 * the MessageActivity it changes and a mode that picks the branch in onFailure and onResponse. In
 * mode 0 onResponse handles an upload reply: it closes the loading dialog and sends one image
 * message per returned file path. In any other mode it parses the partner's profile and fills the
 * header views. The remaining callbacks show save-result toasts, switch the system bars when the
 * image viewer enters or leaves display, remove a message at a position, and reload the emoji
 * panel after emojis are added. They touch views and activity fields directly, so they are
 * expected on the UI thread; onSuccess hands its work to the UI thread itself.
 */
package com.galderix.kit.ui.message;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dallara.callbacks.ImageViewerListener;
import app.dallara.callbacks.PageRefreshListener;
import app.core.AudioFormat;
import dialogs.LoadingDialogs;
import app.dispatch.ClickDispatcher;
import app.dispatch.DispatchRunnable;
import stringhelper.ErrorLogger;
import app.message2.MuteErrorTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.galderix.kit.adapter.PositionListener;
import com.galderix.kit.base.FullHeightDialog;
import com.galderix.kit.bean.Emoji;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ActivityStatusBarTinter;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.EmojiDataListener;
import com.galderix.kit.utils.EmojiData;
import com.galderix.kit.utils.EmojiSelectionListener;
import com.galderix.kit.utils.ItemChangeListener;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.OnSuccessListener;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.RichTextUrlUtils;
import com.galderix.kit.utils.StringListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public final class MessageCallback implements ResponseCallback, EmojiDataListener,
        ItemChangeListener, EmojiSelectionListener, ImageViewerListener, PageRefreshListener,
        StringListener, PositionListener, OnSuccessListener {
    /**
     * Screen whose message list, adapter, binding and partner fields these callbacks read and
     * write directly.
     */
    public final MessageActivity activity;
    /**
     * Chooses the branch in onFailure and onResponse: 0 for the upload reply, any other value for
     * the profile reply.
     */
    public final int mode;

    public MessageCallback(MessageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onStateChangeUpdate(int progress, Uri url, float percent, int state) {
    }

    /**
     * Reports a successful image save with a short toast; the url argument is not used.
     */
    @Override
    public void onSelect(String url) {
        Toast.makeText(activity, "图片已保存", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDismiss(String url) {
        Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only viewer states 3 and 4 are handled. State 3 switches to full screen with transparent
     * bars and light navigation icons. State 4 leaves full screen, restores the navigation bar
     * colour with dark icons and re-tints the status bar. Every other state does nothing.
     */
    @Override
    public void onStateChanged(DallaRa dallaRa, int position, int action, Uri uri, int state) {
        MessageActivity host = activity;
        if (state == 3) {
            ImmersionBar.with(host)
                    .fullScreen(true)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .navigationBarColor(2131099686)
                    .navigationBarDarkIcon(false)
                    .init();
            System.out.println("DallaRa.STATE_ENTER_DISPLAYING");
        } else if (state == 4) {
            ImmersionBar.with(host)
                    .fullScreen(false)
                    .navigationBarColor(2131100467)
                    .transparentStatusBar()
                    .navigationBarColor(2131100467)
                    .navigationBarDarkIcon(true)
                    .init();
            ActivityStatusBarTinter.refresh(host);
            System.out.println("DallaRa.STATE_EXIT_HIDING");
        }
    }

    @Override
    public void onPageChanged(int position) {
    }

    /** 移除指定位置的消息并刷新该位置的列表项。 */
    @Override
    public void onPositionSelected(int p) {
        // The bounds check makes a stale or out-of-range position a no-op. After the removal, the
        // item that moved into slot p is rebound. For example, removing index 2 of 5 rebinds the
        // new index 2, while removing the last item skips that step because p then equals the new
        // size.
        if (p >= 0 && p < activity.messageList.size()) {
            activity.messageList.remove(p);
            activity.chatAdapter.notifyItemRemoved(p);
            if (p < activity.messageList.size()) {
                activity.chatAdapter.notifyItemChanged(p);
            }
            // Runs after the adapter notifications, so the activity works from the shortened list.
            activity.updateStackFromEnd();
        }
    }

    /**
     * 显示保存结果提示，消息为空时提示保存失败。
     *
     * @param imageResult
     */
    @Override
    public void onTextSelected(String imageResult) {
        String msg = "保存失败";
        if (!TextUtils.isEmpty(imageResult)) {
            msg = imageResult;
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 展示图片操作菜单
     *
     * @param imageUri
     */
    @Override
    public void onImageLongPress(Uri imageUri, int position) {
        // Builds a menu dialog from the inflated image menu. The first and third rows open
        // ImagePreviewClickListener in modes 0 and 1 for the same uri, and the second row only
        // dismisses. The transparent window background leaves the layout's own shape visible.
        int receiverId = MessageActivity.currentReceptionId;
        MessageActivity act = activity;
        FullHeightDialog dialog = new FullHeightDialog(act);
        AudioFormat dialogBinding = AudioFormat.inflateImageMenu(act.getLayoutInflater());
        dialog.setContentView((LinearLayout) dialogBinding.root);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout btnJumpMerchant = (LinearLayout) dialogBinding.first;
        btnJumpMerchant.setOnClickListener(
                new ImagePreviewClickListener(act, dialog, imageUri, 0));
        ((LinearLayout) dialogBinding.third).setOnClickListener(
                new ImagePreviewClickListener(act, dialog, imageUri, 1));
        ((LinearLayout) dialogBinding.second).setOnClickListener(new DismissClickListener(dialog, 1));
        dialog.show();
        // Runs after show; the asynchronous saved-image check is given the first row so it can
        // update it when it finishes.
        LivePhotoUtils.checkSavedImageAsync(act, imageUri, btnJumpMerchant);
    }

    @Override
    public void onFailure(IOException e) {
        // Only mode 0 reacts, by closing the loading dialog and logging the message; failures in
        // every other mode are ignored.
        switch (mode) {
            case 0:
                {
                    LoadingDialogs.dismissLoading();
                    LogUtils.info(e.getMessage(), "MessageActivity");
                    break;
                }
        }
    }

    @Override
    public void onResponse(String json) {
        switch (mode) {
            case 0:
                {
                    // The dialog is dismissed before parsing, so it closes even when the reply
                    // carries no usable data.
                    LoadingDialogs.dismissLoading();
                    Result<List<HashMap<String, String>>> result =
                            activity.gson.fromJson(
                                    json,
                                    new com.google.gson.reflect.TypeToken<
                                                    Result<List<HashMap<String, String>>>>() {}
                                            .getType());
                    // A code of 200 with a non-null list is required; otherwise nothing is sent.
                    // Each entry's file_path is appended to the upload base address and wrapped in
                    // img tags, so two returned files produce two separate messages.
                    if (result.getCode() == 200 && result.getData() != null) {
                        for (HashMap<String, String> item : result.getData()) {
                            String fileUrl =
                                    ErrorLogger.concat(
                                            "https://cdn.example/upload/",
                                            item.get("file_path"));
                            activity.sendUserMessage("<img>" + fileUrl + "</img>");
                        }
                    }
                    break;
                }
            default:
                {
                    LogUtils.info(json, "MessageActivity");
                    Result<User> chatResult =
                            activity.gson.fromJson(
                                    json, new com.google.gson.reflect.TypeToken<Result<User>>() {}.getType());
                    if (chatResult.getCode() == 200) {
                        User userData = chatResult.getData();
                        long currentTime = System.currentTimeMillis();
                        // etime is in seconds and is scaled to milliseconds. The long division
                        // already drops the remainder, and 1 is added. For example, a time 30
                        // hours ago gives 108,000,000 / 86,400,000 = 1, so 2 days; a time earlier
                        // today gives 1.
                        long userTime = userData.getEtime().intValue() * 1000L;
                        long days = (long) Math.floor((currentTime - userTime) / 86400000L) + 1L;
                        activity.binding.statsText.setText(
                                com.xiaomi.push.service.I0_2.v(days, "航行 ", "天 | 粉丝 ")
                                        .append(AppUtils.formatCount(userData.getFans()))
                                        .append(" | 获赞 ")
                                        .append(AppUtils.formatCount(userData.getPraise()))
                                        .toString());
                        // The partner's sex value is kept in lastScrollTarget. A value of 1
                        // colours the card blue with one icon, 2 colours it red with another, and
                        // null or any other value hides the card.
                        activity.lastScrollTarget = userData.getSex();
                        if (activity.lastScrollTarget != null
                                && activity.lastScrollTarget == 1) {
                            activity.binding.sexCard.setCardBackgroundColor(
                                    Color.parseColor("#2196F3"));
                            activity.binding.sexIcon.setImageResource(2131755079);
                        } else if (activity.lastScrollTarget != null
                                && activity.lastScrollTarget == 2) {
                            activity.binding.sexCard.setCardBackgroundColor(
                                    Color.parseColor("#FF5252"));
                            activity.binding.sexIcon.setImageResource(2131755050);
                        } else {
                            activity.binding.sexCard.setVisibility(View.GONE);
                        }
                        activity.binding.vipBadge.setVisibility(userData.isVip() ? View.VISIBLE : View.GONE);
                        // Clicks on the badge go through ClickDispatcher with this callback and
                        // code 9.
                        activity.binding.vipBadge.setOnClickListener(new ClickDispatcher(this, 9));
                        // A missing name or avatar becomes an empty string. An empty name skips
                        // every header update below, including the avatar loads and the background
                        // profile thread.
                        String partnerUserName =
                                userData.getName() != null ? userData.getName() : "";
                        String partnerUserImg =
                                userData.getHeadimg() != null ? userData.getHeadimg() : "";
                        if (!partnerUserName.isEmpty()) {
                            activity.partnerName = partnerUserName;
                            try {
                                // partnerJson always gets the name, and gets headimg only when it
                                // is present. A JSONException from put is swallowed so the header
                                // update continues.
                                activity.partnerJson.put("name", partnerUserName);
                                if (!partnerUserImg.isEmpty()) activity.partnerJson.put("headimg", partnerUserImg);
                            } catch (org.json.JSONException ignored) {
                            }
                            // The header shows the remark stored for this user and peer pair, and
                            // falls back to the partner's name.
                            String remark = RemarkCache.getRemarkOrDefault(activity.currentUser.getId(), activity.peerId, partnerUserName);
                            activity.binding.profileName.setText(remark);
                            activity.binding.toolbarName.setText(remark);
                            // Both the profile and toolbar avatars load the converted media URL,
                            // resized to 200 by 200.
                            if (!partnerUserImg.isEmpty()) {
                                ((RequestBuilder) Glide.with(activity)
                                        .load(RichTextUrlUtils.convertMediaUrls(partnerUserImg))
                                        .override(200, 200))
                                        .into(activity.binding.profileAvatar);
                                ((RequestBuilder) Glide.with(activity)
                                        .load(RichTextUrlUtils.convertMediaUrls(partnerUserImg))
                                        .override(200, 200))
                                        .into(activity.binding.toolbarAvatar);
                            }
                            // 在后台线程处理对方用户资料
                            int pid = activity.peerId;
                            // The thread starts only for a positive peer id, and receives the
                            // avatar and name just parsed.
                            if (pid > 0) {
                                new Thread(new MuteErrorTask(pid, 2, activity, partnerUserImg, partnerUserName), "peer-profile").start();
                            }
                        }
                    }
                    break;
                }
        }
    }

    @Override
    public void onSuccess() {
        // The listener's work is posted to the UI thread as DispatchRunnable code 22 instead of
        // being run inline.
        DispatchRunnable runnable = new DispatchRunnable(this, 22);
        activity.runOnUiThread(runnable);
    }

    @Override
    public void onEmojiSelected(Emoji emoji) {
        // Confirms the addition and reloads the emoji set so the panel shows the new entry.
        MessageActivity act = activity;
        Toast.makeText(act, "已添加到我的表情", Toast.LENGTH_SHORT).show();
        int uid = MessageActivity.currentReceptionId;
        act.loadEmojis();
    }

    /**
     * 添加到我的表情完成：关闭进度框并提示结果。
     *
     * @param removedPos 已添加的数量
     */
    @Override
    public void onItemChanged(int removedPos, String errorMsg) {
        // The shared dialog and text-view fields are cleared before the finishing check, so
        // onRangeChanged stops writing to the dialog even if the activity is gone. For the toast,
        // a non-empty error wins; otherwise a count above 0 means success, and 0 or less means
        // failure. The emoji set is then reloaded.
        LoadingDialogs.dismissSafely(LoadingDialogs.currentDialog);
        LoadingDialogs.currentDialog = null;
        LoadingDialogs.currentMessageView = null;
        MessageActivity act = activity;
        if (act.isFinishing()) return;
        if (!TextUtils.isEmpty(errorMsg)) Toast.makeText(act, errorMsg, Toast.LENGTH_SHORT).show();
        else if (removedPos > 0) Toast.makeText(act, "已添加到我的表情", Toast.LENGTH_SHORT).show();
        else Toast.makeText(act, "添加失败，请稍后再试", Toast.LENGTH_SHORT).show();
        int uid = MessageActivity.currentReceptionId;
        act.loadEmojis();
    }

    /** 添加我的表情进度回调：更新进度文字 */
    @Override
    public void onRangeChanged(int done, int total) {
        // done is zero-based, so done 0 of total 3 shows 1/3. The text is dropped when no dialog
        // view is registered.
        String text = "正在添加 " + (done + 1) + "/" + total;
        TextView tv = LoadingDialogs.currentMessageView;
        if (tv != null) tv.setText(text);
    }

    /**
     * 表情数据加载完成后应用到界面。
     *
     * @param data 处理结果
     */
    @Override
    public void onEmojiDataLoaded(EmojiData data) {
        MessageActivity act = activity;
        // Data arriving after the activity starts finishing is discarded; otherwise it is applied
        // with the flag set to true.
        if (act.isFinishing()) return;
        int uid = MessageActivity.currentReceptionId;
        act.applyEmojiData(data, true);
    }
}
