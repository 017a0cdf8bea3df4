/*
 * Handles clicks in ToolBoxActivity. Mode 0 finishes the activity. Any other mode tries to leave
 * the system minor mode, first through the EXIT_MINORS_MODE action. If that action is not
 * available, it falls back to the parental-credential action. If neither is available, nothing
 * happens beyond a log line.
 */
package com.galderix.kit.ui.tools;

import android.content.Intent;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;
import android.view.View;

import com.galderix.kit.utils.AppUtils;
import app.core.MinorModeHandler;

/**
 * Click handler for {@link ToolBoxActivity}: closes the screen or leaves the system minor mode.
 */
public final class MinorModeClickHandler implements View.OnClickListener {
    public final int mode;
    public final ToolBoxActivity activity;

    public MinorModeClickHandler(ToolBoxActivity toolBoxActivity, int mode) {
        this.mode = mode;
        this.activity = toolBoxActivity;
    }

    @Override
    public final void onClick(View view) {
        ToolBoxActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                int i = ToolBoxActivity.DEFAULT_INDEX;
                activity.finish();
                return;
            default:
                int index = ToolBoxActivity.DEFAULT_INDEX;
                activity.getClass();
                Intent intent = new Intent("com.android.action.EXIT_MINORS_MODE");
                // The exit action is started only when AppUtils reports it available, and the
                // click ends there once it is launched.
                if (AppUtils.isIntentAvailable(activity, intent)) {
                    activity.startActivity(intent);
                    Log.d("MinorModeUtils", "startExitMinorMode: launched");
                    return;
                }
                Log.d("MinorModeUtils", "startExitMinorMode: not supported");
                // Fall back to asking for the parental credential
                Intent credentialIntent = new Intent("com.android.action.PARENTAL_CREDENTIAL_AUTHENTICATE");
                if (!AppUtils.isIntentAvailable(activity, credentialIntent)) {
                    Log.d("MinorModeUtils", "startParentalCredential: system not support");
                    return;
                }
                // A MinorModeHandler on the main looper is wrapped in a Messenger and passed as an
                // extra, so the credential screen can send messages back to it; request code 9991
                // identifies the result in onActivityResult.
                MinorModeHandler handler = new MinorModeHandler(Looper.getMainLooper(), 1);
                credentialIntent.putExtra("key_authentication_messenger", new Messenger(handler));
                activity.startActivityForResult(credentialIntent, 9991);
                Log.d("MinorModeUtils", "startParentalCredential: launched");
        }
    }
}
