/*
 * Delivers the result of a background job on whichever thread runs it: modes 0 and 1 close the
 * loading dialog and toast whether an image was saved, and mode 2 passes two integers and a flag
 * to each registered status listener.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.widget.Toast;

import app.message2.MessageListener;
import common.CardDialog;
import com.galderix.kit.utils.UserManager;

import java.util.Iterator;

public final class ResultRunnable implements Runnable {
    public final boolean success;
    public final Object context;
    public final Object payload;
    public final int mode;

    /**
     * Used for save results; mode must be 0 or 1, because any other value falls to the listener
     * branch, where the Context cast to Integer throws.
     */
    public ResultRunnable(Context context, String message, int mode, boolean success) {
        this.mode = mode;
        this.success = success;
        this.context = context;
        this.payload = message;
    }

    /**
     * Always mode 2, reusing the context and payload fields to carry the two integers.
     */
    public ResultRunnable(Integer first, Integer second, boolean success) {
        this.mode = 2;
        this.context = first;
        this.payload = second;
        this.success = success;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                CardDialog.dismissLoading();
                Context context = (Context) this.context;
                if (this.success) {
                    Toast.makeText(context, "已保存到相册 Pictures/YehangOS/stitch_result.jpg", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String string = (String) this.payload;
                    // A null message falls back to a generic failure text.
                    Toast.makeText(context, string == null ? "保存失败" : string, Toast.LENGTH_SHORT).show();
                    return;
                }
            case 1:
                CardDialog.dismissLoading();
                Context context2 = (Context) this.context;
                if (this.success) {
                    Toast.makeText(context2, "已保存到相册 Pictures/YehangOS/perler_result.png", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String string2 = (String) this.payload;
                    Toast.makeText(context2, string2 == null ? "保存失败" : string2, Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                Integer first = (Integer) this.context;
                Integer second = (Integer) this.payload;
                boolean success = this.success;
                // Each listener is called inside its own try, so one that throws does not keep the
                // rest from being told.
                Iterator it = UserManager.tokenListeners.iterator();
                while (it.hasNext()) {
                    try {
                        ((MessageListener) it.next()).onStatus(first, second, success);
                    } catch (Exception ignored) {
                    }
                }
                return;
        }
    }
}
