/*
 * Shows a weather screen that grows out of a rounded card on entry and shrinks back into one on
 * return, with a header, a list and a line chart. onCreate sets up the window transitions before
 * super.onCreate, inflates the layout into a WeatherViews holder, styles the chart, shows a
 * touch-blocking overlay and schedules deferredTask. It then starts location, or asks for location
 * permission first. startLocation arms a 5-second timeout and parks a callback on the App object;
 * if the location client cannot be built, that callback is taken back at once and a refresh task
 * is posted. fetchWeather sends a signed request built from static App fields. onStop and
 * onDestroy clear the parked callback and stop location.
 */
package com.galderix.kit.ui.smalltools;

import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;

import com.google.android.material.transition.platform.MaterialContainerTransform;

import com.google.android.material.shape.ShapeAppearanceModel;

import okhttp3.Request;

import app.background.BackgroundTask;

import androidx.core.content.ContextCompat;

import app.color.MediaTask;


import views.ViewFinder;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import app.adapter.AppBarOffsetListener;
import app.adapter.AxisValueFormatter;
import app.adapter.BlockingTouchListener;
import app.adapter.TransitionEndListener;
import app.adapter.WeatherRefreshTask;
import app.dispatch.ActionListener;
import app.widget.DelegateHolder;

import chart.format.LabelFormatter;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.Transition;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.github.mikephil.charting.charts.LineChart;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.App;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.base.CstAppbarLayout;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherActivity extends BaseActivity {

	public static final int DEFAULT_MODE = 0;

	/**
	 * Holder for the inflated views, assigned in onCreate; it is null before then, which
	 * setOverlayVisible checks.
	 */
	public WeatherViews binding;

	/**
	 * Created on the first call to setOverlayVisible(true) and reused after that, so the root gets
	 * at most one overlay.
	 */
	public View overlayView;
	public final ArrayList items = new ArrayList<>();
	/**
	 * Bound to the main looper, so every task posted here runs on the UI thread; onDestroy removes
	 * the two delayed tasks from it.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());

	public boolean loading = false;

	/** Posted 5 seconds after each location request starts. */
	public final BackgroundTask timeoutTask =
		new BackgroundTask(this, 28);

	/** Posted 900 ms after the screen is created. */
	public final WeatherRefreshTask deferredTask =
		new WeatherRefreshTask(this, 0);

	/**
	 * runOnUiThread runs the MediaTask right away when called on the UI thread and posts it
	 * otherwise, so any thread may call this.
	 */
	public static void showMessage(WeatherActivity activity, String message) {
		activity.runOnUiThread(new MediaTask(activity, message, 1));
	}

	/**
	 * Entering morphs from 25dp corners to square corners; returning swaps the two shapes, so the
	 * screen shrinks back into a rounded card. The same container color is used at the start and
	 * end, so only the shape changes.
	 */
	public final MaterialContainerTransform createSharedTransition(boolean isEnter) {
		MaterialContainerTransform transition = new MaterialContainerTransform(this, isEnter);
		int container = ContextCompat.getColor(this, 2131100533);
		transition.setContainerColor(container);
		transition.setStartContainerColor(container);
		transition.setEndContainerColor(container);
		transition.setScrimColor(Color.TRANSPARENT);
		// Targets the content root, the view that onCreate gives the shared-element transition
		// name.
		transition.addTarget(android.R.id.content);
		transition.setDuration(450L);
		// Converts 25dp to pixels for the current screen; at a density of 3.0 this gives 75px.
		float radius =
			TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				25.0F,
				getResources().getDisplayMetrics());

		// rounded shape
		ShapeAppearanceModel startModel = ShapeAppearanceModel.builder().setAllCornerSizes(radius).build();

		// square shape
		ShapeAppearanceModel endModel = ShapeAppearanceModel.builder().setAllCornerSizes(0.0F).build();

		if (isEnter) {
			transition.setStartShapeAppearanceModel(startModel);
			transition.setEndShapeAppearanceModel(endModel);
		} else {
			transition.setStartShapeAppearanceModel(endModel);
			transition.setEndShapeAppearanceModel(startModel);
		}

		return transition;
	}

	/**
	 * District falls back to an empty string when null; latitude and longitude are sent only when
	 * both are non-null, never one alone.
	 */
	public final void fetchWeather() {
		HashMap params = new HashMap<>();
		params.put("timestamp", AppUtils.getTimestamp());
		String district = App.district;
		params.put("district", district == null ? "" : district);
		if (App.latitude != null && App.longitude != null) {
			params.put("latitude", App.latitude);
			params.put("longitude", App.longitude);
		}
		// The signature covers exactly the params put so far, and it goes into both the body and
		// the header, so any param added after this line would be left out of the signature.
		String sign = AppUtils.createSign(params);
		String json = AppUtils.buildRequestBody(sign, params);
		ApiCallback request = ApiCallback.postJson(json);
		((Request.Builder) request.target).url("https://api.toolkit.example/function/weather");
		((Request.Builder) request.target).header("sign", sign);
		// The call is asynchronous; its outcome is handled by the DelegateHolder.
		request.enqueue(new DelegateHolder(this, 15));
	}

	public final void startLocation() {
		loading = false;
		// Posted on every call and not removed here; removeCallbacks in onDestroy clears every
		// pending copy.
		handler.postDelayed(timeoutTask, 5000);
		App application = (App) getApplication();
		// The App object is the client's location listener (see below) and picks up this parked
		// callback when a fix arrives.
		application.pendingWeatherCallback =
			new ActionListener(this, 5);
		// The client is built once and kept on App, so later screens reuse it along with its
		// one-shot, address-enabled option.
		if (application.locationClient == null) {
			try {
				// 不扫 WiFi
				AMapLocationClientOption.setOpenAlwaysScanWifi(false);

				application.locationClient =
					new AMapLocationClient(application.getApplicationContext());
				application.locationClient.setLocationListener(application);

				application.locationOption = new AMapLocationClientOption();
				application.locationOption.setNeedAddress(true);

				// 一次定位
				application.locationOption.setOnceLocation(true);
				application.locationOption.setOnceLocationLatest(false);
				application.locationOption.setWifiScan(false);

				application.locationClient.setLocationOption(application.locationOption);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (application.locationClient != null) {
			// Stopping first lets a one-shot request that is still running start over instead of
			// being skipped.
			application.locationClient.stopLocation();
			application.locationClient.startLocation();
		} else {
			// Fallback when no client exists: the callback is taken and the field nulled so it
			// runs only once, and a refresh task in mode 1 is posted for the activity the callback
			// holds.
			ActionListener callback = application.pendingWeatherCallback;
			application.pendingWeatherCallback = null;
			if (callback != null) {
				App app = App.instance;
				WeatherActivity activity = (WeatherActivity) callback.target;
				activity.handler.post(new WeatherRefreshTask(activity, 1));
			}
		}
	}

	/**
	 * Does nothing until binding is set. Showing brings the overlay to the front each time so it
	 * stays above views added later; hiding sets it to GONE but keeps it for reuse.
	 */
	public final void setOverlayVisible(boolean visible) {
		if (binding == null) return;
		if (visible) {
			if (overlayView == null) {
				overlayView = new View(this);
				overlayView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
				overlayView.setClickable(true);
				overlayView.setFocusable(false);
				overlayView.setOnTouchListener(new BlockingTouchListener(0));
				((ConstraintLayout) binding.nameInput).addView(overlayView);
			}
			overlayView.setVisibility(View.VISIBLE);
			overlayView.bringToFront();
		} else {
			if (overlayView != null) {
				overlayView.setVisibility(View.GONE);
			}
		}
	}

	/** Looks up a child of the inflated layout and fails when it is missing. */
	@SuppressWarnings("unchecked")
	private static <T extends View> T requireView(View root, int id) {
		// Throws with the resource name of the missing id, so a layout that lacks a view fails in
		// onCreate rather than later.
		View child = ViewFinder.findChildViewById(id, root);
		if (child == null) {
			throw new NullPointerException(
				"Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
		}
		return (T) child;
	}

	@Override
	public final void onBackPressed() {
		// Finishing after the transition plays the return transform instead of closing at once.
		super.supportFinishAfterTransition();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppUtils.setupStatusBar(this);
		// A window feature must be requested before content is set, which is why this block runs
		// before super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
		findViewById(android.R.id.content).setTransitionName("shared_element_end_root");
		setEnterSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
		setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
		// With the overlay off, the shared element is drawn within its own view hierarchy during
		// the transition.
		getWindow().setSharedElementsUseOverlay(false);
		getWindow().setSharedElementEnterTransition(
			createSharedTransition(true));
		getWindow().setSharedElementReturnTransition(
			createSharedTransition(false));
		super.onCreate(savedInstanceState);

		// Inflated with no parent; every requireView below throws if its id is absent.
		View root = getLayoutInflater().inflate(2131558484, null, false);
		CstAppbarLayout appbar = requireView(root, 2131361904);
		View childView = requireView(root, 2131361937);
		TextView textView1 = requireView(root, 2131361960);
		TextView textView2 = requireView(root, 2131361961);
		CardView card = requireView(root, 2131361993);
		RelativeLayout cardLayout = requireView(root, 2131361994);
		LineChart chartView = requireView(root, 2131362181);
		TextView textView3 = requireView(root, 2131362199);
		WeatherActivity.<RelativeLayout>requireView(root, 2131362286);
		ImageView imageView1 = requireView(root, 2131362300);
		TextView textView4 = requireView(root, 2131362334);
		RecyclerView list = requireView(root, 2131362439);
		WeatherActivity.<NestedScrollView>requireView(root, 2131362907);
		TextView textView5 = requireView(root, 2131363070);
		TextView textView6 = requireView(root, 2131363090);
		TextView textView7 = requireView(root, 2131363430);
		TextView textView8 = requireView(root, 2131363433);
		TextView textView9 = requireView(root, 2131363434);
		WeatherActivity.<LinearLayoutCompat>requireView(root, 2131363496);
		TextView textView10 = requireView(root, 2131363827);
		ImageView imageView2 = requireView(root, 2131363891);
		TextView textView11 = requireView(root, 2131363893);

		// The layout root must be a ConstraintLayout or this cast fails.
		ConstraintLayout rootLayout = (ConstraintLayout) root;
		binding = new WeatherViews(rootLayout, appbar, childView,
				textView1, textView2, card, cardLayout, chartView,
				textView3, imageView1, textView4, list, textView5,
				textView6, textView7, textView8, textView9, textView10,
				imageView2, textView11);
		setContentView(rootLayout);

		// 边缘到边缘 + 沉浸式状态
		ImmersionBar.with(this)
				.navigationBarDarkIcon(true)
				.keyboardEnable(true)
				.transparentNavigationBar()
				.init();
		// 顶部 padding
		{
			// The top padding equals the status bar height, so the app bar starts below the
			// transparent status bar.
			AppUtils.setPadding(
				(CstAppbarLayout) binding.passwordInput,
				0,
				AppUtils.getStatusBarHeight(this),
				0,
				0
			);
		}

		// 滚动变化
		((CstAppbarLayout) binding.passwordInput).addOnOffsetChangedListener(
			new AppBarOffsetListener(this, 1));

		{
			final LineChart chart = (LineChart) binding.enabledSwitch;
			// Posting to the chart delays this task until the chart has been attached and laid
			// out.
			chart.post(new BackgroundTask(chart, 20));

			// hide description text
			chart.getDescription().setEnabled(false);

			// enable touch gestures
			chart.setTouchEnabled(true);

			// enable dragging, disable scaling
			chart.setDragEnabled(true);
			chart.setScaleEnabled(false);

			// if disabled, scaling can be done on x- and y-axis separately
			chart.setPinchZoom(false);

			chart.setDrawGridBackground(false);
			// A touch further than this distance from every value selects no highlight.
			chart.setMaxHighlightDistance(300);

			chart.getAxisRight().setEnabled(false);
			chart.getLegend().setEnabled(false);

			// animate the values in along the y axis over one second
			chart.animateY(1000);

			XAxis x = chart.getXAxis();
			x.setPosition(XAxis.XAxisPosition.BOTTOM);
			x.setTextSize(12.0F);
			x.setDrawGridLines(false);
			x.setDrawAxisLine(false);
			x.setValueFormatter(new LabelFormatter(this));

			Color.rgb(237, 91, 91);
			Paint.Style style = Paint.Style.FILL_AND_STROKE;
		}
		{
			YAxis yAxis = ((LineChart) binding.enabledSwitch).getAxisLeft();
			// Asks for three labels on the left axis; the right axis is turned off above.
			yAxis.setLabelCount(3);
			yAxis.setTextColor(Color.BLACK);
			yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
			yAxis.setDrawGridLines(false);
			yAxis.setDrawAxisLine(false);
			yAxis.setGridColor(Color.WHITE);
			yAxis.setTextSize(12.0F);
			//自定义值显示样式
			yAxis.setValueFormatter(new AxisValueFormatter());
		}
		// The overlay is shown before any data loads, so touches on the content are blocked from
		// the start.
		setOverlayVisible(true);

		// Kept in a field so onDestroy can cancel it if the screen closes within 900 ms.
		handler.postDelayed(deferredTask, 900);

		Transition sharedEnter = getWindow().getSharedElementEnterTransition();
		// The enter transition can be null, so the end listener is only added when one exists.
		if (sharedEnter != null) {
			sharedEnter.addListener(
				new TransitionEndListener(this));
		}

		// Only fine location is checked; without it both fine and coarse are requested, and
		// WeatherPermissionCallback receives the result.
		if (XXPermissions.isGranted(this, Permission.ACCESS_FINE_LOCATION)) {
			startLocation();
		} else {
			XXPermissions.with(this)
				.permission(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
				.request(new WeatherPermissionCallback(this));
		}
	}

	@Override
	public final void onDestroy() {
		App application = (App) getApplication();
		// Clearing the parked callback keeps a late location fix from reaching this destroyed
		// activity.
		application.pendingWeatherCallback = null;
		if (application.locationClient != null) {
			application.locationClient.stopLocation();
		}
		// Removes every pending copy of both delayed tasks so none runs after destroy.
		handler.removeCallbacks(timeoutTask);
		handler.removeCallbacks(deferredTask);
		super.onDestroy();
	}

	/**
	 * Stops location updates when the activity is stopped.
	 */
	@Override
	public final void onStop() {
		App application = (App) getApplication();
		// Same clearing as in onDestroy, so a fix that arrives while the screen is stopped is not
		// delivered; startLocation must be called again to park a new callback.
		application.pendingWeatherCallback = null;
		if (application.locationClient != null) {
			application.locationClient.stopLocation();
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
				&& !isFinishing()) {
			// Saves the instance state explicitly on Android 10+ while not finishing.
			new android.app.Instrumentation().callActivityOnSaveInstanceState(
					this, new android.os.Bundle());
		}
		super.onStop();
	}
}
