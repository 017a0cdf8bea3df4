/*
 * Acts as the listener for many callback interfaces of the chat screen, with type choosing the
 * branch in the methods that switch on it. It covers pull-to-refresh of message history and search
 * results, image picking and upload, emoji selection, long press and paged emoji loading, window
 * insets for keyboard height, and partner name updates. Some handlers create further instances
 * with other types. The refresh layout callback attaches types 9 and 10 for top and bottom emoji
 * paging, and picking images attaches type 11, which lands in the default upload branch.
 */
package com.galderix.kit.ui.message;

import com.galderix.kit.utils.ImagePickerSheet;

/**
 * MessageActivity 内匿名回调合并类。
 */
public final class MessageActionListener
        implements com.scwang.smart.refresh.layout.listener.OnRefreshListener, app.dallara.callbacks.UserInfoListener,
        com.galderix.kit.adapter.EmojiSelectListener,
        com.galderix.kit.adapter.EmojiLongPressCallback,
        com.galderix.kit.adapter.ActionCallback3,
        com.galderix.kit.adapter.RefreshCallback,
        com.galderix.kit.utils.ImageListCallback,
        com.scwang.smart.refresh.layout.listener.OnLoadMoreListener,
        androidx.core.view.OnApplyWindowInsetsListener,
        com.galderix.kit.utils.RemarkCallback {
    public final int type;
    public final MessageActivity activity;

    public MessageActionListener(MessageActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
        MessageActivity activity = this.activity;
        // Opens a picker that accepts up to 20 images; its listener of type 11 later reaches the
        // default branch of onResult(ArrayList) and uploads the picks as emojis.
        ImagePickerSheet sheet = ImagePickerSheet.show(activity, false);
        sheet.setMaxSelectCount(20);
        sheet.setDoneLabel("添加");
        sheet.cardFlag = true;
        sheet.bindListeners(new MessageActionListener(activity, 11));
        sheet.showSheet();
    }

    @Override
    public void onEmojiSelected(com.galderix.kit.bean.Emoji emoji) {
        MessageActivity.sendEmoji(activity, emoji);
    }

    @Override
    public void onResult(String name, String value) {
        int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
        MessageActivity activity = this.activity;
        // Ignores results arriving after the screen starts closing and empty names, so a late
        // callback never touches a dead view.
        if (!activity.isFinishing() && !activity.isDestroyed() && name != null && !name.isEmpty()) {
            activity.binding.titleView.setText(name);
            activity.binding.subtitleView.setText(name);
            try {
                // A failed JSON put is swallowed; the title and subtitle have already been
                // updated.
                activity.partnerJson.put("name", name);
            } catch (org.json.JSONException e) {
            }
        }
    }

    @Override
    public void onResult(java.util.ArrayList paths) {
        switch (type) {
            case 8: {
                MessageActivity activity = this.activity;
                if (!paths.isEmpty()) {
                    common.CardDialog.showLoadingDialog(activity);
                    java.util.ArrayList mediaList = new java.util.ArrayList();
                    // Each picked item is read as an Image, and only its width and height go into
                    // the media description.
                    for (com.galderix.kit.bean.Image image : (java.util.ArrayList<com.galderix.kit.bean.Image>) paths) {
                        java.util.HashMap item = new java.util.HashMap();
                        item.put("width", image.getWidth());
                        item.put("height", image.getHeight());
                        mediaList.add(item);
                    }

                    java.util.HashMap params = new java.util.HashMap();
                    params.put("u_token", activity.currentUser.getU_token());
                    params.put("timestamp", com.galderix.kit.utils.AppUtils.getTimestamp());
                    // The signature covers only u_token and timestamp, and the body reuses the
                    // same timestamp, so the server sees values matching the sign.
                    String sign = com.galderix.kit.utils.AppUtils.createSign(params);

                    java.util.HashMap body = new java.util.HashMap();
                    body.put("u_token", activity.currentUser.getU_token());
                    body.put("timestamp", params.get("timestamp"));
                    body.put("media", activity.gson.toJson(mediaList));
                    body.put("sign", sign);
                    String bodyJson = activity.gson.toJson(body);
                    com.galderix.kit.utils.OssUploader.enqueueUpload(null, new MessageCallback(activity, 0), bodyJson, sign, paths);
                }
                return;
            }
            default:
                MessageActivity activity = this.activity;
                if (!paths.isEmpty()) {
                    int total = paths.size();
                    int current = 1;
                    dialogs.LoadingDialogs.showProgressToast(activity, "正在添加 1/" + total);
                    MessageCallback progressCallback = new MessageCallback(activity, 3);
                    // Starts the upload at index 0 (current - 1) with the toast showing 1/total;
                    // the type 3 MessageCallback receives progress for the remaining items.
                    com.galderix.kit.utils.EmojiSync.uploadImages(activity, new java.util.ArrayList(paths), current - 1, 0, null, progressCallback);
                }
                return;
        }
    }

    @Override
    public void onEmojiLongPressed(com.galderix.kit.bean.Emoji emoji, android.view.View anchor) {
        switch (type) {
            case 4: {
                int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
                // Type 4 passes false to the popup and every other type passes true.
                activity.showEmojiPopup(anchor, emoji, false);
                return;
            }
            default:
                int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
                activity.showEmojiPopup(anchor, emoji, true);
                return;
        }
    }

    @Override
    public void onRefresh(int requestCode, com.scwang.smart.refresh.layout.SmartRefreshLayout layout) {
        MessageActivity activity = this.activity;
        // Request code 0 is the top (public) emoji list and 1 the bottom (own) list; each layout
        // is stored so MessageLoadCallback can finish its load-more later.
        if (requestCode == 0) {
            activity.topRefreshLayout = layout;
            layout.setOnLoadMoreListener(new MessageActionListener(activity, 9));
        } else if (requestCode == 1) {
            activity.bottomRefreshLayout = layout;
            layout.setOnLoadMoreListener(new MessageActionListener(activity, 10));
        } else {
            int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
        }
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        switch (type) {
            case 9: {
                MessageActivity activity = this.activity;
                // The finished flag serves as an in-flight guard: it is set before fetching and
                // cleared by MessageLoadCallback on success or error, so repeated pulls never
                // start a second request.
                if (!activity.topLoadFinished) {
                    activity.topLoadFinished = true;
                    // Requests the page after the last loaded one; the offset itself only advances
                    // on success. Example: offset 2 asks for page 3, and MessageLoadCallback sets
                    // the offset to 3.
                    int isOwn = activity.topPageOffset + 1;
                    com.galderix.kit.utils.EmojiSync.fetchPublicEmojis(activity, isOwn, new MessageLoadCallback(activity, isOwn, 0));
                }
                return;
            }
            default:
                final MessageActivity activity = this.activity;
                if (!activity.bottomLoadFinished) {
                    activity.bottomLoadFinished = true;
                    int isOwn = activity.bottomPageOffset + 1;
                    com.galderix.kit.utils.EmojiSync.fetchMyEmojis(activity, isOwn, new MessageLoadCallback(activity, isOwn, 1));
                }
                return;
        }
    }

    @Override
    public androidx.core.view.WindowInsetsCompat onApplyWindowInsets(android.view.View view, androidx.core.view.WindowInsetsCompat insets) {
        int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
        MessageActivity activity = this.activity;
        // 按类型掩码取底部内边距
        int imeHeight = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.ime()).bottom;
        // The IME inset includes the system bar area, so that part is subtracted to get the
        // keyboard alone. Example: ime 900 and system bars 120 give keyboardHeight 780 and
        // pendingKeyboardHeight 900.
        int systemBottom = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars()).bottom;
        if (systemBottom > 0) {
            activity.pendingInputHeight = systemBottom;
        }

        // Nothing is recorded when the keyboard is hidden, so the last known height is kept.
        if (imeHeight > 0 && imeHeight > systemBottom) {
            activity.keyboardHeight = imeHeight - systemBottom;
            activity.pendingKeyboardHeight = activity.keyboardHeight + systemBottom;
        }
        // Insets are returned unconsumed so child views still receive them.
        return insets;
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        switch (type) {
            case 0: {
                MessageActivity activity = this.activity;
                // hasPendingReply blocks a second history load while one is running;
                // MessageHistoryLoader receives the next page number.
                if (activity.hasPendingReply) {
                    activity.binding.refreshLayout.finishRefresh(true);
                } else if (!activity.hasMoreHistory) {
                    activity.binding.refreshLayout.finishRefresh(true);
                    android.widget.Toast.makeText(activity, "没有更早的消息了", android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    activity.hasPendingReply = true;
                    int startPage = activity.pageIndex + 1;
                    MessageHistoryLoader task = new MessageHistoryLoader(activity, startPage);
                    task.execute();
                }
                return;
            }
            default: {
                MessageActivity activity = this.activity;
                // No search page is requested while a jump to a message is unfinished or a page is
                // loading. currentPage is incremented before the task starts.
                if (activity.scrollToMessageId > 0 && !activity.scrollToMessageDone) {
                    activity.binding.refreshLayout.finishRefresh(true);
                } else if (activity.searchLoading) {
                    activity.binding.refreshLayout.finishRefresh(true);
                } else {
                    activity.currentPage++;
                    activity.searchLoading = true;
                    MessageQueryTask task = new MessageQueryTask(activity, 1);
                    task.execute();
                }
            }
            return;
        }
    }

    @Override
    public void onLiveModeChanged(boolean success, android.net.Uri uri) {
        int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
        MessageActivity activity = this.activity;
        if (uri != null) {
            // File URIs are matched by their bare path and others by the full string, using a
            // substring test on each message's content.
            String partnerImageUrl = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            java.util.ArrayList<com.galderix.kit.bean.Message> snapshot = activity.messageList;

            for (int i = 0; i < snapshot.size(); i++) {
                String content = snapshot.get(i).getContent();
                if (content != null && content.contains(partnerImageUrl)) {
                    if (activity.binding.messageRecycler.getAdapter() != null) {
                        // Every matching row is refreshed, not just the first.
                        activity.binding.messageRecycler.getAdapter().notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
