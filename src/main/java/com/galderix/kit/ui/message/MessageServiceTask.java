/*
 * A Runnable that does one database step for a message or conversation, chosen by type. Type 1
 * soft-deletes the message whose id is index. Type 0 and every other type clear the removed mark
 * of conversation index for the current user.
 */
package com.galderix.kit.ui.message;

import app.message.db.MessageDatabaseHelper;

public final class MessageServiceTask implements Runnable {
    public final int type;
    public final MessageActivity activity;
    public final int index;

    public MessageServiceTask(MessageActivity activity, int index, int type) {
        this.type = type;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                MessageActivity activity = this.activity;
                // Needs currentUser to be set, since its id scopes the conversation.
                MessageDatabaseHelper.clearConversationRemoved(activity, activity.currentUser.getId(), this.index);
                return;
            }
            case 1: {
                int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
                MessageActivity activity = this.activity;
                // Here index is a message id rather than a conversation id.
                MessageDatabaseHelper.softDeleteMessage(activity, this.index);
                return;
            }
            default: {
                MessageActivity activity = this.activity;
                MessageDatabaseHelper.clearConversationRemoved(activity, activity.currentUser.getId(), this.index);
                return;
            }
        }
    }
}
