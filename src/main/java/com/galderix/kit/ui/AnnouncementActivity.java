/*
 * Shows a paged list of announcements with pull-to-refresh and load-more. onCreate binds the
 * views, wires both refresh listeners and calls loadPage, which posts a signed request for the
 * current page. showAnnouncements and finishLoading are static entry points that apply a loaded
 * page or a failure to the activity's page counter, list and adapter. Loading page 1 also records
 * the newest announcement time in shared preferences. parseTimeSeconds turns an array or text
 * timestamp into epoch seconds.
 */
package com.galderix.kit.ui;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import okhttp3.Request;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xiaomi.push.service.V_2;
import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Announcement;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.NoticeBadgeUtils;

import views.ViewFinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;

public class AnnouncementActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public V_2 binding;
    public MultiTypeAdapter adapter;
    /**
     * Backing list shared with the adapter: page 1 replaces both the list and the adapter, and
     * later pages append to this list in place.
     */
    public ArrayList announcements;
    /**
     * 1-based page number sent by loadPage; finishLoading steps it back after a failed later page.
     */
    public int page = 1;
    public final Gson gson = new Gson();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        View root = getLayoutInflater().inflate(2131558433, null, false);

        // Look up every required view; the last id tried names the missing one
        int missingId = 2131362207;
        ImageView backButton = (ImageView) ViewFinder.findChildViewById(2131362207, root);
        if (backButton != null) {
            missingId = 2131362777;
            // Some ids are only checked for presence and are not kept in the binding.
            if ((LottieAnimationView) ViewFinder.findChildViewById(2131362777, root) != null) {
                RelativeLayout rootLayout = (RelativeLayout) root;
                missingId = 2131362914;
                NestedScrollView emptyView = (NestedScrollView) ViewFinder.findChildViewById(2131362914, root);
                if (emptyView != null) {
                    missingId = 2131363117;
                    ShimmerRecyclerView recyclerView = (ShimmerRecyclerView) ViewFinder.findChildViewById(2131363117, root);
                    if (recyclerView != null) {
                        missingId = 2131363126;
                        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewFinder.findChildViewById(2131363126, root);
                        if (refreshLayout != null) {
                            missingId = 2131363374;
                            View statusBarSpace = ViewFinder.findChildViewById(2131363374, root);
                            if (statusBarSpace != null) {
                                missingId = 2131363496;
                                if ((RelativeLayout) ViewFinder.findChildViewById(2131363496, root) != null) {
                                    missingId = 2131363491;
                                    if ((LinearLayout) ViewFinder.findChildViewById(2131363491, root) != null) {
                                        // The binding is built only after every lookup above has
                                        // succeeded.
                                        binding = new V_2(rootLayout, backButton, emptyView, recyclerView, refreshLayout, statusBarSpace);
                                        setContentView(rootLayout);

                                        // Setup status bar height
                                        ((View) binding.f).getLayoutParams().height = AppUtils.getStatusBarHeight(this);
                                        ((View) binding.f).requestLayout();

                                        ((ImageView) binding.b).setOnClickListener(new ActionClickListener(this, 1));

                                        ((ShimmerRecyclerView) binding.d).setLayoutManager(new LinearLayoutManager(this));
                                        ((ShimmerRecyclerView) binding.d).setItemViewCacheSize(20);
                                        // Change animations are turned off so that items updated
                                        // in place do not cross-fade.
                                        RecyclerView.ItemAnimator animator = ((ShimmerRecyclerView) binding.d).getItemAnimator();
                                        if (animator instanceof SimpleItemAnimator) {
                                            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                                        }

                                        // Refresh and load-more each get their own
                                        // AnnouncementCallback bound to this activity.
                                        SmartRefreshLayout refresh = (SmartRefreshLayout) binding.e;
                                        refresh.setOnRefreshListener(new AnnouncementCallback(this));
                                        refresh.setOnLoadMoreListener(new AnnouncementCallback(this));

                                        // The first page is requested as soon as the views are
                                        // wired.
                                        loadPage();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; missingId then holds the id of that view.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Parameters are signed before the body is built, so any new parameter must be added before
     * createSign runs. The signature is passed to buildRequestBody and also sent as the sign
     * header. A pageSize of 10 matches the short-page threshold in showAnnouncements.
     */
    public final void loadPage() {
        HashMap params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", 10);
        params.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        // The request's target is a Request.Builder, which is given the URL and header before the
        // call is enqueued.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.app.example/announcement/list");
        builder.addHeader("sign", sign);
        request.enqueue(new AnnouncementCallback(this));
    }

    public static void showAnnouncements(AnnouncementActivity activity, ArrayList announcements) {
        // Fewer than 10 items marks the last page, matching pageSize in loadPage.
        boolean showTip = announcements.size() < 10;
        // Results for page 1 leave the load-more state unchanged here.
        if (showTip && activity.page > 1) {
            ((SmartRefreshLayout) activity.binding.e).finishLoadMoreWithNoMoreData();
            ((SmartRefreshLayout) activity.binding.e).setEnableLoadMore(false);
        } else if (activity.page > 1) {
            ((SmartRefreshLayout) activity.binding.e).finishLoadMore(true);
            ((SmartRefreshLayout) activity.binding.e).setEnableLoadMore(true);
        }

        // An empty first page installs an empty adapter and swaps the list for the empty view.
        if (announcements.isEmpty() && activity.page == 1) {
            activity.announcements = new ArrayList();
            activity.adapter = new MultiTypeAdapter(activity, activity.announcements);
            ((ShimmerRecyclerView) activity.binding.d).setAdapter(activity.adapter);
            ((ShimmerRecyclerView) activity.binding.d).hideShimmerAdapter();
            ((ShimmerRecyclerView) activity.binding.d).setVisibility(View.GONE);
            ((NestedScrollView) activity.binding.c).setVisibility(View.VISIBLE);
        } else {
            ((ShimmerRecyclerView) activity.binding.d).setVisibility(View.VISIBLE);
            ((NestedScrollView) activity.binding.c).setVisibility(View.GONE);
            
            if (activity.page == 1) {
                int maxSeconds = 0;
                // Takes the newest timeSeconds on the page and skips null values; if every value
                // is null, 0 is stored.
                for (Announcement announcement : (ArrayList<Announcement>) announcements) {
                    if (announcement.getTimeSeconds() != null) {
                        maxSeconds = Math.max(maxSeconds, announcement.getTimeSeconds().intValue());
                    }
                }
                // Remember the newest announcement time as seen and clear the badge
                Context applicationContext = activity.getApplicationContext();
                applicationContext.getApplicationContext().getSharedPreferences("notice_badge", 0).edit()
                        .putLong("announce_seen_ts", maxSeconds).apply();
                NoticeBadgeUtils.lastUpdateTime = 0L;
                
                // Page 1 copies the results into a fresh list and adapter, so a refresh drops all
                // earlier pages.
                activity.announcements = new ArrayList<>();
                activity.announcements.addAll(announcements);
                activity.adapter = new MultiTypeAdapter(activity, activity.announcements);
                // The adapter's extra is set to a FollowFansCallback only here; the adapter for an
                // empty first page gets none.
                activity.adapter.extra = new FollowFansCallback(activity);
                ((ShimmerRecyclerView) activity.binding.d).setAdapter(activity.adapter);
                ((ShimmerRecyclerView) activity.binding.d).hideShimmerAdapter();
            } else {
                // Later pages append and notify only the new range: with 10 items already shown
                // and 4 new ones, this calls notifyItemRangeInserted(10, 4), and since 4 is under
                // 10, load-more was already disabled above.
                int oldSize = activity.announcements.size();
                activity.announcements.addAll(announcements);
                activity.adapter.notifyItemRangeInserted(oldSize, announcements.size());
            }
        }
    }

    /**
     * Failure path: refresh and load-more both end as failed.
     */
    public static void finishLoading(AnnouncementActivity activity) {
        ((SmartRefreshLayout) activity.binding.e).finishRefresh(0, false, null);
        ((SmartRefreshLayout) activity.binding.e).finishLoadMore(false);
        // A failed later page rolls page back by one, for example from 3 to 2, so page again names
        // the last page that loaded; a failed first page shows the empty view.
        if (activity.page > 1) {
            activity.page--;
        } else {
            ((ShimmerRecyclerView) activity.binding.d).hideShimmerAdapter();
            ((ShimmerRecyclerView) activity.binding.d).setVisibility(View.GONE);
            ((NestedScrollView) activity.binding.c).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts either a JSONArray of year, month, day, hour, minute and second, where missing
     * trailing entries default to month and day 1 and a time of 0, or text holding a
     * dash-separated date, optionally followed by T or a space and a colon-separated time. Months
     * are 1-based in both forms. The result is in seconds since the epoch, using the device's
     * default time zone. Null, empty text, fewer than three date parts, year 0 or any parse error
     * return 0.
     */
    public static Integer parseTimeSeconds(AnnouncementActivity activity, Object timeObj) {
        try {
            if (timeObj == null) {
                return 0;
            }
            
            int year = 0, month = 1, day = 1;
            int hour = 0, minute = 0, second = 0;
            
            if (timeObj instanceof JSONArray) {
                JSONArray arr = (JSONArray) timeObj;
                year = arr.length() > 0 ? arr.optInt(0) : 0;
                month = arr.length() > 1 ? arr.optInt(1) : 1;
                day = arr.length() > 2 ? arr.optInt(2) : 1;
                hour = arr.length() > 3 ? arr.optInt(3) : 0;
                minute = arr.length() > 4 ? arr.optInt(4) : 0;
                second = arr.length() > 5 ? arr.optInt(5) : 0;
            } else {
                String timeStr = timeObj.toString().trim();
                if (timeStr.isEmpty()) {
                    return 0;
                }
                
                // Everything from the first dot on is cut off, which drops fractional seconds,
                // before the date and time are split.
                if (timeStr.contains(".")) {
                    timeStr = timeStr.substring(0, timeStr.indexOf('.'));
                }
                
                String datePart = timeStr;
                if (timeStr.contains("T")) {
                    datePart = timeStr.split("T")[0];
                } else if (timeStr.contains(" ")) {
                    datePart = timeStr.split(" ")[0];
                }
                
                String[] dateParts = datePart.split("-");
                if (dateParts.length < 3) {
                    return 0;
                }
                year = Integer.parseInt(dateParts[0]);
                month = Integer.parseInt(dateParts[1]);
                day = Integer.parseInt(dateParts[2]);
                
                // Time fields are read only when a T or space separator is present; otherwise the
                // time stays at midnight. A piece that is not a plain number, such as a trailing
                // zone letter, makes parseInt throw, and the method returns 0.
                if (timeStr.contains("T") || timeStr.contains(" ")) {
                    String timePart = timeStr.contains("T") ? timeStr.split("T")[1] : timeStr.split(" ")[1];
                    String[] timeParts = timePart.split(":");
                    hour = timeParts.length > 0 ? Integer.parseInt(timeParts[0]) : 0;
                    minute = timeParts.length > 1 ? Integer.parseInt(timeParts[1]) : 0;
                    second = timeParts.length > 2 ? Integer.parseInt(timeParts[2]) : 0;
                }
            }
            
            // Year 0, whether from a zero or empty first array entry, is treated as no time.
            if (year == 0) {
                return 0;
            }
            
            Calendar cal = Calendar.getInstance();
            // Calendar months are 0-based, hence month - 1. Milliseconds are cleared because
            // getInstance starts from the current time, so the result holds whole seconds of the
            // given fields only.
            cal.set(year, month - 1, day, hour, minute, second);
            cal.set(Calendar.MILLISECOND, 0);
            
            // Milliseconds divided by 1000 are narrowed to int.
            return (int) (cal.getTimeInMillis() / 1000L);
            
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dropping the binding releases this field's references to the activity's views.
        binding = null;
    }
}
