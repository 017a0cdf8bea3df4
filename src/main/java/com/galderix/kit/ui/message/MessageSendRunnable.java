/*
 * Runnable that delivers an AI reply to the chat activity taken from the DeleteMessageCallback's
 * owner, passing the message and list to MessageActivity.onAiReply. Mode 0 passes true for the
 * flag, and any other mode passes false.
 */
package com.galderix.kit.ui.message;

import java.util.ArrayList;

public final class MessageSendRunnable implements Runnable {
    public final DeleteMessageCallback owner;
    public final String message;
    public final ArrayList list;
    public final int mode;

    public MessageSendRunnable(DeleteMessageCallback owner, String message, ArrayList list, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.message = message;
        this.list = list;
    }

    @Override
    public final void run() {
        MessageActivity activity = (MessageActivity) owner.owner;
        switch (mode) {
            case 0:
                MessageActivity.onAiReply(activity, message, true, list);
                return;
            default:
                MessageActivity.onAiReply(activity, message, false, list);
                return;
        }
    }
}
