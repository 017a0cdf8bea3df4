/*
 * Handler bound to the given Looper that, for each message, reads an authentication result code,
 * type and message from the message's data bundle and logs them at debug level.
 */
package app.core;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class MinorModeHandler extends Handler {
    public final int mode;

    public MinorModeHandler(Looper looper, int mode) {
        super(looper);
        this.mode = mode;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only a default branch exists, so every mode value follows the same path.
        switch (mode) {
            default: {
                super.handleMessage(msg);
                BaseBundle data = msg.getData();
                // A missing key yields 0 for the ints; a missing message string becomes "null" in
                // the log text.
                int resultCode = data.getInt("key_authentication_result_code");
                int type = data.getInt("key_authentication_type");
                String message = data.getString("key_authentication_message");
                Log.d("MinorModeUtils", "Messenger callback: result=" + resultCode + " type=" + type + " msg=" + message);
                break;
            }
        }
    }
}
