/*
 * Builds a shopping-discount screen from four parts: a themed header whose gradient and two images
 * switch among three theme entries, a horizontal row of four fixed discount entries, a coupon
 * pager filled by showDiscounts, and a horizontal film list. onCreate wires everything in order:
 * it sets up the container transform, binds the views, applies theme 0 without animation, sends
 * two signed POST requests and tries a same-day film cache before falling back to a background
 * load. The static helpers showDiscounts and parseNowPlaying turn raw JSON or HTML into adapter
 * data. cacheFilms and the cache read in onCreate share the "film_cache" preferences through the
 * keys "date" and "json". The auto-scroll task is posted 3 seconds after each onResume and removed
 * in onPause and onDestroy.
 */
package com.galderix.kit.ui.smalltools;

import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;

import com.google.android.material.transition.platform.MaterialContainerTransform;

import com.google.android.material.shape.ShapeAppearanceModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.graphics.drawable.Drawable;

import okhttp3.Request;

import app.background.BackgroundTask;

import app.dispatch.ActionListener;

import androidx.core.content.ContextCompat;


import core.Quadruple;

import app.core.ActionRouter;

import app.screens.HomeViews;

import app.adapter.AnimationEndListener;
import app.adapter.EdgeSpacingDecoration;
import app.adapter.GridSpacingDecoration;
import app.adapter.GradientColorUpdater;
import app.adapter.LayoutSizeListener;
import app.adapter.MovieListUpdater;
import app.adapter.PosterLoader;
import app.adapter.ShoppingClickListener;
import app.adapter.DoubanLoadTask;






import views.ViewFinder;

import animation.ImageSwapAction;

import app.bridge.CallbackAdapter;

import scrolling.ScrollChangeHandler;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.FilmTicketBean;
import com.galderix.kit.bean.ShoppingDiscountBean;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ApiCallback;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingDiscountActivity extends BaseActivity {

    /**
     * Assigned once in onCreate; every method that touches views assumes onCreate has already run.
     */
    public HomeViews binding;
    /**
     * Current gradient ends; the animated branch of selectTheme starts from these values, so they
     * must hold real colors before the first animated call.
     */
    public int startColor;
    public int endColor;
    /**
     * The gradient animation in flight, if any; selectTheme cancels it before starting another,
     * and onDestroy cancels it and drops it.
     */
    public ValueAnimator colorAnimator;

    public MultiTypeAdapter discountAdapter;
    public MultiTypeAdapter filmAdapter;
    public int pageIndex = 0;
    
    /**
     * Carries autoScrollTask; each onResume removes the task and reposts it so it is never queued
     * twice.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final BackgroundTask autoScrollTask = new BackgroundTask(this, 27);
    /**
     * Index into themes of the last applied theme; it only changes when selectTheme gets an
     * in-range position.
     */
    public int currentPosition = 0;
    
    public final Handler listHandler = new Handler(Looper.getMainLooper());
    public String cacheDate;
    
    /**
     * Each entry holds a poster path (first), a background path (second) and two six-digit hex RGB
     * strings (third, fourth) that selectTheme prefixes with "#FF" to get opaque gradient colors.
     */
    public static final Quadruple[] themes = {
        new Quadruple("mt/meituan.png", "mt/meituanbg.png", "FEE735", "FEF397"),
        new Quadruple("jd/jingdong.png", "jd/jingdongbg.png", "FF3837", "FFBEBC"),
        new Quadruple("tb/taobao.png", "tb/taobaobg.png", "FF7B4D", "FFDDBA")
    };

    /**
     * Flattens result.list into one coupon list in reverse: the categories are walked from last to
     * first, and each day's array is also walked from last to first. For example, categories
     * ["a","b"] with list {a:[x], b:[y,z]} yields [z, y, x]. A null result, missing or empty
     * categories, or no collected items all end in the same empty-data message.
     */
    public static void showDiscounts(ShoppingDiscountActivity activity, JSONObject result) {
        if (result == null) {
            activity.showDiscountMessage("暂无优惠数据");
            return;
        }
        JSONArray days = result.optJSONArray("categories");
        if (days == null || days.length() == 0) {
            activity.showDiscountMessage("暂无优惠数据");
            return;
        }
        // When "list" is absent, map is null, so every day is skipped and the empty-list branch
        // below shows the message.
        JSONObject map = result.optJSONObject("list");
        ArrayList<JSONObject> couponList = new ArrayList<>();
        for (int i = days.length() - 1; i >= 0; i--) {
            String day = days.optString(i);
            // Days that have no array under their key are skipped, and so are array entries that
            // are not objects.
            JSONArray arr = map == null ? null : map.optJSONArray(day);
            if (arr == null) {
                continue;
            }
            for (int j = arr.length() - 1; j >= 0; j--) {
                JSONObject item = arr.optJSONObject(j);
                if (item != null) {
                    couponList.add(item);
                }
            }
        }
        if (couponList.isEmpty()) {
            activity.showDiscountMessage("暂无优惠数据");
            return;
        }
        // A fresh local adapter of the app.adapter type; the discountAdapter field, which feeds
        // the discount row, is left untouched.
        app.adapter.MultiTypeAdapter discountAdapter = new app.adapter.MultiTypeAdapter(activity, couponList);
        ((ViewPager2) activity.binding.cardContainer).setAdapter(discountAdapter);
        activity.binding.cardContainer.setVisibility(View.VISIBLE);
        // titleText carries the empty-data message from showDiscountMessage, so it is hidden once
        // real coupons are shown.
        activity.binding.titleText.setVisibility(View.GONE);

        // When getItemCount() is at most 1 the indicator container is hidden. Otherwise it is styled and
        // bound to the same ViewPager2 that received the adapter.
        if (discountAdapter.getItemCount() <= 1) {
            activity.binding.contentContainer.setVisibility(View.GONE);
        } else {
            activity.binding.contentContainer.setVisibility(View.VISIBLE);
            IndicatorView indicator = (IndicatorView) activity.binding.contentContainer;
            int normalColor = ContextCompat.getColor(activity, 2131100546);
            int checkedColor = ContextCompat.getColor(activity, 2131100540);
            indicator.options.normalColor = normalColor;
            indicator.options.checkedColor = checkedColor;
            // The same 6dp width for normal and checked dots keeps every dot the same size; only
            // the color marks the current page, with 4dp between dots.
            float sliderWidth = AppUtils.dpToPx(activity, 6f);
            indicator.options.normalWidth = sliderWidth;
            indicator.options.checkedWidth = sliderWidth;
            float sliderGap = AppUtils.dpToPx(activity, 4f);
            indicator.options.gap = sliderGap;
            indicator.options.slideMode = 3;
            indicator.setupWithViewPager((ViewPager2) activity.binding.cardContainer);
        }
    }

    /**
     * A null or whitespace-only link trims to empty and shows a "coming soon" toast instead of
     * launching anything. NEW_TASK lets a non-activity context start the viewer. Any exception
     * from startActivity, such as no app handling the URI, becomes an "unavailable" toast.
     */
    public static void openLink(Context context, String link) {
        String safeLink = link == null ? "" : link.trim();
        if (safeLink.isEmpty()) {
            Toast.makeText(context, "活动即将上线，敬请期待", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(safeLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "链接暂不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the shimmer placeholder and replaces the film list with a text message; this is the
     * film-side counterpart of showDiscountMessage.
     */
    public final void showFilmMessage(String message) {
        ((ShimmerRecyclerView) binding.listDivider).hideShimmerAdapter();
        binding.listDivider.setVisibility(android.view.View.GONE);
        binding.counterText.setVisibility(android.view.View.VISIBLE);
        binding.counterText.setText(message);
    }

    /**
     * Scans the page text with regular expressions, not an HTML parser. Only the slice from the
     * nowplaying id up to the upcoming id, or to the end if that id is absent, is searched. Each
     * list-item li tag becomes one bean built from its data-* attributes. Missing input or a
     * missing section returns an empty list, never null.
     */
    public static ArrayList<FilmTicketBean> parseNowPlaying(String html) {
        ArrayList<FilmTicketBean> result = new ArrayList<>();
        if (html == null || html.isEmpty()) {
            return result;
        }

        // bounds of the "now playing" section
        int nowPlayingStart = html.indexOf("id=\"nowplaying\"");
        if (nowPlayingStart < 0) {
            return result;
        }
        // The search for the upcoming id starts at the nowplaying match, so an earlier upcoming id
        // cannot cut the slice short or make the substring bounds invert.
        int upcomingStart = html.indexOf("id=\"upcoming\"", nowPlayingStart);
        String nowPlayingHtml = html.substring(nowPlayingStart,
                upcomingStart < 0 ? html.length() : upcomingStart);

        // find li
        java.util.regex.Pattern liPattern = java.util.regex.Pattern.compile(
                "<li\\s[^>]*?class=\"list-item\"[^>]*>");
        java.util.regex.Matcher liMatcher = liPattern.matcher(nowPlayingHtml);

        // Only double-quoted values with word-character keys match; a hyphenated name like
        // data-a-b does not match, and unknown keys fall through the switch and are ignored.
        java.util.regex.Pattern attrPattern = java.util.regex.Pattern.compile("data-(\\w+)=\"([^\"]*)\"");
        java.util.regex.Pattern imgPattern = java.util.regex.Pattern.compile("<img\\s[^>]*?src=\"([^\"]*)\"");

        while (liMatcher.find()) {
            String liTag = liMatcher.group();
            int liEnd = liMatcher.end();

            String title = "", score = "", release = "", director = "", actors = "";
            java.util.regex.Matcher am = attrPattern.matcher(liTag);
            while (am.find()) {
                String key = am.group(1);
                String val = am.group(2);
                switch (key) {
                    case "title": title = val; break;
                    case "score": score = val; break;
                    case "release": release = val; break;
                    case "director": director = val; break;
                    case "actors": actors = val; break;
                }
            }
            // An entry without a data-title is dropped entirely, even if its other attributes are
            // present.
            if (title.isEmpty()) continue;

            // The cover is the first img src within 500 characters after the li tag, clamped to
            // the slice end. For example, liEnd 1000 with a slice length of 1200 searches only
            // characters 1000 to 1200. If no img is found there, the cover is an empty string.
            int end = Math.min(nowPlayingHtml.length(), liEnd + 500);
            String after = nowPlayingHtml.substring(liEnd, end);
            java.util.regex.Matcher im = imgPattern.matcher(after);
            String coverUrl = im.find() ? im.group(1) : "";

            // Empty, "0" and "0.0" scores display as blank, so "7.5" shows while "0" shows
            // nothing; the raw score is still passed separately.
            String shownScore = !score.isEmpty() && !score.equals("0") && !score.equals("0.0") ? score : "";
            // A non-empty release value gets the 年 suffix appended; an empty one stays empty.
            String year = release.isEmpty() ? "" : release + "年";

            // The cache read in onCreate rebuilds beans with this same argument order from the
            // values cacheFilms writes.
            result.add(new FilmTicketBean(title, coverUrl, shownScore,
                    score, year, director, actors));
        }
        return result;
    }

    /**
     * Formats the local date as an eight-digit year-month-day key. Calendar months are zero-based,
     * hence the +1, so month index 0 becomes "01". The key changes at local midnight, which
     * expires the film cache.
     */
    public static String todayDateKey() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        java.util.Locale locale = java.util.Locale.getDefault();
        return String.format(locale, "%04d%02d%02d",
                cal.get(java.util.Calendar.YEAR),
                cal.get(java.util.Calendar.MONTH) + 1,
                cal.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /**
     * Overwrites both cache keys together, stamping them with today's key, so onCreate only reuses
     * the list on the same local day. apply() writes asynchronously. If any put throws, nothing is
     * written and the previous cache remains.
     */
    public final void cacheFilms(ArrayList<FilmTicketBean> data) {
        try {
            org.json.JSONArray arr = new org.json.JSONArray();
            for (FilmTicketBean b : data) {
                org.json.JSONObject o = new org.json.JSONObject();
                o.put("name", b.getName());
                o.put("posterUrl", b.getPosterUrl());
                o.put("screenType", b.getScreenType());
                o.put("score", b.getScore());
                o.put("releaseDate", b.getReleaseDate());
                o.put("director", b.getDirector());
                o.put("mainActor", b.getMainActor());
                arr.put(o);
            }
            getSharedPreferences("film_cache", MODE_PRIVATE)
                    .edit()
                    .putString("date", todayDateKey())
                    .putString("json", arr.toString())
                    .apply();
        } catch (JSONException ignored) {
        }
    }

    /**
     * Hides the coupon pager and shows the message in its place; showDiscounts reverses this when
     * there is data.
     */
    public final void showDiscountMessage(String message) {
        binding.cardContainer.setVisibility(View.GONE);
        binding.titleText.setVisibility(View.VISIBLE);
        binding.titleText.setText(message);
    }

    /**
     * Out-of-range positions return before any state changes. Without animation, the gradient,
     * poster and background are set at once. With animation, the gradient blends from the stored
     * colors to the new ones over 500ms, the poster slides right before being replaced, and the
     * background shrinks before being swapped.
     */
    public final void selectTheme(int position, boolean animate) {
        if (position < 0 || position >= themes.length) {
            return;
        }
        currentPosition = position;
        Quadruple theme = themes[position];

        int newStart = Color.parseColor("#FF" + (String) theme.third);
        int newEnd = Color.parseColor("#FF" + (String) theme.fourth);

        // Cancelling first keeps two animators from writing the same gradient at once.
        if (colorAnimator != null && colorAnimator.isRunning()) {
            colorAnimator.cancel();
        }

        if (!animate) {
            // The stored colors are updated right away here, because this branch has no animation
            // to report an end.
            AppUtils.setGradientBackground(binding.toolbarRow, GradientDrawable.Orientation.TL_BR, new int[]{newStart, newEnd});
            startColor = newStart;
            endColor = newEnd;
        } else {
            // The old colors are captured before the animator starts, so the blend begins from
            // whatever theme was last stored.
            int oldStart = startColor;
            int oldEnd = endColor;
            ArgbEvaluator evaluator = new ArgbEvaluator();
            colorAnimator = ValueAnimator.ofFloat(0f, 1f);
            colorAnimator.setDuration(500);
            colorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            colorAnimator.addUpdateListener(new GradientColorUpdater(this, evaluator, oldStart, newStart, oldEnd, newEnd));
            colorAnimator.addListener(new AnimationEndListener(this, newStart, newEnd));
            colorAnimator.start();
        }

        String posterUrl = "https://cdn.toolbox.example/upload/shopping_discount/" + (String) theme.first;
        String bgUrl = "https://cdn.toolbox.example/upload/shopping_discount/" + (String) theme.second;
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.DATA;

        // The non-animated branch resets translation, and later scale, in case a cancelled
        // animated switch left the image offset or shrunk.
        if (!animate) {
            ((ImageView) binding.pagerView).setTranslationX(0f);
            Glide.with(this)
                    .load(posterUrl)
                    .diskCacheStrategy(cacheStrategy)
                    .transition(DrawableTransitionOptions.withCrossFade(0))
                    .into((ImageView) binding.pagerView);
        } else {
            RequestBuilder<Drawable> posterRequest = Glide.with(this)
                    .load(posterUrl)
                    .diskCacheStrategy(cacheStrategy);
            // Preloading fetches the poster into Glide's cache while the slide-out runs, so
            // PosterLoader can show it quickly at the end.
            posterRequest.preload();
            android.widget.ImageView posterView = (ImageView) binding.pagerView;
            // Before layout, the width is 0, so a fallback of 120dp is converted to pixels and
            // used as the slide distance.
            float slideDistance = posterView.getWidth() > 0 ? posterView.getWidth() : AppUtils.dpToPx(this, 120f);
            // A cancelled ViewPropertyAnimator skips its end action, so rapid theme switches do
            // not stack several PosterLoader runs.
            posterView.animate().cancel();
            posterView.animate()
                    .translationX(slideDistance)
                    .setDuration(250)
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(new PosterLoader(this, posterUrl, posterView, slideDistance))
                    .start();
        }

        if (!animate) {
            ((ImageView) binding.bottomBar).setScaleX(1f);
            ((ImageView) binding.bottomBar).setScaleY(1f);
            Glide.with(this)
                    .load(bgUrl)
                    .diskCacheStrategy(cacheStrategy)
                    .transition(DrawableTransitionOptions.withCrossFade(0))
                    .into((ImageView) binding.bottomBar);
        } else {
            RequestBuilder<Drawable> bgRequest = Glide.with(this)
                    .load(bgUrl)
                    .diskCacheStrategy(cacheStrategy);
            // This is the same preload pattern as the poster: the fetch overlaps the 250ms shrink
            // before ImageSwapAction runs.
            bgRequest.preload();
            android.widget.ImageView bottomBar = (ImageView) binding.bottomBar;
            bottomBar.animate().cancel();
            bottomBar.animate()
                    .scaleX(0.8f)
                    .scaleY(0.8f)
                    .setDuration(250)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(new ImageSwapAction(this, bgUrl, bottomBar, 2))
                    .start();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing through the transition plays the return container transform instead of closing
        // at once.
        super.supportFinishAfterTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content-transition feature must be requested before super.onCreate and
        // setContentView add content to the window.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        View rootForShared = findViewById(android.R.id.content);
        // Naming the content root lets the shared-element transition pair it with the element of
        // the same name on the launching screen.
        rootForShared.setTransitionName("shared_element_taobao_root");
        setEnterSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        getWindow().setSharedElementsUseOverlay(false);
        // The enter and return transitions mirror each other; see createSharedTransition.
        getWindow().setSharedElementEnterTransition(createSharedTransition(true));
        getWindow().setSharedElementReturnTransition(createSharedTransition(false));
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);

        // Bind the layout's views and fail on the first one that is missing
        View view = getLayoutInflater().inflate(2131558473, null, false);
        View backgroundView = ViewFinder.findChild(2131361970, view);
        ImageView headerImage = (ImageView) ViewFinder.findChild(2131362207, view);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewFinder.findChild(2131362216, view);
        IndicatorView indicatorView = (IndicatorView) ViewFinder.findChild(2131362627, view);
        ImageView firstThemeImage = (ImageView) ViewFinder.findChild(2131362637, view);
        ImageView secondThemeImage = (ImageView) ViewFinder.findChild(2131362638, view);
        MaterialCardView firstCard = (MaterialCardView) ViewFinder.findChild(2131362956, view);
        ImageView decorImage = (ImageView) ViewFinder.findChild(2131362984, view);
        RecyclerView discountList = (RecyclerView) ViewFinder.findChild(2131363117, view);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewFinder.findChild(2131363126, view);
        ShimmerRecyclerView filmList = (ShimmerRecyclerView) ViewFinder.findChild(2131363196, view);
        NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChild(2131363233, view);
        MaterialCardView secondCard = (MaterialCardView) ViewFinder.findChild(2131363458, view);
        RelativeLayout firstRow = (RelativeLayout) ViewFinder.findChild(2131363483, view);
        RelativeLayout secondRow = (RelativeLayout) ViewFinder.findChild(2131363484, view);
        TextView firstLabel = (TextView) ViewFinder.findChild(2131363623, view);
        TextView secondLabel = (TextView) ViewFinder.findChild(2131363651, view);
        TextView thirdLabel = (TextView) ViewFinder.findChild(2131363652, view);
        MaterialCardView thirdCard = (MaterialCardView) ViewFinder.findChild(2131363814, view);
        RelativeLayout bottomRow = (RelativeLayout) ViewFinder.findChild(2131363881, view);
        ViewPager2 couponPager = (ViewPager2) ViewFinder.findChild(2131363886, view);
        // Reports the first missing view in declaration order; 0 means every lookup succeeded.
        int missingId = backgroundView == null ? 2131361970
                : headerImage == null ? 2131362207
                : collapsingToolbar == null ? 2131362216
                : indicatorView == null ? 2131362627
                : firstThemeImage == null ? 2131362637
                : secondThemeImage == null ? 2131362638
                : firstCard == null ? 2131362956
                : decorImage == null ? 2131362984
                : discountList == null ? 2131363117
                : refreshLayout == null ? 2131363126
                : filmList == null ? 2131363196
                : scrollView == null ? 2131363233
                : secondCard == null ? 2131363458
                : firstRow == null ? 2131363483
                : secondRow == null ? 2131363484
                : firstLabel == null ? 2131363623
                : secondLabel == null ? 2131363651
                : thirdLabel == null ? 2131363652
                : thirdCard == null ? 2131363814
                : bottomRow == null ? 2131363881
                : couponPager == null ? 2131363886
                : 0;
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(missingId)));
        }
        RelativeLayout rootView = (RelativeLayout) view;
        binding = new HomeViews(rootView, backgroundView, headerImage, indicatorView, firstThemeImage,
                secondThemeImage, discountList, filmList, scrollView, firstRow, secondRow, firstLabel,
                secondLabel, thirdLabel, bottomRow, couponPager);
        setContentView(rootView);
        // Top padding equal to the status bar height keeps content below it.
        AppUtils.setPadding(binding.rootLayout, 0, AppUtils.getStatusBarHeight(this), 0, 0);
        // The colors are seeded from theme 0 before selectTheme runs, so startColor and endColor
        // are valid even before any animated switch.
        Quadruple firstTheme = themes[0];
        startColor = Color.parseColor("#FF" + (String) firstTheme.third);
        endColor = Color.parseColor("#FF" + (String) firstTheme.fourth);
        selectTheme(0, false);

        binding.iconView.setOnClickListener(new ShoppingClickListener(this, 0));

        //discounts
        ((RecyclerView) binding.separator).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) binding.separator).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // 20dp at the row edges and 10dp between items.
        int edgeSpace = AppUtils.dpToPx(this, 20f);
        int itemSpace = AppUtils.dpToPx(this, 10f);
        ((RecyclerView) binding.separator).addItemDecoration(new EdgeSpacingDecoration(edgeSpace, itemSpace));

        // The discount row is built from four fixed local entries, not from the network.
        ShoppingDiscountBean mt = new ShoppingDiscountBean("美团外卖", "meituan", 2131755082, Color.parseColor("#ffe40e"), "18", null);
        ShoppingDiscountBean tb = new ShoppingDiscountBean("淘宝闪购", "taobao", 2131755133, Color.parseColor("#fe5100"), "15", null);
        ShoppingDiscountBean jd = new ShoppingDiscountBean("京东外卖", "jd", 2131755068, Color.parseColor("#ff0403"), "20", null);
        ShoppingDiscountBean dd = new ShoppingDiscountBean("滴滴打车", "didi", 2131755040, Color.parseColor("#ff6201"), "12", null);

        java.util.ArrayList<ShoppingDiscountBean> list = new java.util.ArrayList<>(java.util.Arrays.asList(mt, tb, jd, dd));
        discountAdapter = new MultiTypeAdapter(this, list, 7);
        discountAdapter.extra = new ActionListener(this, 4);
        ((RecyclerView) binding.separator).setAdapter(discountAdapter);

        java.util.HashMap discountParams = new java.util.HashMap<>();
        // The returned string both goes into the request body and is sent as the "sign" header, so
        // both must come from the same call.
        String discountSign = I0_2.r("timestamp", discountParams, discountParams);
        ApiCallback discountCall = ApiCallback.postJson(AppUtils.buildRequestBody(discountSign, discountParams));
        // The builder's URL and header must be set before enqueue, which sends the request.
        Request.Builder discountRequest = (Request.Builder) discountCall.target;
        discountRequest.url("https://api.toolbox.example/function/god_coupon");
        discountRequest.addHeader("sign", discountSign);
        discountCall.enqueue(new ActionRouter(this, 14));
        //discounts end

        //film
        ((ShimmerRecyclerView) binding.listDivider).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ((ShimmerRecyclerView) binding.listDivider).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        int filmSpace = AppUtils.dpToPx(this, 10f);
        ((ShimmerRecyclerView) binding.listDivider).addItemDecoration(new GridSpacingDecoration(filmSpace, 0));
        filmAdapter = new MultiTypeAdapter(this, new ShoppingClickListener(this, 1));
        ((ShimmerRecyclerView) binding.listDivider).setAdapter(filmAdapter);
        ((TextView) binding.indicatorView).setOnClickListener(new ShoppingClickListener(this, 2));
        ((ShimmerRecyclerView) binding.listDivider).showShimmerAdapter();
        binding.counterText.setVisibility(android.view.View.GONE);
        // The cache is used only when its stored date equals today's key and its JSON is
        // non-empty. A JSONException at any entry leaves cachedFilms null, so the code falls back
        // to the network load.
        ArrayList<FilmTicketBean> cachedFilms = null;
        try {
            android.content.SharedPreferences sp = getSharedPreferences("film_cache", MODE_PRIVATE);
            String cacheDate = sp.getString("date", "");
            if (cacheDate.equals(todayDateKey())) {
                String cacheJson = sp.getString("json", "");
                if (!cacheJson.isEmpty()) {
                    org.json.JSONArray arr = new org.json.JSONArray(cacheJson);
                    ArrayList<FilmTicketBean> list2 = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        org.json.JSONObject o = arr.getJSONObject(i);
                        list2.add(new FilmTicketBean(
                                o.optString("name"), o.optString("posterUrl"),
                                o.optString("screenType"), o.optString("score"),
                                o.optString("releaseDate"), o.optString("director"),
                                o.optString("mainActor")));
                    }
                    cachedFilms = list2;
                }
            }
        } catch (org.json.JSONException ignored) {
        }
        // A non-empty cached list is handed to the main-thread handler. Otherwise, DoubanLoadTask
        // runs on a new thread so the load stays off the UI thread.
        if (cachedFilms != null && !cachedFilms.isEmpty()) {
            listHandler.post(new MovieListUpdater(this, cachedFilms, 0));
        } else {
            new Thread(new DoubanLoadTask(this, 1)).start();
        }
        //film end
        java.util.HashMap couponParams = new java.util.HashMap<>();
        String couponSign = I0_2.r("timestamp", couponParams, couponParams);
        String couponJson = AppUtils.buildRequestBody(couponSign, couponParams);
        // titleText is hidden while coupons load; showDiscountMessage shows it again only on empty
        // data.
        binding.titleText.setVisibility(View.GONE);
        ApiCallback couponCall = ApiCallback.postJson(couponJson);
        Request.Builder couponRequest = (Request.Builder) couponCall.target;
        couponRequest.url("https://api.toolbox.example/function/coupon_center");
        couponRequest.addHeader("sign", couponSign);
        couponCall.enqueue(new CallbackAdapter(this, 14));
        binding.toolbarRow.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this, 0));

        ((NestedScrollView) binding.footerLine).setOnScrollChangeListener(new ScrollChangeHandler(this));
    }

    /**
     * All three container colors are the same surface color, so only the shape visibly morphs.
     * Entering goes from 25dp rounded corners to square; returning goes from square back to
     * rounded. For example, at display density 2.0, 25dp is 50px.
     */
    public final MaterialContainerTransform createSharedTransition(boolean enter) {
        MaterialContainerTransform transition = new MaterialContainerTransform(this, enter);
        int surfaceColor = ContextCompat.getColor(this, 2131100532);
        transition.setContainerColor(surfaceColor);
        transition.setStartContainerColor(surfaceColor);
        transition.setEndContainerColor(surfaceColor);
        transition.addTarget(android.R.id.content);
        transition.setDuration(450);
        float cornerInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());

        // Rounded shape with 25dp corners
        ShapeAppearanceModel shapeAppearanceModel2 = ShapeAppearanceModel.builder().setAllCornerSizes(cornerInPx).build();

        // Shape without rounded corners
        ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCornerSizes(0.0f).build();

        if (enter) {
            transition.setStartShapeAppearanceModel(shapeAppearanceModel2);
        } else {
            transition.setStartShapeAppearanceModel(shapeAppearanceModel);
        }
        if (enter) {
            transition.setEndShapeAppearanceModel(shapeAppearanceModel);
            return transition;
        }
        transition.setEndShapeAppearanceModel(shapeAppearanceModel2);
        return transition;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the task before posting keeps repeated resumes from queuing the auto-scroll
        // task more than once.
        mainHandler.removeCallbacks(autoScrollTask);
        mainHandler.postDelayed(autoScrollTask, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the auto-scroll and the image animations while paused keeps their end actions
        // from running in the background.
        mainHandler.removeCallbacks(autoScrollTask);
        binding.pagerView.animate().cancel();
        binding.bottomBar.animate().cancel();
    }

    @Override
    public void onStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isFinishing()) {
            Bundle outState = new Bundle();
            new android.app.Instrumentation().callActivityOnSaveInstanceState(this, outState);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The task and the animator are both stopped before destruction so neither touches the
        // released views afterwards.
        mainHandler.removeCallbacks(autoScrollTask);
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
        super.onDestroy();
    }
}
