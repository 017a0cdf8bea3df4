/*
 * Handles the reply to a profile field update and copies the new value into the stored user: mode
 * 0 for the avatar URL, mode 2 for the birthday, and any other mode for the introduction. Each
 * reply dismisses the loading dialog and toasts the server's msg whatever the code. Only code 200
 * changes the User passed in, saves it through UserManager, calls UserManager.postRefresh and
 * updates the screen. SettingResponseHandler creates the mode 0 instance after an avatar upload.
 */
package com.galderix.kit.ui.setting;

import common.CardDialog;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;


import java.io.IOException;

public final class ProfileUpdateCallback implements ResponseCallback {
    public final int mode;
    public final User user;
    public final EditInformationActivity activity;
    /**
     * The submitted value as text: an image URL, a birthday number or the introduction.
     */
    public final String value;

    public ProfileUpdateCallback(EditInformationActivity editInformationActivity, User user, String value, int mode) {
        this.mode = mode;
        this.activity = editInformationActivity;
        this.user = user;
        this.value = value;
    }

    @Override
    public final void onFailure(IOException e) {
        // Both branches behave the same: close the loader and show the exception message.
        switch (mode) {
            case 0:
                CardDialog.dismissLoading();
                AppUtils.showToast(activity, "网络错误：" + e.getMessage());
                break;
            default:
                CardDialog.dismissLoading();
                AppUtils.showToast(activity, "网络错误：" + e.getMessage());
                break;
        }
    }

    @Override
    public final void onResponse(String responseBody) {
        switch (mode) {
            case 0:
                CardDialog.dismissLoading();
                Result result = new Gson().fromJson(responseBody, Result.class);
                AppUtils.showToast(activity, result.getMsg());
                if (result.getCode() == 200) {
                    EditInformationActivity activity = this.activity;
                    User user = this.user;
                    String value = this.value;
                    // The User given to the constructor is changed in place before being saved.
                    user.setHeadimg(value);
                    new UserManager(activity).saveUser(user);
                    UserManager.postRefresh();
                    // An empty URL is still saved to the user, but no image is loaded.
                    if (!TextUtils.isEmpty(value)) {
                        Glide.with(activity).load(value).into(activity.views.avatarImage);
                        AppUtils.loadBlurImage((ImageView) activity.views.backgroundImage, activity, value);
                        break;
                    }
                }
                break;
            case 2: {
                // Birthday saved by EditInformationCallback.saveBirthday; value is unix seconds.
                CardDialog.dismissLoading();
                Result result3 = new Gson().fromJson(responseBody, Result.class);
                AppUtils.showToast(activity, result3.getMsg());
                if (result3.getCode() == 200) {
                    // value must parse as an int, or Integer.parseInt throws NumberFormatException
                    // after the success toast has shown.
                    int bir = Integer.parseInt(value);
                    user.setBir(Integer.valueOf(bir));
                    new UserManager(activity).saveUser(user);
                    UserManager.postRefresh();
                    // The birthday label is titleText, filled with formatBirthday's rendering of
                    // the same number.
                    activity.views.titleText.setText(EditInformationActivity.formatBirthday(bir));
                }
                break;
            }
            default:
                CardDialog.dismissLoading();
                Result result2 = new Gson().fromJson(responseBody, Result.class);
                AppUtils.showToast(activity, result2.getMsg());
                if (result2.getCode() == 200) {
                    EditInformationActivity activity2 = this.activity;
                    User user2 = this.user;
                    String value2 = this.value;
                    user2.setIntroduce(value2);
                    new UserManager(activity2).saveUser(user2);
                    UserManager.postRefresh();
                    TextView textView = activity2.views.introduceText;
                    // An empty introduction is stored as empty but shown as the "not set"
                    // placeholder text.
                    if (TextUtils.isEmpty(value2)) {
                        value2 = "未设置";
                    }
                    textView.setText(value2);
                    break;
                }
                break;
        }
    }
}
