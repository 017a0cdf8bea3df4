/*
 * Receives results from the edit-profile pickers and dialogs and turns each one into a signed
 * profile update. There are separate methods for a gender index, a picked image path, the text of
 * a name or introduction dialog, and a birthday date. The dialog method branches on the method
 * code given at construction: 3 for the introduction, anything else for the name. Each update
 * reloads the cached user, sends its phone and password with the new value and a timestamp, signs
 * the map, and hands the reply to a callback class that also receives the user and the new value.
 */
package com.galderix.kit.ui.setting;

import okhttp3.Request;

import common.CardDialog;

import android.content.Intent;

import app.core.ColorSource;
import app.core.ImageViewRef;
import common.CardDialog;

import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.toolbox.ImageCropActivity;
import com.galderix.kit.ui.toolbox.IndexCallback;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.ItemsCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 编辑信息页的各种回调。
 */
public final class EditInformationCallback implements ItemsCallback, IndexCallback, EmojiPickListener {

    /**
     * Only onEmojiPicked reads this code; the other callbacks ignore it.
     */
    public final int method;
    public final EditInformationActivity activity;

    public EditInformationCallback(EditInformationActivity activity, int method) {
        this.method = method;
        this.activity = activity;
    }

    @Override
    public void onSelected(int index) {
        EditInformationActivity a = activity;
        // Maps the picker index to the server code: index 0 sends 1, index 1 sends 2, and index 2
        // sends 0. Indices outside 0..2 send nothing.
        int gender = 0;
        if (0 <= index && index < 3) {
            gender = index == 0 ? 1 : (index == 1 ? 2 : 0);
            // Without a cached user, nothing is sent and no loading dialog is shown.
            User u2 = new UserManager(a).loadUser();
            if (u2 != null) {
                CardDialog.showLoadingDialog(a.views.root.getContext());
                HashMap<String, Object> body = new HashMap<String, Object>();
                body.put("phone", u2.getPhone() == null ? "" : u2.getPhone());
                body.put("password", u2.getPassword() != null ? u2.getPassword() : "");
                body.put("newsex", gender);
                body.put("timestamp", AppUtils.getTimestamp());
                String sign = AppUtils.createSign(body);
                ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, body));
                Request.Builder builder = (Request.Builder) request.target;
                builder.url("https://api.toolkit.example/user/setsex");
                builder.header("sign", sign);
                request.enqueue(new ColorSource(a, u2, gender));
            }
        }
    }

    @Override
    public void deliver(ArrayList paths) {
        BaseActivity a = activity;
        // Only the first path is used, and an empty list does nothing. The crop screen's result
        // returns to the activity under request code 10001.
        if (!paths.isEmpty()) {
            String path = (String) paths.get(0);
            Intent intent = new Intent(a, ImageCropActivity.class);
            intent.putExtra("image_path", path);
            a.startActivityForResult(intent, 10001);
        }
    }

    @Override
    public void onEmojiPicked(ConfirmDialog dialog) {
        EditInformationActivity a = activity;
        switch (method) {
            case 3: {
                // The input is read through a static accessor on CardDialog, not through the
                // dialog argument.
                CharSequence input0 = CardDialog.getInputText();
                String text0 = input0 == null ? "" : input0.toString();
                // The introduction is checked untrimmed, so spaces count toward the 50-character
                // limit. Over-long text leaves the dialog open for editing.
                if (text0.length() > 50) {
                    AppUtils.showToast(a, "简介长度最大不能超过50位");
                    break;
                }
                // The dialog closes once validation passes, even when no cached user exists and no
                // request follows.
                dialog.dismiss();
                User u0 = new UserManager(a).loadUser();
                if (u0 != null) {
                    CardDialog.showLoadingDialog(a.views.root.getContext());
                    HashMap<String, Object> body0 = new HashMap<String, Object>();
                    body0.put("phone", u0.getPhone() == null ? "" : u0.getPhone());
                    body0.put("password", u0.getPassword() != null ? u0.getPassword() : "");
                    body0.put("newintroduce", text0);
                    body0.put("timestamp", AppUtils.getTimestamp());
                    String sign0 = AppUtils.createSign(body0);
                    ApiCallback request0 = ApiCallback.postJson(AppUtils.buildRequestBody(sign0, body0));
                    Request.Builder builder0 = (Request.Builder) request0.target;
                    builder0.url("https://api.toolkit.example/user/setintroduce");
                    builder0.header("sign", sign0);
                    request0.enqueue(new ProfileUpdateCallback(a, u0, text0, 1));
                    break;
                }
                break;
            }
            default: {
                CharSequence input1 = CardDialog.getInputText();
                // Names are trimmed before the 10-character check. For example, two leading spaces
                // plus ten letters passes and sends just the ten letters.
                String text1 = input1 == null ? "" : input1.toString().trim();
                if (text1.length() > 10) {
                    AppUtils.showToast(a, "名字长度最大不能超过10位");
                    break;
                }
                dialog.dismiss();
                User u1 = new UserManager(a).loadUser();
                if (u1 != null) {
                    CardDialog.showLoadingDialog(a.views.root.getContext());
                    HashMap<String, Object> body1 = new HashMap<String, Object>();
                    body1.put("phone", u1.getPhone() == null ? "" : u1.getPhone());
                    body1.put("password", u1.getPassword() != null ? u1.getPassword() : "");
                    body1.put("newname", text1);
                    body1.put("timestamp", AppUtils.getTimestamp());
                    String sign1 = AppUtils.createSign(body1);
                    ApiCallback request1 = ApiCallback.postJson(AppUtils.buildRequestBody(sign1, body1));
                    Request.Builder builder1 = (Request.Builder) request1.target;
                    builder1.url("https://api.toolkit.example/user/setname");
                    builder1.header("sign", sign1);
                    request1.enqueue(new ImageViewRef(a, u1, text1, 12, false));
                    break;
                }
                break;
            }
        }
    }

    /**
     * Birthday confirm of the date wheel (method 2). Sends the date as unix seconds to user/setbir
     * (field newbir), like setname/setintroduce/setsex. ProfileUpdateCallback mode 2
     * stores the value and updates the label.
     */
    public void saveBirthday(int year, int monthIndex, int day) {
        EditInformationActivity a = activity;
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() zeroes every field, so the timestamp is midnight of that day in the default time
        // zone rather than carrying the current time of day.
        c.clear();
        c.set(year, monthIndex, day);
        // Milliseconds are turned into seconds and cast to int. A date before 1970 gives a
        // negative value, which the date dialog opener treats as no saved birthday.
        int bir = (int) (c.getTimeInMillis() / 1000L);
        User u = new UserManager(a).loadUser();
        // Without a cached user, the method returns before any dialog or request.
        if (u == null) return;
        CardDialog.showLoadingDialog(a);
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("phone", u.getPhone() == null ? "" : u.getPhone());
        body.put("password", u.getPassword() != null ? u.getPassword() : "");
        body.put("newbir", bir);
        body.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(body);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, body));
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.toolkit.example/user/setbir");
        builder.header("sign", sign);
        // The new value is passed as the decimal string of the same seconds that were sent.
        request.enqueue(new ProfileUpdateCallback(a, u, String.valueOf(bir), 2));
    }

    public EditInformationCallback(EditInformationActivity activity, CardDialog dialog, int method) {
        this.method = method;
        this.activity = activity;
    }
}
