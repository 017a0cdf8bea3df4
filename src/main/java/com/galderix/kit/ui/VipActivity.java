/*
 * Membership purchase screen: it builds the view binding, shows the user's avatar, name and VIP
 * expiry, lists VIP plans and payment methods from the cached AppConfig, and points the pay button
 * at the selected plan. onCreate must finish binding before loadPayMethods, refreshPlans and
 * refreshVipStatus run, because all three write to binding. A plan choice flows through
 * VipPlanSelectListener into selectedSku and updatePayButton, and the payment choice is kept in
 * selectedPayType. queryOrderStatus posts a signed order query and hands the response to
 * ActivityResponseCallback.
 */
package com.galderix.kit.ui;

import com.google.gson.Gson;

import com.bumptech.glide.Glide;

import okhttp3.Request;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ActionClickListener3;
import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.adapter.VipPlanAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.bean.PayType;
import com.galderix.kit.bean.User;
import com.galderix.kit.bean.VipPlan;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.core.content.ContextCompat;
import screens.VipBinding;
import scroll.NavColorListener;
import views.ViewLookup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VipActivity extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;

    public VipBinding binding;
    /**
     * Not read or written by any of the methods shown here.
     */
    public int selectedIndex = DEFAULT_INDEX;
    public UserManager userManager;

    /**
     * refreshPlans replaces this adapter's plans and selectedIndex in place and then notifies it.
     */
    public final VipPlanAdapter planAdapter = new VipPlanAdapter(0);
    public MultiTypeAdapter payTypeAdapter;

    // 内部支付方式列表 {type, name, selected}，初始为空，
    // loadPayMethods() 中根据系统配置填充
    public final ArrayList<PayType> payTypes = new ArrayList<>();
    // 当前选中的支付方式 type，默认为空，
    // loadPayMethods() 中兜底为第一个可用支付方式
    public String selectedPayType;
    // 当前选中套餐的 sku
    public String selectedSku;

    /**
     * queryOrderStatus clears this flag when it returns early without a user token.
     */
    public boolean isQueryingOrder = false;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Gson gson = new Gson();
    /**
     * SimpleDateFormat keeps mutable state, so this shared instance should be used from one thread
     * at a time.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        // The layout is inflated without a parent; its root is later cast to RelativeLayout.
        View view = getLayoutInflater().inflate(2131558483, null, false);

        // 绑定布局控件，缺少任一控件时抛出异常
        int missingId;
        // Each lookup stores its id in missingId before checking for null, so a break leaves the
        // id of the first missing view for the exception after the block.
        bind:
        {
            missingId = 2131362207;
            ImageView backButton = (ImageView) ViewLookup.find(2131362207, view);
            if (backButton == null) break bind;
            missingId = 2131362216;
            // These views are only checked for presence and are not kept in the binding.
            if ((CollapsingToolbarLayout) ViewLookup.find(2131362216, view) == null) break bind;
            missingId = 2131362527;
            ImageView avatarImage = (ImageView) ViewLookup.find(2131362527, view);
            if (avatarImage == null) break bind;
            missingId = 2131362530;
            if ((ClassicsHeader) ViewLookup.find(2131362530, view) == null) break bind;
            missingId = 2131362736;
            View highlightOne = ViewLookup.find(2131362736, view);
            if (highlightOne == null) break bind;
            missingId = 2131362737;
            View highlightTwo = ViewLookup.find(2131362737, view);
            if (highlightTwo == null) break bind;
            missingId = 2131362738;
            View highlightThree = ViewLookup.find(2131362738, view);
            if (highlightThree == null) break bind;
            missingId = 2131362739;
            View highlightFour = ViewLookup.find(2131362739, view);
            if (highlightFour == null) break bind;
            missingId = 2131362740;
            View highlightFive = ViewLookup.find(2131362740, view);
            if (highlightFive == null) break bind;
            missingId = 2131362741;
            View highlightSix = ViewLookup.find(2131362741, view);
            if (highlightSix == null) break bind;
            missingId = 2131362887;
            TextView userNameText = (TextView) ViewLookup.find(2131362887, view);
            if (userNameText == null) break bind;
            missingId = 2131362984;
            ImageView decorImage = (ImageView) ViewLookup.find(2131362984, view);
            if (decorImage == null) break bind;
            missingId = 2131362996;
            RecyclerView payTypeList = (RecyclerView) ViewLookup.find(2131362996, view);
            if (payTypeList == null) break bind;
            missingId = 2131362997;
            TextView payTypeTitle = (TextView) ViewLookup.find(2131362997, view);
            if (payTypeTitle == null) break bind;
            missingId = 2131363117;
            RecyclerView planList = (RecyclerView) ViewLookup.find(2131363117, view);
            if (planList == null) break bind;
            missingId = 2131363126;
            if ((SmartRefreshLayout) ViewLookup.find(2131363126, view) == null) break bind;
            missingId = 2131363233;
            NestedScrollView scrollView = (NestedScrollView) ViewLookup.find(2131363233, view);
            if (scrollView == null) break bind;
            missingId = 2131363355;
            MaterialCardView payButton = (MaterialCardView) ViewLookup.find(2131363355, view);
            if (payButton == null) break bind;
            missingId = 2131363359;
            View payButtonBackground = ViewLookup.find(2131363359, view);
            if (payButtonBackground == null) break bind;
            missingId = 2131363361;
            TextView payButtonText = (TextView) ViewLookup.find(2131363361, view);
            if (payButtonText == null) break bind;
            missingId = 2131363385;
            TextView vipStatusText = (TextView) ViewLookup.find(2131363385, view);
            if (vipStatusText == null) break bind;
            missingId = 2131363466;
            TextView toolbarTitle = (TextView) ViewLookup.find(2131363466, view);
            if (toolbarTitle == null) break bind;
            missingId = 2131363483;
            RelativeLayout topBar = (RelativeLayout) ViewLookup.find(2131363483, view);
            if (topBar == null) break bind;
            missingId = 2131363484;
            RelativeLayout headerLayout = (RelativeLayout) ViewLookup.find(2131363484, view);
            if (headerLayout == null) break bind;
            missingId = 2131363875;
            TextView agreementText = (TextView) ViewLookup.find(2131363875, view);
            if (agreementText == null) break bind;
            missingId = 2131363879;
            if ((MaterialCardView) ViewLookup.find(2131363879, view) == null) break bind;
            missingId = 2131363881;
            LinearLayoutCompat contentLayout = (LinearLayoutCompat) ViewLookup.find(2131363881, view);
            if (contentLayout == null) break bind;

            RelativeLayout root = (RelativeLayout) view;
            binding = new VipBinding(root, backButton, avatarImage,
                    highlightOne, highlightTwo, highlightThree, highlightFour, highlightFive,
                    highlightSix, userNameText, decorImage, payTypeList, payTypeTitle,
                    planList, scrollView, payButton, payButtonBackground, payButtonText,
                    vipStatusText, toolbarTitle, topBar, headerLayout, agreementText,
                    contentLayout);
            setContentView(root);

            // Gives topBar a top margin equal to the status bar height.
            AppUtils.setMargins(binding.topBar, 0, AppUtils.getStatusBarHeight(binding.root.getContext()), 0, 0);
            // The back button's clicks go to ActionClickListener with action 9.
            binding.backButton.setOnClickListener(new ActionClickListener(this, 9));

            // Each array holds one entry per text segment, so all five arguments describe the same
            // two segments in order; VipCallbacks is passed as the click handler.
            CharSequence spForProtocol = AppUtils.buildSpannable(
                    this,
                    new int[]{getColor(R.color.grey_333a43), getColor(2131100470)},
                    new int[]{12, 12},
                    new boolean[]{false, false},
                    new String[]{"· 开通会员代表接受 ", "《会员服务协议》"},
                    new VipCallbacks(this)

            );
            binding.agreementText.setText(spForProtocol);
            // LinkMovementMethod is needed for clickable spans in the text to react to taps; the
            // transparent highlight color hides the tap highlight.
            binding.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            binding.agreementText.setHighlightColor(getColor(R.color.transparent));

            userManager = new UserManager(this);

            // 设置 顶栏偏移
            int statusBarHeight = AppUtils.getStatusBarHeight(this);
            int toolbarHeight = AppUtils.dpToPx(this, 43.0F);
            // For example, a 24 px status bar plus 43 dp at density 2 (86 px) puts contentLayout
            // 110 px down.
            int topInset = statusBarHeight + toolbarHeight;
            AppUtils.setMargins(binding.contentLayout, 0, topInset, 0, 0);

            // 设置头像
            Glide.with(this)
                    .load(userManager.loadUser().getHeadimg())
                    .into(binding.avatarImage);
            binding.userNameText.setText(userManager.loadUser().getName());
            NavColorListener scrollListener = new NavColorListener();
            scrollListener.activity = this;
            scrollListener.startOffset = 0;
            // fadeDistance is in pixels, converted from 60 dp.
            scrollListener.fadeDistance = AppUtils.dpToPx(this, 60.0F);
            // 去掉透明度，只保留 RGB
            scrollListener.color = ContextCompat.getColor(getApplicationContext(), 2131100559) & 0xffffff;
            binding.scrollView.setOnScrollChangeListener(scrollListener);

            // Shows the status from the locally stored user straight away, before fetchUser's
            // callback returns.
            refreshVipStatus();
            userManager.fetchUser(new VipCallbacks(this));

            // The same TL_BR color pair is applied to the pay button background and to all six
            // highlight views.
            GradientDrawable.Orientation o = GradientDrawable.Orientation.TL_BR;
            int[] colors = new int[]{getColor(R.color.mascot_gradient_start), getColor(2131100470)};
            AppUtils.setGradientBackground(binding.payButtonBackground, o, colors);
            AppUtils.setGradientBackground(binding.highlightFive, o, colors);
            AppUtils.setGradientBackground(binding.highlightOne, o, colors);
            AppUtils.setGradientBackground(binding.highlightTwo, o, colors);
            AppUtils.setGradientBackground(binding.highlightThree, o, colors);
            AppUtils.setGradientBackground(binding.highlightFour, o, colors);
            AppUtils.setGradientBackground(binding.highlightSix, o, colors);

            LinearLayoutManager vipPlanLayoutManager = (new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));
            binding.planList.setLayoutManager(vipPlanLayoutManager);
            binding.planList.setNestedScrollingEnabled(false);

            // attachToRecyclerView throws IllegalStateException if the list already has an
            // OnFlingListener; the catch swallows that and any other failure, leaving the list
            // without snapping.
            LinearSnapHelper vipPlanSnapHelper = (new LinearSnapHelper());
            try {
                vipPlanSnapHelper.attachToRecyclerView(binding.planList);
            } catch (Exception ignored) {
            }

            binding.planList.setAdapter(planAdapter);
            int basePadding = AppUtils.dpToPx(this, 20.0F);
            int baseRMargin = AppUtils.dpToPx(this, 10.0F);
            // Turning clip-to-padding off lets plan cards scroll through the 20 dp start padding
            // and the 10 dp end padding.
            binding.planList.setClipToPadding(false);
            binding.planList.setPaddingRelative(basePadding, 0, baseRMargin, 0);

            // Must be set before refreshPlans, which reads clickListener to apply the initial
            // selection.
            planAdapter.clickListener = new VipPlanSelectListener(this);

            // 支付方式初始化
            GridLayoutManager paymentGridLayoutManager = new GridLayoutManager(this, 2);
            binding.payTypeList.setLayoutManager(paymentGridLayoutManager);
            binding.payTypeList.setNestedScrollingEnabled(false);
            // Created before loadPayMethods runs, so its null check passes and the adapter is
            // notified of the filled list.
            payTypeAdapter = new MultiTypeAdapter(this, payTypes, 8);
            binding.payTypeList.setAdapter(payTypeAdapter);
            payTypeAdapter.extra = new VipCallbacks(this);

            // 支付方式基本信息初始化
            loadPayMethods();

            // Uses only the cached config; with no cache, the pay text is disabled and shows an
            // error message.
            refreshPlans();

            // 获取配置
            ConfigCallback configCallback = new ConfigCallback(this, 2);
            AppConfigManager.fetch(getApplicationContext(), configCallback, false);
            return;
        }
        // Reached only when a break fires; getResourceName turns missingId into a readable
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    // 加载可用的支付方式，并选择默认项
    public final void loadPayMethods() {
        // If the cache, its system map or the pay_methods entry is missing, the methods list stays
        // empty.
        AppConfig cached = AppConfigManager.getCachedConfig(this);
        ArrayList<String> methods = new ArrayList<>();
        if (cached != null && cached.system != null) {
            Object methodsObj = cached.system.get("pay_methods");
            // A value that is not a List is ignored; each non-null entry is converted with
            // String.valueOf, so non-string entries still become strings.
            if (methodsObj instanceof List) {
                for (Object o : (List<?>) methodsObj) {
                    if (o != null) {
                        methods.add(String.valueOf(o));
                    }
                }
            }
        }
        payTypes.clear();
        // Only alipay and wechat are recognized; other names are dropped, config order is kept,
        // and a repeated name adds a repeated entry.
        for (String method : methods) {
            if ("alipay".equals(method)) {
                payTypes.add(new PayType("alipay", "支付宝"));
            } else if ("wechat".equals(method)) {
                payTypes.add(new PayType("wechat", "微信支付"));
            }
        }

        boolean hasMethods = !payTypes.isEmpty();
        binding.payTypeList.setVisibility(hasMethods ? View.VISIBLE : View.GONE);
        binding.payTypeTitle.setVisibility(hasMethods ? View.VISIBLE : View.GONE);

        // 默认选中
        if (hasMethods) {
            // Keeps the previous choice if it is still offered, otherwise falls back to the first
            // entry; for example, a previous wechat with config [alipay] ends with alipay
            // selected.
            boolean matched = false;
            if (selectedPayType != null) {
                for (PayType pt : payTypes) {
                    if (selectedPayType.equals(pt.getType())) {
                        pt.setSelected(true);
                        matched = true;
                        break;
                    }
                }
            }
            if (!matched) {
                payTypes.get(0).setSelected(true);
                selectedPayType = payTypes.get(0).getType();
            }
        } else {
            // With no methods offered the choice is cleared, so code reading selectedPayType must
            // handle null.
            selectedPayType = null;
        }

        // Skips the notify when the adapter has not been created yet.
        if (payTypeAdapter != null) {
            payTypeAdapter.notifyDataSetChanged();
        }
    }

    public final void refreshPlans() {
        AppConfig cached = AppConfigManager.getCachedConfig(this);
        // With no cache, or when hasVip is false, the pay text is disabled and faded, and the plan
        // list is left as it was.
        if (cached == null || !cached.hasVip()) {
            binding.payButtonText.setEnabled(false);
            binding.payButtonText.setAlpha(0.5f);
            binding.payButtonText.setText("获取会员价失败，请稍后再试");
            return;
        }
        // newList: 新的卡片信息；oldChoice: 上次选中的卡片的sku
        List<VipPlan> newList = cached.vip;
        String oldChoice = selectedSku;
        // Works on the adapter's own list, so clear and addAll replace the plans on screen in
        // place.
        ArrayList plans = planAdapter.plans;
        plans.clear();
        if (newList != null) {
            plans.addAll(newList);
        }
        // 选中逻辑：
        // 1. 上次选中的 sku 仍存在：选中它（该项目可能在新列表中的其他位置）
        // 2. 否则选中第一个爆款（hot == 1）项目
        // 3. 都没有时：列表不少于 3 项选中第二项，否则选中第一项
        int prefer = -1;
        if (!TextUtils.isEmpty(oldChoice)) {
            for (int i = 0; i < plans.size(); i++) {
                VipPlan plan = (VipPlan) plans.get(i);
                if (oldChoice.equals(plan.getSku())) {
                    prefer = i;
                    break;
                }
            }
        }
        if (prefer < 0) {
            for (int i = 0; i < plans.size(); i++) {
                VipPlan plan = (VipPlan) plans.get(i);
                if (plan.getHot() == 1) {
                    prefer = i;
                    break;
                }
            }
        }
        // For example, three plans with no saved sku and no hot plan give prefer 1, two plans give
        // 0, and an empty list keeps -1.
        if (prefer < 0 && !plans.isEmpty()) {
            prefer = plans.size() >= 3 ? 1 : 0;
        }
        // -1 leaves the adapter with no selected plan.
        planAdapter.selectedIndex = prefer;
        planAdapter.notifyDataSetChanged();

        // 自动处理选中项
        if (prefer >= 0) {
            // Writes selectedSku and updates the pay button through listener.activity; this step
            // is skipped when no listener is set.
            VipPlanSelectListener listener = (VipPlanSelectListener) planAdapter.clickListener;
            if (listener != null) {
                VipPlan p = (VipPlan) plans.get(prefer);
                VipActivity target = listener.activity;
                target.selectedSku = p.getSku();
                target.updatePayButton(p);
            }
        }

        int cm = planAdapter.selectedIndex;
        VipPlan plan = null;
        if (cm >= 0 && cm < planAdapter.plans.size()) {
            plan = (VipPlan) planAdapter.plans.get(cm);
        }
        if (plan != null) {
            updatePayButton(plan);
        }
    }

    /**
     * Re-enables and unfades the pay text after a failed refreshPlans and replaces the pay click
     * listener, so a click acts on the plan shown most recently; for example, price 68 and title X
     * give "￥68 立即开通X".
     */
    public final void updatePayButton(VipPlan plan) {
        binding.payButtonText.setEnabled(true);
        binding.payButtonText.setAlpha(1f);
        String price = plan.formatPrice();
        String title = plan.getTitle();
        binding.payButtonText.setText("￥" + price + " 立即开通" + title);
        binding.payButton.setOnClickListener(new ActionClickListener3(this, plan, 7));
    }

    /**
     * A null manager, user or expiry, or an expiry at or before now, shows not subscribed; an
     * expiry at or beyond the fixed cutoff shows lifetime; anything else shows the expiry day.
     */
    public final void refreshVipStatus() {
        User user = userManager == null ? null : userManager.loadUser();
        Long expireTime = user == null ? null : user.getVip_expire_time();
        // Expiry values are compared as epoch milliseconds against this clock reading.
        long now = System.currentTimeMillis();
        String text;
        if (expireTime == null || expireTime <= now) {
            text = "暂未开通会员";
        } else if (expireTime >= 65910240000000L) {
            text = "已开通终身会员";
        } else {
            text = "会员到期时间：" + dateFormat.format(new Date(expireTime));
        }
        binding.vipStatusText.setText(text);
    }

    /**
     * Sends u_token, out_trade_no and timestamp, signed by createSign, in the JSON body, with the
     * sign in the SIGN header; action and outTradeNo are handed to ActivityResponseCallback with
     * the response.
     */
    public final void queryOrderStatus(final int action, final String outTradeNo) {
        User user = userManager.loadUser();
        // Without a token no request is sent and isQueryingOrder is set to false.
        if (user == null || user.getU_token() == null) {
            isQueryingOrder = false;
            return;
        }
        Map<String, Object> params = new HashMap<>();
        String u_token = user.getU_token();
        params.put("u_token", u_token);
        params.put("out_trade_no", outTradeNo);
        String timestamp = AppUtils.getTimestamp();
        params.put("timestamp", timestamp);
        // The sign covers only the params already in the map, so any new param must be added
        // before this line.
        String sign = AppUtils.createSign(params);
        ApiCallback callback = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        // The builder held by the callback is cast and given the url and header before enqueue
        // sends the request.
        Request.Builder request = (Request.Builder) callback.target;
        request.url("https://api.service.example/pay/order/query");
        request.header("SIGN", sign);

        ActivityResponseCallback rc = new ActivityResponseCallback(this, action, outTradeNo);
        callback.enqueue(rc);
    }
}
