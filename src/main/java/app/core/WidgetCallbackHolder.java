/*
 * A multi-purpose callback whose untyped target field is cast to a different type by each method.
 * getFillLinePosition reads a WeatherActivity, onResponse and onFailure update a HomeOneFragment,
 * configureWebSettings stores and tunes a WebView's WebSettings, and the kind-7 constructor stores
 * a GestureDetector. The caller must set target to the type the invoked method expects; otherwise
 * the cast throws ClassCastException. The lazily created shared instance starts with kind 0 and a
 * null target.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.GestureDetector;
import android.webkit.WebSettings;
import android.webkit.WebView;
import com.github.mikephil.charting.charts.LineChart;
import com.galderix.kit.ui.home.fragment.home.HomeOneFragment;
import com.galderix.kit.ui.smalltools.WeatherActivity;
import java.io.IOException;
import org.json.JSONArray;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.data.LineDataSet;

public final class WidgetCallbackHolder implements com.galderix.kit.utils.ResponseCallback, IFillFormatter {
    // Selects which of the implemented callbacks this instance serves.
    public final int kind;
    /**
     * Volatile so that threads passing the unsynchronized null check in getInstance see a fully
     * constructed object.
     */
    public static volatile WidgetCallbackHolder instance;
    /**
     * Replaced by configureWebSettings, so an object used there can no longer serve the fragment
     * or chart callbacks.
     */
    public Object target;

    public WidgetCallbackHolder(int kind, boolean unused) {
        this.kind = kind;
    }

    public static WidgetCallbackHolder getInstance() {
        if (instance == null) {
            synchronized (WidgetCallbackHolder.class) {
                if (instance == null) {
                    // The singleton has no target; any callback on it throws until target is
                    // assigned.
                    instance = new WidgetCallbackHolder(0, false);
                }
            }
        }
        return instance;
    }

    @Override
    public float getFillLinePosition(LineDataSet dataSet, LineChart lineChart) {
        // Both parameters are ignored; the fill boundary is the chart's left-axis minimum, so the
        // filled area reaches the bottom of the visible axis.
        return ((LineChart) ((WeatherActivity) this.target).binding.chartView).getAxisLeft().getAxisMinimum();
    }

    @Override
    public void onResponse(String str) {
        // Each early exit below, plus the catch, fades the overlay. Only a successfully started
        // cover load leaves it for the image listener.
        HomeOneFragment homeOneFragment = (HomeOneFragment) this.target;
        // A detached fragment or a cleared binding means the views are gone, so the response is
        // dropped without touching the UI.
        if (!homeOneFragment.isAdded() || homeOneFragment.binding == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(str);
            // Example: {"code":200,"data":[{"id":5,"title":"A"}]} sets cachedHour to 5 and the
            // title to "A". With no cover, it ends in fadeOutOverlay.
            if (json.optInt("code") == 200) {
                JSONArray data = json.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    JSONObject item = data.optJSONObject(0);
                    if (item != null) {
                        // With a null fallback, absent keys yield null, so a missing field and an
                        // empty string are both skipped below.
                        String cover = item.optString("cover", null);
                        String title = item.optString("title", null);
                        String type = item.optString("type", null);
                        // Becomes -1 when the item has no numeric id.
                        homeOneFragment.cachedHour = item.optInt("id", -1);
                        boolean coverLoaded = false;
                        if (cover != null && !cover.isEmpty()) {
                            homeOneFragment.imageUrl = cover;
                            coverLoaded = true;
                            Glide.with(homeOneFragment.binding.coverImage).load(cover).transition(DrawableTransitionOptions.withCrossFade()).listener(new home.HomeImageListener(this)).into(homeOneFragment.binding.coverImage);
                        }
                        if (title != null && !title.isEmpty()) {
                            homeOneFragment.binding.titleText.setText(title);
                        }
                        if (type != null && !type.isEmpty()) {
                            homeOneFragment.binding.typeText.setText(type);
                        }
                        if (!coverLoaded) {
                            HomeOneFragment.fadeOutOverlay(homeOneFragment);
                            return;
                        }
                        return;
                    }
                    HomeOneFragment.fadeOutOverlay(homeOneFragment);
                    return;
                }
                HomeOneFragment.fadeOutOverlay(homeOneFragment);
                return;
            }
            HomeOneFragment.fadeOutOverlay(homeOneFragment);
        } catch (Exception e) {
            e.printStackTrace();
            HomeOneFragment.fadeOutOverlay(homeOneFragment);
        }
    }

    @Override
    public void onFailure(IOException iOException) {
        // Network errors end the same way as an unusable response: the overlay is faded.
        HomeOneFragment.fadeOutOverlay((HomeOneFragment) this.target);
    }

    public void configureWebSettings(WebView webView) {
        this.target = webView.getSettings();
        ((WebSettings) this.target).setJavaScriptEnabled(true);
        ((WebSettings) this.target).setSupportZoom(true);
        ((WebSettings) this.target).setBuiltInZoomControls(false);
        ((WebSettings) this.target).setSavePassword(false);
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivityManager = (ConnectivityManager) webView.getContext().getSystemService("connectivity");
        NetworkInfo activeNetworkInfo;
        // When online, LOAD_DEFAULT (-1) is used. With no manager, no active network, or a
        // disconnected one, LOAD_CACHE_ELSE_NETWORK (1) serves cached pages when present.
        if (connectivityManager != null && (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) != null
                && activeNetworkInfo.isConnected()) {
            ((WebSettings) this.target).setCacheMode(-1);
        } else {
            ((WebSettings) this.target).setCacheMode(1);
        }
        ((WebSettings) this.target).setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Layer type 2 is View.LAYER_TYPE_HARDWARE.
        webView.setLayerType(2, null);
        ((WebSettings) this.target).setTextZoom(100);
        ((WebSettings) this.target).setDatabaseEnabled(true);
        ((WebSettings) this.target).setAppCacheEnabled(true);
        ((WebSettings) this.target).setLoadsImagesAutomatically(true);
        ((WebSettings) this.target).setSupportMultipleWindows(false);
        ((WebSettings) this.target).setBlockNetworkImage(false);
        ((WebSettings) this.target).setAllowFileAccess(true);
        ((WebSettings) this.target).setAllowFileAccessFromFileURLs(false);
        ((WebSettings) this.target).setAllowUniversalAccessFromFileURLs(false);
        ((WebSettings) this.target).setJavaScriptCanOpenWindowsAutomatically(true);
        ((WebSettings) this.target).setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ((WebSettings) this.target).setLoadWithOverviewMode(true);
        ((WebSettings) this.target).setUseWideViewPort(true);
        ((WebSettings) this.target).setDomStorageEnabled(true);
        ((WebSettings) this.target).setNeedInitialFocus(true);
        ((WebSettings) this.target).setDefaultTextEncodingName("utf-8");
        ((WebSettings) this.target).setDefaultFontSize(16);
        ((WebSettings) this.target).setMinimumFontSize(12);
        ((WebSettings) this.target).setGeolocationEnabled(true);
        // One directory under the app cache dir is shared by the geolocation, database and
        // app-cache storage paths set next.
        String str = webView.getContext().getCacheDir().getAbsolutePath() + "/agentweb_cache";
        webView.getContext().getCacheDir().getAbsolutePath();
        ((WebSettings) this.target).setGeolocationDatabasePath(str);
        ((WebSettings) this.target).setDatabasePath(str);
        ((WebSettings) this.target).setAppCachePath(str);
        ((WebSettings) this.target).setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        ((WebSettings) this.target).setAppCacheMaxSize(Long.MAX_VALUE);
    }

    /**
     * General constructor used when the caller supplies the target and kind together.
     */
    public WidgetCallbackHolder(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    public WidgetCallbackHolder(Context context, GestureDetector.OnGestureListener gestureHandler) {
        // The kind is fixed at 7 for the gesture variant, regardless of any other kind numbering.
        this.kind = 7;
        this.target = new GestureDetector(context, gestureHandler, null);
    }
}
