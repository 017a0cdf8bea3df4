/*
 * Wraps one feedback message as a Runnable so it can be passed to a thread or handler and later
 * delivered to a FeedbackCallback, as an error or a success depending on which constructor built
 * it.
 */
package com.galderix.kit.utils;

public final class CallbackRunnable implements Runnable {
    // 0 reports an error to the callback, any other value reports success
    public final int kind;
    public final FeedbackCallback callback;
    public final String message;

    /**
     * Sets kind to 1, so run delivers the message through onSuccess.
     */
    public CallbackRunnable(FeedbackCallback feedbackCallback, String str) {
        this.kind = 1;
        this.callback = feedbackCallback;
        this.message = str;
    }

    /**
     * Sets kind to 0, so run delivers the message through onError.
     */
    public CallbackRunnable(FeedbackCallback feedbackCallback, int i, String str) {
        this.kind = 0;
        this.callback = feedbackCallback;
        this.message = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.onError(this.message);
                break;
            default:
                this.callback.onSuccess(this.message);
                break;
        }
    }
}
