/*
 * Handles the download button of an update dialog by opening the APK address from the update info
 * in a browser or other viewing app. An empty address shows a toast and leaves the dialog as it
 * is. If no app can open the address, the error message is shown as a toast; the dialog then
 * behaves as if the address had opened.
 */
package com.galderix.kit.utils;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galderix.kit.bean.AppConfig;

public final class UpdateClickListener implements View.OnClickListener {
    public final AppConfig.UpdateInfo updateInfo;
    public final AppCompatActivity context;
    /**
     * Chosen when the listener is built; it decides whether a click may close the dialog.
     */
    public final boolean forced;
    public final androidx.appcompat.app.AlertDialog dialog;

    public UpdateClickListener(AppConfig.UpdateInfo updateInfo, AppCompatActivity hostActivity, boolean forced, androidx.appcompat.app.AlertDialog dialog) {
        this.updateInfo = updateInfo;
        this.context = hostActivity;
        this.forced = forced;
        this.dialog = dialog;
    }

    /**
     * A non-forced dialog is dismissed even when opening the address failed, because the dismiss
     * runs after the try block.
     */
    @Override
    public final void onClick(View view) {
        String apk_url = this.updateInfo.apk_url;
        if (!TextUtils.isEmpty(apk_url)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(apk_url));
                // The new-task flag lets the viewing app open in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            } catch (Exception e) {
                AppUtils.showToast(this.context, "无法打开浏览器：" + e.getMessage());
            }
            // A forced update keeps the dialog open after the click; an optional one dismisses it.
            if (this.forced) {
                return;
            }
            this.dialog.dismiss();
            return;
        }
        AppUtils.showToast(this.context, "暂无下载地址，请稍后再试");
    }
}
