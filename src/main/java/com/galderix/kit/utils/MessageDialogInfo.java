package com.galderix.kit.utils;

import android.content.Context;

/** A chat message sent over the socket and waiting for the server's confirmation. */
public final class MessageDialogInfo {
    public final Context context;
    public final String text;
    public final String clientMsgId;
    /** The 10 s timeout task (BackgroundTaskRunnable kind 9). */
    public BackgroundTaskRunnable callback;

    public MessageDialogInfo(Context context, String text, String clientMsgId) {
        this.context = context;
        this.text = text;
        this.clientMsgId = clientMsgId;
    }
}
