package com.galderix.kit.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.ui.VipActivity;

import java.util.HashMap;

import app.ui.common.CacheCleaner;
import dismiss.DismissListener;
import gateway.FollowCallback;
import app.ai.RequestBuilder;

public final class ClickAction implements View.OnClickListener {
    public final int action;
    public final CommentDetailSheet host;

    public ClickAction(CommentDetailSheet host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: { // 关注/取消关注
                CommentDetailSheet sheet = host;
                User targetUser = sheet.commentUser;
                boolean wasFollowing = targetUser.isIsattention();
                boolean nowFollowing = !wasFollowing;
                User currentUser = new UserSession(sheet.context).loadUser();
                if (currentUser != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("phone", currentUser.getPhone() != null
                            ? currentUser.getPhone() : "");
                    params.put("password", currentUser.getPassword() != null
                            ? currentUser.getPassword() : "");
                    params.put("to_user_id", String.valueOf(targetUser.getId()));
                    params.put("timestamp", AppUtils.timestamp());
                    String sign = AppUtils.createSign(params);
                    String json = AppUtils.buildQuery(sign, params);
                    String path = !wasFollowing
                            ? "/user/attention"
                            : "/user/cancelattention";
                    ApiCallback request = ApiCallback.postJson(json);
                    String url = "https://api.service.example".concat(path);
                    RequestBuilder builder = (RequestBuilder) request.builder;
                    builder.url(url);
                    builder.param("sign", sign);
                    request.enqueue(new FollowCallback(sheet, path, targetUser, nowFollowing));
                }
                break;
            }
            case 1: { // 回复：弹出评论输入框
                CommentDetailSheet sheet = host;
                Context ctx = sheet.context;
                CacheCleaner dialog = CacheCleaner.create(ctx);
                String remark = RemarkCache.getRemark(ctx, sheet.commentUser.getId(), sheet.commentUser.getName());
                String hint = "回复 " + remark + ":";
                ((TextInputEditText) dialog.editText).setHint(hint);
                CommentImageCallback inputCb = new CommentImageCallback(sheet, 2);
                ((TextInputEditText) dialog.editText).addTextChangedListener(new EditTextStateWatcher(dialog, inputCb, 0));
                CommentImageCallback submitCb = new CommentImageCallback(sheet, 1);
                dialog.setCallback(submitCb);
                dialog.show();
                break;
            }
            case 2: { // 弹出评论输入框，带上已选图片
                CommentDetailSheet sheet = host;
                Context ctx = sheet.context;
                CacheCleaner editor = CacheCleaner.create(ctx);
                CommentImageCallback inputCb = new CommentImageCallback(sheet, 4);
                ((TextInputEditText) editor.editText).addTextChangedListener(new EditTextStateWatcher(editor, inputCb, 0));
                CommentImageCallback selectCb = new CommentImageCallback(sheet, 3);
                editor.setCallback(selectCb);
                if (!ImagePickerSheet.selectedImages.isEmpty()) {
                    editor.setImages(ImagePickerSheet.selectedImages);
                }
                editor.show();
                break;
            }
            case 3: {
                CommentDetailSheet sheet = host;
                ShequPostPl currentPost = CommentDetailSheet.currentPost;
                if (currentPost != null && currentPost.getId() != null) {
                    ShequPostPl post = CommentDetailSheet.currentPost;
                    DallaRaHelper dallaRaHelper = DallaRaHelper.create(
                            sheet.context, post, null, -1);
                    DismissListener dismissCb = new DismissListener(22);
                    dallaRaHelper.dismissListener = dismissCb;
                    dallaRaHelper.show();
                }
                break;
            }
            case 4: { // 跳转用户详情页
                CommentDetailSheet sheet = host;
                Context ctx = sheet.context;
                Intent intent = new Intent(ctx, UserDetailsActivity.class);
                intent.putExtra("id", sheet.commentUser.getId());
                intent.putExtra("headImg", sheet.commentUser.getHeadimg());
                intent.putExtra("name", sheet.commentUser.getName());
                ctx.startActivity(intent);
                break;
            }
            default: { // 跳转 VIP 页面
                CommentDetailSheet sheet = host;
                Context ctx = sheet.context;
                ctx.startActivity(new Intent(ctx, VipActivity.class));
                break;
            }
        }
    }
}
