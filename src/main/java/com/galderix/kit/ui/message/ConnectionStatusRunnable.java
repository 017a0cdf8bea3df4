/*
 * Shows the outcome of the settings screen's connection test on the UI thread. MessageCallbacks
 * creates it with either the model's reply or an error message.
 */
package com.galderix.kit.ui.message;

/**
 * Runnable posted to the UI thread with a connection test result.
 * Kind 0 = failed (shows the error), any other kind = success (shows the trimmed reply).
 */
public final class ConnectionStatusRunnable implements Runnable {
    public final int kind;
    public final MessageCallbacks listener;
    public final String message;

    public ConnectionStatusRunnable(MessageCallbacks listener, String message, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void run() {
        String message = this.message;
        MessageCallbacks listener = this.listener;

        switch (this.kind) {
            case 0:
                AiChatSettingsActivity.showTestResult((AiChatSettingsActivity) listener.activity, "连接失败：" + message);
                return;
            default:
                StringBuilder sb = new StringBuilder("连接成功：");
                int i2 = AiChatSettingsActivity.IDLE_STATE;
                AiChatSettingsActivity activity = (AiChatSettingsActivity) listener.activity;
                activity.getClass();
                // A null reply is treated as empty, which leaves just the success prefix.
                if (message == null) {
                    message = "";
                }
                String trim = message.trim();
                // Long replies are cut to 80 characters plus an ellipsis: a trimmed reply of 100
                // characters shows its first 80 followed by …
                if (trim.length() > 80) {
                    trim = trim.substring(0, 80) + "…";
                }
                AiChatSettingsActivity.showTestResult(activity, sb.append(trim).toString());
                return;
        }
    }
}
