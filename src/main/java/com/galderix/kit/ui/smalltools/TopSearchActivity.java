/*
 * Shows a full-screen page that opens from a shared element with a rounded-to-square container
 * transform. It binds a fixed set of views from an inflated layout and styles the header and
 * gradients. It then fills three horizontal lists from the shared JSON in App.weatherJson,
 * fetching that JSON first with a signed POST when it is not already loaded. Back navigation and
 * the return transition reverse the shape change, and onStop runs a manual state save on newer
 * Android versions.
 */
package com.galderix.kit.ui.smalltools;

import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;

import com.google.android.material.transition.platform.MaterialContainerTransform;

import com.google.android.material.shape.ShapeAppearanceModel;

import okhttp3.Request;

import app.dispatch.ClickDispatcher;
import app.dispatch.DispatchRunnable;



import app.core.DispatchAdapter;

import views.ViewFinder;

import app.screens.HomeViews;

import app.message2.PostLayoutManager;

import app.adapter.ClickRouter;
import app.adapter.AppBarOffsetListener;

import android.app.Instrumentation;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.App;
import com.galderix.kit.adapter.HomeSectionAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ApiCallback;

import java.util.HashMap;

import org.json.JSONObject;


public class TopSearchActivity extends BaseActivity {

    /**
     * Set once in onCreate after every required view is found; loadHomeContent reads it, so it
     * must not run before onCreate has bound the views.
     */
    public HomeViews binding;
    /**
     * Assigned 0 in the static initializer at the end of the class.
     */
    public static final int DEFAULT_FLAGS;

    @Override
    public final void onBackPressed() {
        // Plays the shared-element return transition before finishing, instead of closing at once.
        supportFinishAfterTransition();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setupStatusBar(this);
        // Must come before super.onCreate and setContentView; the window does not accept feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

        View root = findViewById(android.R.id.content);
        // The transition below targets android.R.id.content, so this name is what pairs the root
        // with the launching screen's shared element.
        root.setTransitionName("shared_element_hot_root");
        setEnterSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        // Draws the shared element inside this window's own view tree rather than in the window
        // overlay.
        getWindow().setSharedElementsUseOverlay(false);

        Window w = getWindow();
        w.setSharedElementEnterTransition(createSharedElementTransition(true));
        w.setSharedElementReturnTransition(createSharedElementTransition(false));
        super.onCreate(savedInstanceState);

        // Bind the layout's views, failing on the first one that is missing
        View view = getLayoutInflater().inflate(2131558479, null, false);
        // Stays null unless the labeled block reaches its end; any break leaves it null and leads
        // to the exception below.
        HomeViews viewBinding = null;
        // Updated before each lookup, so on a break it holds the ID that was not found, and the
        // error message names that first missing view.
        int missingId;
        bind:
        {
            missingId = 2131361904;
            AppBarLayout appBarLayout = (AppBarLayout) ViewFinder.findChildViewById(missingId, view);
            if (appBarLayout == null) break bind;
            missingId = 2131362188;
            RecyclerView firstRecycler = (RecyclerView) ViewFinder.findChildViewById(missingId, view);
            if (firstRecycler == null) break bind;
            missingId = 2131362320;
            RecyclerView secondRecycler = (RecyclerView) ViewFinder.findChildViewById(missingId, view);
            if (secondRecycler == null) break bind;
            missingId = 2131362509;
            RelativeLayout firstLayout = (RelativeLayout) ViewFinder.findChildViewById(missingId, view);
            if (firstLayout == null) break bind;
            missingId = 2131362716;
            ImageView firstImage = (ImageView) ViewFinder.findChildViewById(missingId, view);
            if (firstImage == null) break bind;
            missingId = 2131362719;
            // This view and those checked at 114, 116 and 118 must exist, but they are not passed
            // to the binding.
            if ((LinearLayout) ViewFinder.findChildViewById(missingId, view) == null) break bind;
            missingId = 2131362912;
            RecyclerView thirdRecycler = (RecyclerView) ViewFinder.findChildViewById(missingId, view);
            if (thirdRecycler == null) break bind;
            missingId = 2131363173;
            RelativeLayout secondLayout = (RelativeLayout) ViewFinder.findChildViewById(missingId, view);
            if (secondLayout == null) break bind;
            missingId = 2131363466;
            if ((TextView) ViewFinder.findChildViewById(missingId, view) == null) break bind;
            missingId = 2131363477;
            if ((LinearLayoutCompat) ViewFinder.findChildViewById(missingId, view) == null) break bind;
            missingId = 2131363496;
            if ((RelativeLayout) ViewFinder.findChildViewById(missingId, view) == null) break bind;
            missingId = 2131363497;
            CardView firstCard = (CardView) ViewFinder.findChildViewById(missingId, view);
            if (firstCard == null) break bind;
            missingId = 2131363498;
            ImageView secondImage = (ImageView) ViewFinder.findChildViewById(missingId, view);
            if (secondImage == null) break bind;
            missingId = 2131363499;
            View overlayView = ViewFinder.findChildViewById(missingId, view);
            if (overlayView == null) break bind;
            missingId = 2131363500;
            CardView secondCard = (CardView) ViewFinder.findChildViewById(missingId, view);
            if (secondCard == null) break bind;
            missingId = 2131363501;
            ImageView thirdImage = (ImageView) ViewFinder.findChildViewById(missingId, view);
            if (thirdImage == null) break bind;
            missingId = 2131363495;
            TextView firstText = (TextView) ViewFinder.findChildViewById(missingId, view);
            if (firstText == null) break bind;
            missingId = 2131363512;
            TextView secondText = (TextView) ViewFinder.findChildViewById(missingId, view);
            if (secondText == null) break bind;
            viewBinding = new HomeViews((LinearLayoutCompat) view, appBarLayout, firstRecycler, secondRecycler,
                    firstLayout, firstImage, thirdRecycler, secondLayout, firstCard,
                    secondImage, overlayView, secondCard, thirdImage, firstText,
                    secondText);
        }
        if (viewBinding == null) {
            // Fails fast with the resource name of the missing view rather than letting a later
            // null dereference hide which one is absent.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        binding = viewBinding;
        setContentView(view);

        AppUtils.setupStatusBar(this);
        // Gives the header a top margin equal to the status bar height, so it sits below the
        // status bar.
        AppUtils.setMargins((RelativeLayout) binding.headerView, 0, AppUtils.getStatusBarHeight(this), 0, 0);

        // Colors are spaced evenly at 0, 0.25, 0.5, 0.75 and 1. The top half is therefore solid
        // dark, it blends to white between 0.5 and 0.75, and the bottom quarter is white.
        AppUtils.setGradientBackground(binding.rootLayout, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF424242, 0xFF424242, 0xFF424242, 0xFFFFFFFF, 0xFFFFFFFF});

        // Fades from fully transparent to black with alpha 0x60 (96 of 255, about 38%) toward the
        // bottom.
        AppUtils.setGradientBackground(binding.footerLine, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00FFFFFF, 0x60000000});

        binding.iconView.setOnClickListener(new ClickDispatcher(this, 4));
        binding.iconView.post(new DispatchRunnable(this, 6));
        ((AppBarLayout) binding.contentContainer).addOnOffsetChangedListener(new AppBarOffsetListener(this, 0));
        // Fetch the data from the server unless it is already loaded
        if (App.weatherJson == null) {
            HashMap<String, String> map = new HashMap<>();
            // The same sign value goes into the request body and into the "sign" header.
            String sign = I0_2.r("timestamp", map, map);
            ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, map));
            Request.Builder builder = (Request.Builder) request.target;
            builder.url("https://api.toolbox.example/function/top_search_database");
            builder.addHeader("sign", sign);
            // The response is handed to the DispatchAdapter; this method does not call
            // loadHomeContent on this path.
            request.enqueue(new DispatchAdapter(this, 13));
        } else {
            // The JSON is already in memory, so the lists are filled at once with no request.
            loadHomeContent();
        }

    }

    public final void loadHomeContent() {
        // Requires App.weatherJson to be non-null and to hold a "home" object; otherwise
        // optJSONObject returns null and the next line throws.
        JSONObject home = App.weatherJson.optJSONObject("home");

        // optString returns an empty string for a missing key, so a missing "img" or "logo" gives
        // Glide an empty path instead of throwing.
        Glide.with((LinearLayoutCompat) binding.toolbarRow).load(home.optString("img")).into((ImageView) binding.bottomBar);
        Glide.with((LinearLayoutCompat) binding.toolbarRow).load(home.optString("logo")).into((ImageView) binding.pagerView);
        binding.counterText.setText(home.optString("title"));

        ((CardView) binding.cardContainer).setOnClickListener(new ClickRouter(this, home, 1));
        ((RecyclerView) binding.indicatorView).setLayoutManager(new PostLayoutManager(RecyclerView.HORIZONTAL, 2, false));
        ((RecyclerView) binding.indicatorView).setAdapter(new HomeSectionAdapter(((LinearLayoutCompat) binding.toolbarRow).getContext(), App.weatherJson.optJSONArray("json_new")));

        ((RecyclerView) binding.separator).setLayoutManager(new PostLayoutManager(RecyclerView.HORIZONTAL, 3, false));
        ((RecyclerView) binding.separator).setAdapter(new HomeSectionAdapter(((LinearLayoutCompat) binding.toolbarRow).getContext(), App.weatherJson.optJSONArray("json_chinese")));

        ((RecyclerView) binding.listDivider).setLayoutManager(new PostLayoutManager(RecyclerView.HORIZONTAL, 4, false));
        ((RecyclerView) binding.listDivider).setAdapter(new HomeSectionAdapter(((LinearLayoutCompat) binding.toolbarRow).getContext(), App.weatherJson.optJSONArray("json_developer")));

    }


    /**
     * Builds a shape-changing transform for the content root. Entering, the root morphs from 25dp
     * rounded corners to square; returning, it goes from square back to rounded.
     */
    public final MaterialContainerTransform createSharedElementTransition(boolean entering) {
        final MaterialContainerTransform transitionSet = new MaterialContainerTransform(this, entering);
        // All three container colors are identical, so only the shape and bounds animate, with no
        // color fade.
        transitionSet.setContainerColor(0xFFF7F4FB);
        transitionSet.setStartContainerColor(0xFFF7F4FB);
        transitionSet.setEndContainerColor(0xFFF7F4FB);
        transitionSet.addTarget(android.R.id.content);


        transitionSet.setDuration(450);

        // Converts 25dp to pixels for the current screen; at a density of 2.0 this gives 50px.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                getResources().getDisplayMetrics());


        // Shape with rounded corners
        ShapeAppearanceModel startShapeAppearanceModel;
        {
            startShapeAppearanceModel = ShapeAppearanceModel.builder().setAllCornerSizes(radius).build();
        }

        // Shape with square corners
        ShapeAppearanceModel endShapeAppearanceModel;
        {
            endShapeAppearanceModel = ShapeAppearanceModel.builder().setAllCornerSizes(0f).build();
        }
        if (entering) {
            transitionSet.setStartShapeAppearanceModel(startShapeAppearanceModel);
            transitionSet.setEndShapeAppearanceModel(endShapeAppearanceModel);
        } else {
            transitionSet.setStartShapeAppearanceModel(endShapeAppearanceModel);
            transitionSet.setEndShapeAppearanceModel(startShapeAppearanceModel);
        }
        return transitionSet;
    }

    @Override
    public final void onStop() {
        // Applies only on Android 10 (API 29) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Save the instance state by hand while the activity is not finishing
            if (!isFinishing()) {
                // Calls the activity's save-instance-state path directly into a fresh Bundle. That
                // Bundle is not stored or passed anywhere else in this method.
                final Instrumentation i = new Instrumentation();
                final Bundle outState = new Bundle();
                i.callActivityOnSaveInstanceState(this, outState);
            }
        }
        // Called after the manual save, so that save runs before the activity's normal stop
        // handling.
        super.onStop();
    }

    static {
        DEFAULT_FLAGS = 0;
    }
}
