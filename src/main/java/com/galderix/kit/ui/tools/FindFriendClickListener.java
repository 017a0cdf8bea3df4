/*
 * Handles clicks on the find-friend screen, with the action chosen by the type code. Type 0 opens
 * the bottom sheet with the current user's profile (building it on first use) and reloads its
 * entry from the server. Type 1 refreshes the daily recommendations for members, type 2 toggles
 * the sex filter dropdown and type 3 handles back. Any other type, such as the 4 wired to the
 * sheet's delete button, asks to confirm a deletion. The state lives on FindFriendActivity:
 * searchDialog and popupWindow are reused across clicks, selectedIndex, loading and lastTime gate
 * the actions, and server replies return through FindFriendCallback, CallbackDispatcher or a
 * lambda.
 */
package com.galderix.kit.ui.tools;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import okhttp3.Request;
import com.galderix.kit.utils.ApiCallback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.permissions.XXPermissions;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.adapter.CallbackDispatcher;
import com.galderix.kit.adapter.ImageGridAdapter;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.ui.login.ActionClickListener;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.FindFriendStore;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.SelectedImagePaths;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import com.galderix.kit.bean.ShequPost;

public final class FindFriendClickListener implements View.OnClickListener {

    public final FindFriendActivity activity;
    public final int type;

    public FindFriendClickListener(FindFriendActivity findFriendActivity, int type) {
        this.type = type;
        this.activity = findFriendActivity;
    }

    @Override
    public final void onClick(View view) {
        FindFriendActivity activity = this.activity;
        switch (type) {
            case 0:
                // The sheet and its listeners are built only once. Later clicks go straight to the
                // reset below, so setup inside this block is not repeated for each opening.
                if (activity.searchDialog == null) {
                    activity.searchDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
                    View contentView = LayoutInflater.from(activity).inflate(R.layout.bj_find_friend_setting_view, null);
                    activity.searchDialog.setContentView(contentView);
                    // 80 is Gravity.BOTTOM.
                    activity.searchDialog.getWindow().setGravity(80);
                    activity.searchDialog.setCanceledOnTouchOutside(true);
                    activity.searchDialog.getBehavior().setSkipCollapsed(true);
                    CardView cardView = (CardView) contentView.findViewById(R.id.cvSearch);
                    ShapeableImageView avatarView = (ShapeableImageView) contentView.findViewById(R.id.image_view);
                    TextView nameView = (TextView) contentView.findViewById(R.id.name);
                    TextView infoView = (TextView) contentView.findViewById(R.id.number);
                    // The profile header is filled only when there is a current user; otherwise
                    // the views keep their layout defaults.
                    if (activity.currentUser != null) {
                        final com.bumptech.glide.RequestManager requestManager = Glide.with(activity);
                        I0_2.y(activity.currentUser, requestManager, 100, 100).into(avatarView);
                        RemarkCache.bindRemark(activity, nameView, activity.currentUser.getId(), activity.currentUser.getName());
                        User user = activity.currentUser;
                        StringBuilder sb = new StringBuilder();
                        Integer bir = user.getBir();
                        // bir is read as Unix seconds. Null or a value of zero or less means both
                        // the age and the sign are unknown.
                        Calendar calendar = (bir == null || bir.intValue() <= 0) ? null : Calendar.getInstance();
                        if (calendar != null) {
                            calendar.setTimeInMillis(bir.intValue() * 1000L);
                        }
                        if (calendar != null) {
                            // Field 1 is YEAR, and the age is just the difference in years.
                            // Whether the birthday has passed this year is ignored, so someone
                            // born late in a year counts one year older until their birthday.
                            int thisYear = Calendar.getInstance().get(1);
                            int birthYear = calendar.get(1);
                            sb.append(thisYear - birthYear);
                            sb.append("岁");
                        } else {
                            sb.append("未知岁");
                        }
                        sb.append(" / 航行");
                        Integer etime = user.getEtime();
                        long days = 0;
                        if (etime != null && etime.intValue() > 0) {
                            // Counts the days since etime (in seconds), with the start day as day
                            // 1. An etime 36 hours ago gives 129600000 / 86400000 = 1, plus 1 = 2.
                            // A future etime is raised to 1, and a missing or non-positive etime
                            // shows 0.
                            days = (long) Math.floor((System.currentTimeMillis() - (etime.intValue() * 1000L)) / 86400000L) + 1L;
                            if (days < 1) {
                                days = 1;
                            }
                        }
                        sb.append(days);
                        sb.append("天 / ");
                        if (calendar != null) {
                            // Calendar month (field 2) is 0-based, hence the +1, and field 5 is
                            // the day of month. Both use the device's default time zone, which can
                            // move a birth date near midnight onto a neighbouring day.
                            int month = calendar.get(2) + 1;
                            int day = calendar.get(5);
                            String str = "未知";
                            // The ranges run one after another through the whole year, so every
                            // real month and day matches one branch. For example, month 1 day 19
                            // gives 摩羯座 and month 1 day 20 gives 水瓶座.
                            if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
                                str = "白羊座";
                            } else if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
                                str = "金牛座";
                            } else if ((month == 5 && day >= 21) || (month == 6 && day <= 20)) {
                                str = "双子座";
                            } else if ((month == 6 && day >= 21) || (month == 7 && day <= 22)) {
                                str = "巨蟹座";
                            } else if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
                                str = "狮子座";
                            } else if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
                                str = "处女座";
                            } else if ((month == 9 && day >= 23) || (month == 10 && day <= 23)) {
                                str = "天秤座";
                            } else if ((month == 10 && day >= 24) || (month == 11 && day <= 22)) {
                                str = "天蝎座";
                            } else if ((month == 11 && day >= 23) || (month == 12 && day <= 21)) {
                                str = "射手座";
                            } else if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
                                str = "摩羯座";
                            } else if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
                                str = "水瓶座";
                            } else if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
                                str = "双鱼座";
                            }
                            sb.append(str);
                        } else {
                            sb.append("未知");
                        }
                        infoView.setText(sb.toString());
                    }
                    EditText editText = (EditText) activity.searchDialog.findViewById(R.id.et_search);
                    cardView.setOnClickListener(new ClickActionHandler(activity, editText, 2));
                    if (editText != null) {
                        editText.addTextChangedListener(new SearchTextWatcher(activity, 1));
                    }
                    activity.updateSearchButtonAlpha();
                    ImageView deleteView = (ImageView) contentView.findViewById(R.id.back);
                    if (deleteView != null) {
                        deleteView.setOnClickListener(new FindFriendClickListener(activity, 4));
                    }
                    // When both media permissions are already granted, images load straight away.
                    // Otherwise the permissions are requested, and the same
                    // FolderPermissionCallback type receives the result.
                    if (XXPermissions.isGranted(activity, "android.permission.READ_MEDIA_IMAGES")
                            && XXPermissions.isGranted(activity, "android.permission.READ_MEDIA_VIDEO")) {
                        LivePhotoUtils.loadSdImagesAsync(activity, new FolderPermissionCallback(activity, contentView));
                    } else {
                        XXPermissions.with(activity).permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO").request(new FolderPermissionCallback(activity, contentView));
                    }
                }
                // Each opening clears the selection, hides the delete button, clears the selected
                // image paths and empties the grid, so the sheet starts with nothing selected
                // until the reply arrives.
                activity.selectedIndex = -1;
                ImageView deleteButton = (ImageView) activity.searchDialog.findViewById(R.id.back);
                if (deleteButton != null) {
                    // 8 is View.GONE.
                    deleteButton.setVisibility(8);
                }
                SelectedImagePaths.clear();
                ImageGridAdapter imageGridAdapter = activity.listAdapter;
                if (imageGridAdapter != null) {
                    imageGridAdapter.replaceItems(new ArrayList());
                }
                RecyclerView.Adapter tabAdapter = activity.tabAdapter;
                if (tabAdapter != null) {
                    tabAdapter.notifyDataSetChanged();
                }
                activity.refreshEmptyState();
                EditText inputText = (EditText) activity.searchDialog.findViewById(R.id.et_search);
                if (inputText != null) {
                    inputText.setText("");
                    // The text is cleared and the touch listener is attached again on every
                    // opening.
                    inputText.setOnTouchListener(new ActivityTouchListener(activity, 1));
                }
                activity.searchDialog.show();
                if (activity.searchDialog.getWindow() != null) {
                    // Mode 2 is SOFT_INPUT_STATE_HIDDEN. Together with clearFocus, it keeps the
                    // keyboard closed when the sheet appears.
                    activity.searchDialog.getWindow().setSoftInputMode(2);
                }
                if (inputText != null) {
                    inputText.clearFocus();
                }
                // Posting to the decor view runs this runnable after the current click handling
                // ends and the sheet is queued to show.
                activity.searchDialog.getWindow().getDecorView().post(new NetworkErrorRunnable(activity, 2));
                // No request is sent without a logged-in user.
                if (activity.currentUser == null) {
                    break;
                }
                HashMap hashMap = new HashMap();
                hashMap.put("u_token", activity.currentUser.getU_token());
                hashMap.put("timestamp", AppUtils.getTimestamp());
                // The signature is computed over u_token and timestamp. It goes into the request
                // body and the SIGN header, and the reply is handled by FindFriendCallback type 3,
                // which takes its default branch.
                String sign = AppUtils.createSign(hashMap);
                ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, hashMap));
                Request.Builder builder = (Request.Builder) request.target;
                builder.url("https://api.service.example/shequ/getMyFindFriend");
                builder.header("SIGN", sign);
                request.enqueue(new FindFriendCallback(activity, 3));
                break;
            case 1:
                // Clicks are ignored while loading and within 1000 ms of the last accepted click.
                // lastTime advances only for accepted clicks, so a click 1500 ms after the last
                // accepted one passes and one at 900 ms does not.
                if (!activity.loading) {
                    long now = System.currentTimeMillis();
                    if (now - activity.lastTime >= 1000) {
                        activity.lastTime = now;
                        User user = activity.currentUser;
                        Long vipExpireTime = user == null ? null : user.getVip_expire_time();
                        // Membership counts only when vip_expire_time is later than the current
                        // millisecond clock. A missing user or a missing time counts as expired
                        // and opens the VIP screen instead.
                        if (!((vipExpireTime == null ? 0L : vipExpireTime.longValue()) > System.currentTimeMillis())) {
                            Toast.makeText(activity, "开通会员后可每日刷新推荐", 0).show();
                            activity.startActivity(new Intent(activity, VipActivity.class));
                            break;
                        } else {
                            common.CardDialog.showLoadingDialog(activity);
                            Integer sex = activity.sexFilter;
                            String tabKey = FindFriendActivity.tabKeyForSex(sex);
                            if (sex == null) {
                                // The ids of users already shown are collected so the refresh can
                                // leave them out.
                                HashSet userIds = activity.collectAllUserIds();
                                activity.fetchFindFriends(null, userIds, 10, new CallbackDispatcher(activity, userIds, tabKey, 10));
                                break;
                            } else {
                                HashSet userIds = activity.collectAllUserIds();
                                // The daily store is reset under the FindFriendStore class lock. A
                                // new day wipes every key and records today's date, while the same
                                // day drops only this tab's entry so the new batch can replace it.
                                synchronized (FindFriendStore.class) {
                                    SharedPreferences sharedPreferences = activity.getSharedPreferences("find_friend_daily", 0);
                                    if (!FindFriendStore.todayDate().equals(sharedPreferences.getString("date", ""))) {
                                        sharedPreferences.edit().clear().putString("date", FindFriendStore.todayDate()).apply();
                                    } else {
                                        sharedPreferences.edit().remove(tabKey).apply();
                                    }
                                }
                                // Same as the all-tab refresh (CallbackDispatcher type 10), but the results are kept
                                // under this sex's tab key.
                                activity.fetchFindFriends(sex, userIds, 10, posts -> {
                                    // Posts whose u_id is already shown are dropped, and posts
                                    // with no u_id are kept.
                                    ArrayList<ShequPost> fresh = new ArrayList<>();
                                    for (Object o : posts) {
                                        ShequPost post = (ShequPost) o;
                                        if (post.getU_id() == null || !userIds.contains(post.getU_id())) fresh.add(post);
                                    }
                                    // When nothing new arrives, the load-more and loading
                                    // indicators are stopped. The toast shows only if the filter
                                    // still selects the tab this refresh was for.
                                    if (fresh.isEmpty()) {
                                        activity.recyclerView.finishLoadMore();
                                        common.CardDialog.dismissLoading();
                                        if (tabKey.equals(FindFriendActivity.tabKeyForSex(activity.sexFilter))) {
                                            Toast.makeText(activity, "暂时没有更多推荐啦", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // New posts are saved under the tab key and passed with
                                        // that key to showPostsIfTabMatches.
                                        FindFriendStore.saveDailyRecord(fresh, tabKey, activity);
                                        activity.showPostsIfTabMatches(tabKey, fresh);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
                break;
            case 2:
                // Works as a toggle. A showing popup is dismissed; otherwise a new popup and menu
                // are built on every click.
                if (activity.popupWindow == null || !activity.popupWindow.isShowing()) {
                    View menuView = LayoutInflater.from(activity).inflate(R.layout.bj_layout_dropdown_menu, null);
                    TextView allOption = (TextView) menuView.findViewById(R.id.option_all);
                    TextView maleOption = (TextView) menuView.findViewById(R.id.option_male);
                    TextView femaleOption = (TextView) menuView.findViewById(R.id.option_female);
                    Integer sex = activity.sexFilter;
                    // The option matching sexFilter is drawn in the primary colour and bold (style
                    // 1): null selects the all option, 1 the male option and 2 the female option.
                    boolean allSelected = sex == null;
                    boolean maleSelected = sex != null && sex.intValue() == 1;
                    boolean femaleSelected = activity.sexFilter != null && activity.sexFilter.intValue() == 2;
                    allOption.setTextColor(ContextCompat.getColor(activity, allSelected ? R.color.colorPrimary : R.color.text_main));
                    allOption.setTypeface(null, allSelected ? 1 : 0);
                    maleOption.setTextColor(ContextCompat.getColor(activity, maleSelected ? R.color.colorPrimary : R.color.text_main));
                    maleOption.setTypeface(null, maleSelected ? 1 : 0);
                    femaleOption.setTextColor(ContextCompat.getColor(activity, femaleSelected ? R.color.colorPrimary : R.color.text_main));
                    femaleOption.setTypeface(null, femaleSelected ? 1 : 0);
                    ActionClickListener optionListener = new ActionClickListener(activity, allOption, maleOption, femaleOption, 2);
                    allOption.setOnClickListener(optionListener);
                    maleOption.setOnClickListener(optionListener);
                    femaleOption.setOnClickListener(optionListener);
                    // -2 is WRAP_CONTENT for both sizes. Focusable and outside-touchable let a tap
                    // outside dismiss the popup.
                    activity.popupWindow = new PopupWindow(menuView, -2, -2);
                    activity.popupWindow.setFocusable(true);
                    activity.popupWindow.setOutsideTouchable(true);
                    activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    // The menu is measured without limits so its width is known before showing.
                    // The x offset of button width minus menu width lines up the right edges: a
                    // 120 px button and a 300 px menu give -180.
                    menuView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    activity.popupWindow.showAsDropDown(activity.binding.filterButton, activity.binding.filterButton.getWidth() - menuView.getMeasuredWidth(), 5);
                    break;
                } else {
                    activity.popupWindow.dismiss();
                    break;
                }
            case 3:
                // The activity finishes only when dallaRa does not consume the back action.
                if (!activity.dallaRa.handleBackPressed()) {
                    activity.finish();
                    break;
                }
                break;
            default:
                // The delete prompt appears only when an entry is selected. Case 0 resets
                // selectedIndex to -1 on each opening, and the confirm action goes to
                // FindFriendCallback2 type 2.
                if (activity.selectedIndex >= 0) {
                    final common.CardDialog dialog = common.CardDialog.create(activity);
                    dialog.setTitle("删除搭子信息");
                    dialog.setMessage("确定要删除你的搭子信息吗？删除后不可恢复。");
                    dialog.setConfirmText("删除");
                    dialog.setCancelText("取消");
                    dialog.setConfirmListener(new FindFriendCallback2(activity, 2));
                    dialog.showDialog();
                    break;
                }
                break;
        }
    }
}
