/*
 * Refreshes the locally stored user from the server's user reply. The JSON is parsed with the
 * fragment's Gson. A non-200 code shows the server message, while a missing result, missing data
 * or no stored user ends quietly. Otherwise the User loaded from UserManager is updated field by
 * field and saved, and then UserManager.postRefresh is called. Any exception inside, parse errors
 * included, is only logged, as are network failures.
 */
package com.galderix.kit.ui.home.fragment.my;

import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;

import java.io.IOException;
import java.lang.reflect.Type;

public final class UserInfoResponseCallback implements ResponseCallback {
    public final HomeFourFragment fragment;

    public UserInfoResponseCallback(HomeFourFragment homeFourFragment) {
        this.fragment = homeFourFragment;
    }

    @Override // com.galderix.kit.utils.ResponseCallback
    public final void onResponse(String str) {
        HomeFourFragment homeFourFragment = this.fragment;
        LogUtils.info(str, "HomeFour getUser onResponse");
        try {
            Type type = new UserResultToken().getType();
            Result result = (Result) homeFourFragment.gson.fromJson(str, type);
            if (result == null) {
                return;
            }
            if (result.getCode() != 200) {
                AppUtils.showToast(homeFourFragment.requireContext(), result.getMsg());
                return;
            }
            User data = (User) result.getData();
            if (data == null) {
                return;
            }
            // Merge the fresh server values into the locally stored user
            User user = new UserManager(homeFourFragment.requireContext()).loadUser();
            if (user == null) {
                return;
            }
            // Counters fall back to 0 when the server omits them, so a missing count overwrites
            // the stored value with zero.
            user.setAttention(data.getAttention() == null ? 0L : data.getAttention().longValue());
            user.setFans(data.getFans() == null ? 0L : data.getFans().longValue());
            user.setPraise(data.getPraise() == null ? 0L : data.getPraise().longValue());
            user.setPosts(data.getPosts() == null ? 0L : data.getPosts().longValue());
            user.setComments(data.getComments() != null ? data.getComments().longValue() : 0L);
            // Text fields are copied only when present, so a null from the server keeps the local
            // value.
            if (data.getName() != null) {
                user.setName(data.getName());
            }
            if (data.getHeadimg() != null) {
                user.setHeadimg(data.getHeadimg());
            }
            if (data.getIntroduce() != null) {
                user.setIntroduce(data.getIntroduce());
            }
            if (data.getSex() != null) {
                user.setSex(data.getSex());
            }
            if (data.getBir() != null) {
                user.setBir(data.getBir());
            }
            // The ip is copied only when it has non-blank content, so a reply with "  " keeps the
            // stored ip.
            if (data.getIp() != null && !data.getIp().trim().isEmpty()) {
                user.setIp(data.getIp());
            }
            // Unlike the fields above, the VIP expiry is copied with no null check, so whatever
            // the server sent replaces the stored value.
            user.setVip_expire_time(data.getVip_expire_time());
            new UserManager(homeFourFragment.requireContext()).saveUser(user);
            // postRefresh is called only after saveUser has written the merged user.
            UserManager.postRefresh();
        } catch (Exception e) {
            LogUtils.info(e.getMessage(), "HomeFour getUser parse fail");
        }
    }

    @Override // com.galderix.kit.utils.ResponseCallback
    public final void onFailure(IOException e) {
        LogUtils.info(e.getMessage(), "HomeFour getUser onFailure");
    }
}
