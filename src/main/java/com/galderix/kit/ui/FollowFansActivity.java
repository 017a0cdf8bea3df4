/*
 * Shows a paged list of users, either the accounts a user follows or that user's fans, with
 * pull-to-refresh and load-more. onCreate checks the required views, builds the binding, reads the
 * "type", "u_id" and "title" intent extras, sets the header title, attaches
 * FollowFansRefreshListener instances, resets page to 1 and calls loadList. loadList signs a POST
 * with the stored phone, password, optional u_id, page and size 20, picks the endpoint from type,
 * and passes the reply to NetworkResponseCallback along with the refresh layout and list it was
 * given. onDestroy unregisters the adapter's networkCallback from UserManager.
 */
package com.galderix.kit.ui;

import androidx.core.view.ViewCompat;

import com.google.gson.Gson;

import okhttp3.Request;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.UserListAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import views.ViewLookup;
import listener.DismissListener;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowFansActivity extends BaseActivity {
    public static final int INITIAL_VALUE;
    public UserListAdapter adapter;
    public final Gson gson = new Gson();
    public com.xiaomi.push.service.V_2 binding;
    /**
     * 1-based page number sent by loadList; onCreate resets it to 1 before the first load.
     */
    public int page = 1;
    public ArrayList userList;

    /**
     * 0 selects the followed-accounts endpoint and any other value the fans endpoint; a missing
     * extra gives 1, which means fans.
     */
    public int type;
    /**
     * Only values above 0 are sent as u_id; a missing extra gives 0, so the parameter is left out.
     */
    public int uId;

    static {
        INITIAL_VALUE = 0;
    }

    /**
     * With no stored user it sends nothing and ends both refresh and load-more as successful, so
     * the indicators stop. A null phone or password is sent as an empty string, so both keys are
     * always present. The boolean is passed unchanged to NetworkResponseCallback.
     */
    public final void loadList(SmartRefreshLayout smartRefreshLayout, ShimmerRecyclerView shimmerRecyclerView, boolean z) {
        User loadUser = new UserManager(this).loadUser();
        if (loadUser == null) {
            smartRefreshLayout.finishRefresh(true);
            smartRefreshLayout.finishLoadMore(true);
            return;
        }
        String string = loadUser.getPhone() == null ? "" : loadUser.getPhone();
        String string2 = loadUser.getPassword() == null ? "" : loadUser.getPassword();
        HashMap hashMap = new HashMap();
        hashMap.put("phone", string);
        hashMap.put("password", string2);
        // u_id goes in as a string, while page and size go in as numbers.
        if (uId > 0) {
            hashMap.put("u_id", String.valueOf(uId));
        }
        hashMap.put("page", this.page);
        hashMap.put("size", 20);
        hashMap.put("timestamp", AppUtils.getTimestamp());
        // The signature covers every parameter added above, so anything added after this line
        // would be left unsigned.
        String sign = AppUtils.createSign(hashMap);
        String jSONParams = AppUtils.buildRequestBody(sign, hashMap);
        String str = "/user/getfans";
        // Only type 0 switches from /user/getfans to /user/getattention.
        if (type == 0) {
            str = "/user/getattention";
        }
        ApiCallback request = ApiCallback.postJson(jSONParams);
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.app.example" + str);
        builder.addHeader("sign", sign);
        request.enqueue(new NetworkResponseCallback(this, smartRefreshLayout, shimmerRecyclerView, z, 0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = getLayoutInflater().inflate(2131558450, null, false);
        // Holds the id of the view being looked up, reported if it is missing.
        int i = 2131362207;
        ImageView imageView = (ImageView) ViewLookup.findChildViewById(2131362207, inflate);
        if (imageView != null) {
            i = 2131362777;
            if ((LottieAnimationView) ViewLookup.findChildViewById(2131362777, inflate) != null) {
                RelativeLayout relativeLayout = (RelativeLayout) inflate;
                i = 2131362918;
                NestedScrollView nestedScrollView = (NestedScrollView) ViewLookup.findChildViewById(2131362918, inflate);
                if (nestedScrollView != null) {
                    i = 2131363117;
                    ShimmerRecyclerView shimmerRecyclerView = (ShimmerRecyclerView) ViewLookup.findChildViewById(2131363117, inflate);
                    if (shimmerRecyclerView != null) {
                        i = 2131363126;
                        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) ViewLookup.findChildViewById(2131363126, inflate);
                        if (smartRefreshLayout != null) {
                            i = 2131363496;
                            if ((LinearLayout) ViewLookup.findChildViewById(2131363496, inflate) != null) {
                                binding = new com.xiaomi.push.service.V_2(relativeLayout, imageView, nestedScrollView, shimmerRecyclerView, smartRefreshLayout, 5);
                                AppUtils.setupStatusBar(this);
                                setContentView((RelativeLayout) binding.b);
                                // This lookup goes through the activity's content, so it must come
                                // after setContentView.
                                View fixed = findViewById(2131362792);
                                DismissListener dismissListener = new DismissListener(9);
                                ViewCompat.setOnApplyWindowInsetsListener(fixed, dismissListener);
                                type = getIntent().getIntExtra("type", 1);
                                uId = getIntent().getIntExtra("u_id", 0);
                                String stringExtra = getIntent().getStringExtra("title");
                                // The title view is found by its "title" tag, with a fallback to
                                // the header's second child when that child is a TextView. If
                                // neither exists the title is left as laid out. A non-empty
                                // "title" extra wins, and otherwise the text depends on type.
                                TextView textView = (TextView) findViewById(2131363496).findViewWithTag("title");
                                if (textView == null) {
                                    ViewGroup viewGroup = (ViewGroup) findViewById(2131363496);
                                    if (viewGroup.getChildCount() >= 2 && (viewGroup.getChildAt(1) instanceof TextView)) {
                                        textView = (TextView) viewGroup.getChildAt(1);
                                    }
                                }
                                if (textView != null) {
                                    if (stringExtra != null && !stringExtra.isEmpty()) {
                                        textView.setText(stringExtra);
                                    } else {
                                        textView.setText(type == 0 ? "我的关注" : "我的粉丝");
                                    }
                                }
                                ((ImageView) binding.c).setOnClickListener(new ActionClickListener(this, 6));
                                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) binding.f;
                                ShimmerRecyclerView listView = (ShimmerRecyclerView) binding.e;
                                // The shimmer placeholder is shown before the first request goes
                                // out.
                                listView.showShimmerAdapter();
                                refreshLayout.setOnRefreshListener(new FollowFansRefreshListener(this, refreshLayout, listView));
                                refreshLayout.setOnLoadMoreListener(new FollowFansRefreshListener(this, refreshLayout, listView));
                                // page is reset to 1 right before the first load, so the first
                                // request is always page 1.
                                page = 1;
                                loadList((SmartRefreshLayout) binding.f, (ShimmerRecyclerView) binding.e, true);
                                return;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        // adapter may still be null here, which the check covers. When it is set, its
        // networkCallback is removed from UserManager and the field is dropped before
        // super.onDestroy runs.
        UserListAdapter userListAdapter = adapter;
        if (userListAdapter != null) {
            UserManager.removeListener(userListAdapter.networkCallback);
            adapter = null;
        }
        super.onDestroy();
    }
}
