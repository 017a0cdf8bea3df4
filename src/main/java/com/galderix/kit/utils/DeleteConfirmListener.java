/*
 * Handles the delete button of the confirmation dialog for a post or a comment owned by a
 * ShareHelper. It builds a signed request from the user's token, the target id and a timestamp. It
 * then marks the helper busy, shows a loading dialog and sends the request, leaving the result to
 * SessionWaitCallback.
 */
package com.galderix.kit.utils;

import android.content.Context;

import com.galderix.kit.bean.User;

import java.util.HashMap;

import common.CardDialog;
import dialog.ConfirmDialog;
import okhttp3.Request;

public final class DeleteConfirmListener implements EmojiPickListener {
    public final ShareHelper owner;
    /**
     * isPost picks both the id key (p_id or pl_id) and the endpoint path.
     */
    public final boolean isPost;
    public final Integer targetId;

    public DeleteConfirmListener(ShareHelper owner, boolean z, Integer targetId) {
        this.owner = owner;
        this.isPost = z;
        this.targetId = targetId;
    }

    @Override
    public final void onEmojiPicked(ConfirmDialog dialog) {
        ShareHelper owner = this.owner;
        dialog.dismiss();
        Integer targetId = this.targetId;
        int intValue = targetId;
        // deleteBusy blocks a second delete while one is in flight. It is set only after the user
        // check passes.
        if (owner.deleteBusy) {
            return;
        }
        Context context = owner.context;
        User user = new UserManager(context).loadUser();
        if (user == null) {
            AppUtils.showToast(context, "用户信息异常，无法删除");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("u_token", user.getU_token());
        boolean z = this.isPost;
        map.put(z ? "p_id" : "pl_id", targetId);
        map.put("timestamp", AppUtils.getTimestamp());
        // The sign is computed over the map before the map is serialized, and it is sent again as
        // the sign header.
        String sign = AppUtils.createSign(map);
        String buildParams = AppUtils.buildRequestBody(sign, map);
        String str = z ? "/shequ/deleteshequ" : "/shequ/deletecomment";
        owner.deleteBusy = true;
        ShareHelper.dismissDialog();
        CardDialog.showLoadingDialog(context);
        ApiCallback apiCallback = ApiCallback.postJson(buildParams);
        Request.Builder requestBuilder = (Request.Builder) apiCallback.target;
        requestBuilder.url("https://api.kit.example" + str);
        requestBuilder.header("sign", sign);
        apiCallback.enqueue(new SessionWaitCallback(owner, z, intValue, 1));
    }
}
