/*
 * Delivers a network result to a ResponseCallback on the given Looper's thread, with the fixed
 * mode choosing the branch. Mode 0 treats msg.obj as the response string, prints it and passes it
 * to onResponse; any other mode casts msg.obj to IOException for onFailure.
 */
package com.galderix.kit.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

public final class CallbackHandler extends Handler {
    public final int mode;
    public final ResponseCallback listener;

    public CallbackHandler(Looper looper, ResponseCallback listener, int mode) {
        super(looper);
        this.mode = mode;
        this.listener = listener;
    }


    @Override
    public final void handleMessage(Message msg) {
            switch (this.mode) {
                case 0:
                    String responseData = (String) msg.obj;
                    System.out.println(responseData);
                    listener.onResponse(responseData);
                    return;
                default:
                    IOException exception = (IOException) msg.obj;
                    listener.onFailure(exception);
            }
    }
}
