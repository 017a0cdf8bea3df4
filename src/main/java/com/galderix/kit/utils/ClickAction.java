/*
 * Dispatches a click on a comment detail sheet to one of six actions, chosen by the int given at
 * construction. The actions are: follow or unfollow the sheet's user through a signed POST, open a
 * reply input panel, open a comment panel preloaded with picked images, open a reply share sheet
 * for the current post, open the user's profile, or open the VIP page. Each branch takes its
 * context and target user from the CommentDetailSheet host. The follow request's outcome arrives
 * later in the gateway callback, not in onClick.
 */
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

import app.screens.SearchPanel;
import dismiss.DismissListener;
import okhttp3.Request;

public final class ClickAction implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 toggles follow, 1 opens the reply panel, 2 opens the image
     * comment panel, 3 opens the post reply share sheet, 4 opens the profile, and anything else
     * opens the VIP page.
     */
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
                User targetUser = sheet.jsonUsersBean;
                boolean wasFollowing = targetUser.isIsattention();
                boolean nowFollowing = !wasFollowing;
                User currentUser = new UserManager(sheet.context).loadUser();
                // With no stored user the click does nothing: no request is sent and nothing
                // changes locally.
                if (currentUser != null) {
                    HashMap<String, String> params = new HashMap<>();
                    // A null phone or password is sent as an empty string, so the signed map holds
                    // no null values.
                    params.put("phone", currentUser.getPhone() != null
                            ? currentUser.getPhone() : "");
                    params.put("password", currentUser.getPassword() != null
                            ? currentUser.getPassword() : "");
                    params.put("to_user_id", String.valueOf(targetUser.getId()));
                    params.put("timestamp", AppUtils.getTimestamp());
                    // The sign is computed over the whole map after the timestamp is added. The
                    // same value goes to the body builder and to the sign header below.
                    String sign = AppUtils.createSign(params);
                    String json = AppUtils.buildRequestBody(sign, params);
                    // If the user is not followed yet, the request posts to the follow path; if
                    // already followed, it posts to the cancel path.
                    String path = !wasFollowing
                            ? "/user/attention"
                            : "/user/cancelattention";
                    ApiCallback request = ApiCallback.postJson(json);
                    String url = "https://api.service.example".concat(path);
                    // URL and sign header are set on the request's builder after the JSON body is
                    // attached and before enqueue.
                    Request.Builder builder = (Request.Builder) request.target;
                    builder.url(url);
                    builder.header("sign", sign);
                    // The callback receives the chosen path and the intended new follow state, not
                    // the old one.
                    request.enqueue(new app.gateway.ApiCallback(sheet, path, targetUser, nowFollowing));
                }
                break;
            }
            case 1: { // 回复：弹出评论输入框
                CommentDetailSheet sheet = host;
                Context ctx = sheet.context;
                SearchPanel dialog = SearchPanel.obtain(ctx);
                // The hint shows the cached remark for the sheet's user, looked up by id and name.
                String remark = RemarkCache.getRemark(ctx, sheet.jsonUsersBean.getId(), sheet.jsonUsersBean.getName());
                String hint = "回复 " + remark + ":";
                ((TextInputEditText) dialog.inputView).setHint(hint);
                // Two callbacks on the same sheet with different modes: one is fed by the text
                // watcher, the other is bound as the submit listener.
                CommentImageCallback inputCb = new CommentImageCallback(sheet, 2);
                ((TextInputEditText) dialog.inputView).addTextChangedListener(new EditTextStateWatcher(dialog, inputCb, 0));
                CommentImageCallback submitCb = new CommentImageCallback(sheet, 1);
                dialog.setSelectListener(submitCb::onTextSubmitted);
                dialog.showDialog();
                break;
            }
            case 2: { // 弹出评论输入框，带上已选图片
                CommentDetailSheet sheet = host;
                Context ctx = sheet.context;
                SearchPanel editor = SearchPanel.obtain(ctx);
                CommentImageCallback inputCb = new CommentImageCallback(sheet, 4);
                ((TextInputEditText) editor.inputView).addTextChangedListener(new EditTextStateWatcher(editor, inputCb, 0));
                CommentImageCallback selectCb = new CommentImageCallback(sheet, 3);
                editor.setSelectListener(selectCb::onTextSubmitted);
                // Images already picked are held in a static list shared with the image picker;
                // they are loaded into the panel only when there are any.
                if (!ImagePickerSheet.selectedImages.isEmpty()) {
                    editor.updateList(ImagePickerSheet.selectedImages);
                }
                editor.showDialog();
                break;
            }
            case 3: {
                CommentDetailSheet sheet = host;
                ShequPostPl currentPost = CommentDetailSheet.currentPost;
                // Runs only when a static current post with a non-null id is set; otherwise the
                // click does nothing.
                if (currentPost != null && currentPost.getId() != null) {
                    ShequPostPl post = CommentDetailSheet.currentPost;
                    ShareHelper dallaRaHelper = ShareHelper.forPostReply(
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
                // The profile screen receives the id, avatar and name as extras under these keys.
                intent.putExtra("id", sheet.jsonUsersBean.getId());
                intent.putExtra("headImg", sheet.jsonUsersBean.getHeadimg());
                intent.putExtra("name", sheet.jsonUsersBean.getName());
                ctx.startActivity(intent);
                break;
            }
            // Reached for every action value outside 0 to 4.
            default: { // 跳转 VIP 页面
                CommentDetailSheet sheet = host;
                Context ctx = sheet.context;
                ctx.startActivity(new Intent(ctx, VipActivity.class));
                break;
            }
        }
    }
}
