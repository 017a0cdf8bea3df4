/*
 * Handles HTTP responses for two screens, chosen by mode: mode 0 fills the avatar or wallpaper
 * post lists of UserDetailsActivity one page at a time, and mode 1 polls order status for
 * VipActivity. The constructor used sets mode from the activity type passed in, and onResponse and
 * onFailure cast target back to that type. In mode 1, each unconfirmed or failed poll posts a
 * VipCallbackRunnable to the activity's main handler 1500 ms later until page reaches 5. Both the
 * success path and the give-up path clear isQueryingOrder.
 */
package com.galderix.kit.ui;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

// 用户详情页动态列表与会员状态轮询共用的回调，mode 区分两种用途。
public final class ActivityResponseCallback implements ResponseCallback {
    /**
     * 0 for the user-details list callback and 1 for VIP polling; both switch statements treat
     * every value other than 0 as polling.
     */
    public final int mode;
    /**
     * Held as BaseActivity and cast in each branch, so mode and the activity's actual type must
     * agree.
     */
    public final BaseActivity target;
    /**
     * In mode 0, "avatar" selects the avatar list and any other value selects the wallpaper list;
     * in mode 1 it is only forwarded to the next VipCallbackRunnable.
     */
    public final String type;
    // 列表回调时为页码，会员状态轮询时为已轮询次数。
    public final int page;

    /**
     * Polling constructor; its argument order (page, type) is the reverse of the
     * UserDetailsActivity constructor.
     */
    public ActivityResponseCallback(VipActivity activity, int page, String type) {
        this.mode = 1;
        this.target = activity;
        this.page = page;
        this.type = type;
    }

    @Override
    public void onResponse(String str) {
        switch (this.mode) {
            case 0:
                // Both refresh and load-more are finished as successful before parsing, whichever
                // of them triggered the request.
                UserDetailsActivity userDetailsActivity = (UserDetailsActivity) this.target;
                userDetailsActivity.binding.refreshLayout.finishRefresh(true);
                userDetailsActivity.binding.refreshLayout.finishLoadMore(true);
                ArrayList arrayList = (ArrayList) ((Result) userDetailsActivity.gson.fromJson(str,
                        new TypeToken<Result<ArrayList<ShequPost>>>() {
                        }.getType())).getData();
                // A null data field becomes an empty list, so the empty-page rules below apply.
                if (arrayList == null) {
                    arrayList = new ArrayList();
                }
                for (int i = 0; i < arrayList.size(); i++) {
                    // Only posts with a positive file count get a URI list; file_list is split on
                    // commas, so "a,b" gives two URIs.
                    if (((ShequPost) arrayList.get(i)).getFiles().intValue() > 0) {
                        String[] strArrSplit = ((ShequPost) arrayList.get(i)).getFile_list().split(",");
                        ArrayList<Uri> arrayList2 = new ArrayList<>();
                        for (String str2 : strArrSplit) {
                            arrayList2.add(Uri.parse(str2));
                        }
                        ((ShequPost) arrayList.get(i)).setFile_list_uri(arrayList2);
                    }
                }
                // Page 1 replaces the stored list and later pages append to it. A non-empty page
                // adds the tab the first time and afterwards only notifies its adapter.
                if ("avatar".equals(this.type)) {
                    userDetailsActivity.avatarPageNo = this.page;
                    ArrayList arrayList3 = userDetailsActivity.avatarItems;
                    if (this.page == 1) {
                        arrayList3.clear();
                    }
                    arrayList3.addAll(arrayList);
                    if (!arrayList.isEmpty()) {
                        if (!userDetailsActivity.hasAvatarPage) {
                            UserDetailsActivity.addPage(userDetailsActivity, "avatar", arrayList3);
                            return;
                        } else {
                            if (userDetailsActivity.avatarAdapter != null) {
                                userDetailsActivity.avatarAdapter.notifyDataSetChanged();
                                return;
                            }
                            return;
                        }
                    }
                    // An empty page 1 removes an existing avatar tab; an empty later page turns
                    // off load-more.
                    if (this.page == 1 && userDetailsActivity.hasAvatarPage) {
                        UserDetailsActivity.removePage(userDetailsActivity, "avatar");
                        return;
                    } else {
                        if (this.page > 1) {
                            userDetailsActivity.binding.refreshLayout.setEnableLoadMore(false);
                            return;
                        }
                        return;
                    }
                }
                // Same handling as the avatar branch, applied to the wallpaper list, page number
                // and tab.
                userDetailsActivity.wallpaperPageNo = this.page;
                ArrayList arrayList4 = userDetailsActivity.wallpaperItems;
                if (this.page == 1) {
                    arrayList4.clear();
                }
                arrayList4.addAll(arrayList);
                if (!arrayList.isEmpty()) {
                    if (!userDetailsActivity.hasWallpaperPage) {
                        UserDetailsActivity.addPage(userDetailsActivity, "wallpaper", arrayList4);
                        return;
                    } else {
                        if (userDetailsActivity.wallpaperAdapter != null) {
                            userDetailsActivity.wallpaperAdapter.notifyDataSetChanged();
                            return;
                        }
                        return;
                    }
                }
                if (this.page == 1 && userDetailsActivity.hasWallpaperPage) {
                    UserDetailsActivity.removePage(userDetailsActivity, "wallpaper");
                    return;
                } else {
                    if (this.page > 1) {
                        userDetailsActivity.binding.refreshLayout.setEnableLoadMore(false);
                        return;
                    }
                    return;
                }
            default:
                // 会员状态轮询回调；status=1 代表开通成功。
                VipActivity vipActivity = (VipActivity) this.target;
                try {
                    Result result = (Result) vipActivity.gson.fromJson(str,
                            new TypeToken<Result<Map<String, Object>>>() {
                            }.getType());
                    // Success needs code 200, non-null data and a numeric status of 1; a missing
                    // or non-numeric status counts as 0.
                    if (result != null && result.getCode() == 200 && result.getData() != null) {
                        Object obj = ((Map) result.getData()).get("status");
                        int iIntValue = obj instanceof Number ? ((Number) obj).intValue() : 0;
                        if (iIntValue == 1) {
                            Object obj2 = ((Map) result.getData()).get("vip_expire_time");
                            // vip_expire_time is saved only when a user is cached and the value is
                            // positive; refreshVipStatus runs either way.
                            long jLongValue = obj2 instanceof Number ? ((Number) obj2).longValue() : 0L;
                            vipActivity.isQueryingOrder = false;
                            User userLoadUser = vipActivity.userManager.loadUser();
                            if (userLoadUser != null && jLongValue > 0) {
                                userLoadUser.setVip_expire_time(jLongValue);
                                vipActivity.userManager.saveUser(userLoadUser);
                                UserManager.postRefresh();
                            }
                            vipActivity.refreshVipStatus();
                            AppUtils.showToast(vipActivity, "\u4f1a\u5458\u5f00\u901a\u6210\u529f");
                            return;
                        }
                    }
                } catch (Exception e) {
                }
                // 未到账时最多轮询 5 次，之后提示确认中。
                if (this.page < 5) {
                    // The retry carries the current page to VipCallbackRunnable with 1 as its last
                    // argument; the failure path passes 0 instead.
                    vipActivity.mainHandler.postDelayed(new VipCallbackRunnable(this, this.type, this.page, 1), 1500L);
                    return;
                }
                // After the last attempt the query flag is cleared and a different toast is shown
                // instead of the success one.
                vipActivity.isQueryingOrder = false;
                AppUtils.showToast(vipActivity, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d\uff0c\u82e5\u5df2\u6263\u6b3e\u4f1a\u5458\u4f1a\u7a0d\u540e\u81ea\u52a8\u5230\u8d26");
                return;
        }
    }

    @Override
    public void onFailure(IOException iOException) {
        switch (this.mode) {
            case 0:
                // Network failure: refresh and load-more both finish as failed, and the stored
                // lists are left untouched.
                LogUtils.info(iOException.getMessage(), "UserDetailsActivity");
                UserDetailsActivity userDetailsActivity = (UserDetailsActivity) this.target;
                userDetailsActivity.binding.refreshLayout.finishRefresh(0, false, null);
                userDetailsActivity.binding.refreshLayout.finishLoadMore(false);
                return;
            default:
                VipActivity vipActivity = (VipActivity) this.target;
                // Failures retry on the same 1500 ms schedule and page limit as unconfirmed
                // responses.
                if (this.page < 5) {
                    vipActivity.mainHandler.postDelayed(new VipCallbackRunnable(this, this.type, this.page, 0), 1500L);
                    return;
                }
                vipActivity.isQueryingOrder = false;
                AppUtils.showToast(vipActivity, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d\uff0c\u82e5\u5df2\u6263\u6b3e\u4f1a\u5458\u4f1a\u7a0d\u540e\u81ea\u52a8\u5230\u8d26");
                return;
        }
    }

    /**
     * List constructor, which sets mode 0.
     */
    public ActivityResponseCallback(UserDetailsActivity activity, String type, int page) {
        this.mode = 0;
        this.target = activity;
        this.type = type;
        this.page = page;
    }
}
