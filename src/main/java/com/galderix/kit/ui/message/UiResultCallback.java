/*
 * Sends a remark change result to the UI thread of the owning screen. Mode 0 treats the activity
 * as a ChatSettingActivity and posts a MuteErrorTask with the status code, id and message. Any
 * other mode treats it as a MessageActivity and posts a UiTask (type 5) with the status code and
 * message. A mismatched activity fails at the cast.
 */
package com.galderix.kit.ui.message;

import app.message2.MuteErrorTask;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.utils.RemarkChangeListener;
import tasks.UiTask;

/**
 * RemarkChangeListener的通用UI回调实现类
 */
public final class UiResultCallback implements RemarkChangeListener {
    public final int mode;
    public final BaseActivity activity;

    public UiResultCallback(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onRemarkChanged(Integer num, int statusCode, String message) {
        switch (this.mode) {
            case 0:
                int[] ids = ChatSettingActivity.FRAME_IDS;
                ChatSettingActivity chatSettingActivity = (ChatSettingActivity) this.activity;
                chatSettingActivity.runOnUiThread(new MuteErrorTask(chatSettingActivity, statusCode, num, message));
                return;
            default:
                int receptionId = MessageActivity.currentReceptionId;
                MessageActivity messageActivity = (MessageActivity) this.activity;
                messageActivity.runOnUiThread(new UiTask(messageActivity, statusCode, message, 5));
                return;
        }
    }
}
