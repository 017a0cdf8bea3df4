/*
 * A Runnable that does one deferred UI action on the chat screen, chosen by type. The actions are
 * flushing pending messages, closing the screen, redrawing the message list, scrolling to the last
 * row, showing the keyboard, scrolling to the latest message, and, for any other type, back-press
 * handling.
 */
package com.galderix.kit.ui.message;

import java.util.ArrayList;

public final class MessageTask implements Runnable {
    public final int type;
    public final MessageActivity activity;

    public MessageTask(MessageActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
                activity.flushPendingMessages();
                return;
            }
            case 1:
                activity.finish();
                return;
            case 2: {
                MessageActivity activity = this.activity;
                // Checks both binding and adapter because the task may run before the views are
                // set up or after they are gone.
                if (activity.binding != null && activity.binding.messageRecycler.getAdapter() != null) {
                    activity.binding.messageRecycler.getAdapter().notifyDataSetChanged();
                }
                return;
            }
            case 3: {
                MessageActivity activity = this.activity;
                ArrayList list = activity.messageList;
                // An empty list is skipped, as position size - 1 would be -1.
                if (list.size() > 0) {
                    activity.binding.messageRecycler.scrollToPosition(list.size() - 1);
                }
                return;
            }
            case 4: {
                int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
                MessageActivity activity = this.activity;
                android.view.inputmethod.InputMethodManager imm =
                        (android.view.inputmethod.InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_IMPLICIT asks for the keyboard without forcing it; a missing
                    // InputMethodManager is simply skipped.
                    imm.showSoftInput(activity.binding.inputEdit, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            case 5: {
                int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
                MessageActivity activity = this.activity;
                activity.scrollToLatest();
                return;
            }
            default:
                // 先收面板：已打开则折叠，再看图：无预览则放行
                MessageActivity activity = this.activity;
                if (activity.emojiPanelOpen) {
                    activity.closeEmojiPanel(false);
                } else if (!activity.dallaRa.handleBackPressed()) {
                    // The shared picker and selected-path state are released before finishing so
                    // they do not carry over to the next screen that uses them.
                    com.galderix.kit.utils.ImagePickerSheet.release();
                    com.galderix.kit.utils.SelectedImagePaths.clear();
                    activity.finish();
                }
                return;
        }
    }
}
