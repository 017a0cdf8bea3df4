/*
 * Handles the server reply to a splash image upload. Gson parses the reply into a Result whose
 * data is read as a list of maps. On code 200 with a non-empty list, the file_path of the first
 * entry goes to AppUtils.applySplash together with the user and both flags. Every other reply,
 * including one with a blank path, shows a toast with the server message or null; a network
 * failure logs and shows the toast with null.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/** 上传启动图的回调：取出 file_path 后应用启动图，否则给出失败提示 */
public final class SplashUploadCallback implements ResponseCallback {
    public final Context context;
    public final User user;
    public final boolean darkBrand;
    public final boolean hideLogo;

    public SplashUploadCallback(Context context, User user, boolean darkBrand, boolean hideLogo) {
        this.context = context;
        this.user = user;
        this.darkBrand = darkBrand;
        this.hideLogo = hideLogo;
    }

    @Override
    public final void onResponse(String response) {
        Type type = new SplashCloudUtils$1$1().getType();
        Result result = (Result) new com.google.gson.Gson().fromJson(response, type);
        // The checks run left to right, so a null result or an empty list never reaches get(0).
        if (result != null && result.getCode() == 200 && result.getData() != null && !((ArrayList) result.getData()).isEmpty()) {
            String filePath = (String) ((HashMap) ((ArrayList) result.getData()).get(0)).get("file_path");
            if (!TextUtils.isEmpty(filePath)) {
                AppUtils.applySplash(this.context, this.user, filePath, this.darkBrand, this.hideLogo);
                return;
            }
        }
        // Reached both for a reply that is not a success and for a success whose first entry has
        // no usable file_path.
        AppUtils.showToast(this.context, result == null ? null : result.getMsg());
    }

    @Override
    public final void onFailure(IOException e) {
        Log.e("SplashCloudUtils", "upload_file failed", e);
        AppUtils.showToast(this.context, null);
    }
}
