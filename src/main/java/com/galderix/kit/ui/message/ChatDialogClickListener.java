/*
 * Handles the chat screen's dialog buttons, with type choosing the behaviour. Type 0 serves the
 * options list: the first two entries open the AI settings and memory screens, and any other entry
 * raises a confirmation dialog. That dialog's positive button is a type 1 instance of this class,
 * which takes the default branch and clears the chat by wiping stored rows, emptying the in-memory
 * list and resetting paging.
 */
package com.galderix.kit.ui.message;

import android.content.DialogInterface;

/**
 * MessageActivity 内匿名回调合并类。
 */
public final class ChatDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final MessageActivity activity;

    public ChatDialogClickListener(MessageActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0: {
                int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
                MessageActivity activity = this.activity;
                // which is the tapped item's position; every position above 1 leads to the
                // clear-history confirmation.
                if (which == 0) {
                    activity.startActivity(new android.content.Intent(activity, AiChatSettingsActivity.class));
                } else if (which == 1) {
                    activity.startActivity(new android.content.Intent(activity, AiMemoryActivity.class));
                } else {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                    builder.setTitle("清空聊天记录");
                    builder.setMessage("聊天记录会被清空，但长期记忆会保留，对方依然记得你。");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("清空", new ChatDialogClickListener(activity, 1));
                    builder.show();
                }
                return;
            }
            default:
                MessageActivity activity = this.activity;
                if (activity.aiDatabase != null) {
                    synchronized (activity.aiDatabase) {
                        // A null where clause deletes every row of ai_message; the lock keeps this
                        // apart from other code synchronizing on the same helper.
                        activity.aiDatabase.getWritableDatabase().delete(
                                "ai_message", null, null);
                    }
                }
                activity.messageList.clear();
                if (activity.chatAdapter != null) {
                    activity.chatAdapter.notifyDataSetChanged();
                }
                // Resetting to page 1 with no further history and disabling pull-to-refresh stops
                // any request for older pages from the now empty table.
                activity.pageIndex = 1;
                activity.hasMoreHistory = false;
                activity.binding.refreshLayout.setEnableRefresh(false);
                // The welcome message goes in first so the stack-from-end and scroll updates act
                // on the refreshed list.
                activity.sendWelcomeMessage();
                activity.updateStackFromEnd();
                activity.scrollToLatest();
                return;
        }
    }
}
