/*
 * Handles the server reply for the user's badge list. The JSON is parsed into a Result with the
 * fragment's Gson; the reply then either hides the badge section or refills the badges list in
 * place and tells badgeAdapter the data changed. Replies that arrive after the fragment's binding
 * is gone are dropped, and parse errors and network failures are only logged.
 */
package com.galderix.kit.ui.home.fragment.my;

import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class BadgeResponseCallback implements ResponseCallback {
    public final HomeFourFragment fragment;
    public final ArrayList badges;

    public BadgeResponseCallback(HomeFourFragment homeFourFragment, ArrayList arrayList) {
        this.fragment = homeFourFragment;
        this.badges = arrayList;
    }

    @Override // com.galderix.kit.utils.ResponseCallback
    public final void onResponse(String str) {
        ArrayList badges = this.badges;
        LogUtils.info(str, "HomeFour badge/user onResponse");
        HomeFourFragment homeFourFragment = this.fragment;
        // A null binding means the view no longer exists and every step below reads binding, so
        // the reply is ignored.
        if (homeFourFragment.binding == null) {
            return;
        }
        try {
            Type type = new BadgeResultToken().getType();
            Result result = (Result) homeFourFragment.gson.fromJson(str, type);
            // A failure code, missing data or an empty list all hide the whole section, and the
            // earlier badges stay in the list untouched.
            if (result == null || result.getCode() != 200 || result.getData() == null
                    || ((ArrayList) result.getData()).isEmpty()) {
                homeFourFragment.binding.badgeSection.setVisibility(8);
                return;
            }
            List data = (List) result.getData();
            // Clearing before addAll makes each reply replace the previous badges instead of
            // appending to them, and the adapter is notified only after the list is complete.
            badges.clear();
            badges.addAll(data);
            homeFourFragment.badgeAdapter.notifyDataSetChanged();
            homeFourFragment.binding.badgeSection.setVisibility(0);
            homeFourFragment.binding.badgeList.setVisibility(0);
        } catch (Exception e) {
            LogUtils.info(e.getMessage(), "HomeFour badge parse fail");
        }
    }

    @Override // com.galderix.kit.utils.ResponseCallback
    public final void onFailure(IOException e) {
        LogUtils.info(e.getMessage(), "HomeFour badge/user onFailure");
    }
}
