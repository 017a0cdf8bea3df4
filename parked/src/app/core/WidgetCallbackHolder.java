// Moved out of src/main/java/app/core/WidgetCallbackHolder.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 5-8
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
// --- first-commit lines 11-14
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
// --- first-commit lines 21-44
import androidx.viewpager2.widget.ViewPager2;

import com.github.mikephil.charting.charts.LineChart;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.ui.home.fragment.home.HomeOneFragment;
import com.galderix.kit.ui.home.fragment.my.HomeFourFragment;
import com.galderix.kit.ui.smalltools.WeatherActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one callback role, chosen by kind at construction, and almost every method
 * casts target to the type that role expects. Calling a method on an instance built for another
 * role fails with a ClassCastException.
 */
public final class WidgetCallbackHolder implements viewcommand.ViewCommand, app.callback.MessageListener, app.callback.ItemEventListener, com.galderix.kit.utils.ResponseCallback, chart.format.ChartValueCallback, provider.ObjectProvider, modelloader.LoaderFactory, modelloader.AssetFetcherSource, indicator.IndicatorDrawer, font.TypefaceCallback, menuwidget.PopupHelper, menuwidget.PopupListener, menuwidget.MenuViewImpl, webview.WebViewCallback {
// --- first-commit lines 79-542
        return ((LineChart) ((WeatherActivity) this.target).binding.chartView).getAxisLeft().u;
    }

    @Override 
    public void scheduleNext(menu.MenuBuilder menuBuilder, menu.MenuItemImpl menuItemImpl) {
        // Cancels everything pending on the popup handler, then schedules an action for the item
        // after the one whose menu is menuBuilder.
        menu.PopupItem popupItem;
        menu.SubmenuPopup submenuPopup = (menu.SubmenuPopup) this.target;
        submenuPopup.handler.removeCallbacksAndMessages(null);
        ArrayList list = submenuPopup.items;
        int size = list.size();
        int index = 0;
        while (true) {
            // A linear search by reference; when menuBuilder is not in the list, index becomes -1
            // and nothing is scheduled.
            if (index >= size) {
                index = -1;
                break;
            } else if (menuBuilder == ((menu.PopupItem) list.get(index)).menu) {
                break;
            } else {
                index++;
            }
        }
        if (index != -1) {
            int nextIndex = index + 1;
            // The last item has no successor, so the action gets a null item.
            if (nextIndex < list.size()) {
                popupItem = (menu.PopupItem) list.get(nextIndex);
            } else {
                popupItem = null;
            }
            task.PendingAction pendingAction = new task.PendingAction(2, this, popupItem, menuItemImpl, menuBuilder);
            // Posting with menuBuilder as the token lets cancelScheduled remove exactly this
            // action later. The 200 ms delay gives it time to be cancelled first.
            long uptimeMillis = SystemClock.uptimeMillis() + 200L;
            submenuPopup.handler.postAtTime(pendingAction, menuBuilder, uptimeMillis);
        }
    }

    @Override 
    public boolean advancePage(View view) {
        // The next page number comes from the view passed in, but the page change is applied to
        // the pager held by target.
        int currentItem = ((ViewPager2) view).getCurrentItem() + 1;
        ViewPager2 viewPager2 = (ViewPager2) ((ConfigFetchListener) this.target).viewPager;
        // While r is false the page does not change, yet the method still returns true.
        if (viewPager2.r) {
            viewPager2.c(currentItem, true);
        }
        return true;
    }

    @Override 
    public void drawIndicator(Canvas canvas) {
        checks.NullChecks.checkParameter(canvas, "canvas");
        // target is set by setIndicatorOptions, which always assigns a drawer. A null here means
        // that setup never ran.
        indicator.IndicatorDrawer drawer = (indicator.AbstractDrawer) this.target;
        if (drawer != null) {
            drawer.drawIndicator(canvas);
        } else {
            checks.NullChecks.throwUninitialized("mIDrawer");
            throw null;
        }
    }

    @Override 
    public modelloader.ResponseSink buildLoader(modelloader.RequestInfo requestInfo) {
        // Kind 19 expects an AssetManager in target. Every other kind expects a Context and takes
        // an Integer-to-InputStream loader from the request.
        switch (this.kind) {
            case 19:
                return new modelloader.ResourceLoader((AssetManager) this.target, this, 0);
            default:
                modelloader.ResponseSink loader = requestInfo.getLoader(Integer.class, InputStream.class);
                return new modelloader.ResourceLoader((Context) this.target, loader);
        }
    }

    @Override 
    public void applyTypeface(Typeface typeface) {
        bridge.WebappBridge webappBridge = (bridge.WebappBridge) this.target;
        // The bridge refreshes only when the typeface update reports a change.
        if (webappBridge.updateTypeface(typeface)) {
            webappBridge.refresh(false);
        }
    }

    @Override 
    public Object createSession() {
        SessionRequest request = (SessionRequest) this.target;
        return new session.Session((session.SessionSource) request.source, (ToggleClickListener) request.listener);
    }

    @Override 
    public void cancelScheduled(menu.MenuBuilder menuBuilder, menu.MenuItemImpl menuItemImpl) {
        ((menu.SubmenuPopup) this.target).handler.removeCallbacksAndMessages(menuBuilder);
    }

    public ValueAnimator animateTo(int spinner) {
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) this.target;
        return smartRefreshLayout.g(spinner, 0, smartRefreshLayout.z, smartRefreshLayout.f);
    }

    /**
     * Kind 3 sets up the GNSS algorithm manager; every other kind sets up the sensor manager.
     */
    @Override 
    public void onMessage(device.DeviceConfig deviceConfig) {
        switch (this.kind) {
            case 3: {
                if (buildinfo.BuildInfo.logLevel == 8) {
                    logging.ViewFinder.debug("gnssalgo", "onAmapLooperPrepared, isRemoteProcess:true, localCloud:" + config.ConfigManager.store.toString());
                }
                app.quadevik.GnssAlgoManager gnssAlgoManager = (app.quadevik.GnssAlgoManager) this.target;
                // The config, engine, session state and motion sensor are all assigned before the
                // settings are read, so they exist even if reading the settings throws.
                gnssAlgoManager.deviceConfig = deviceConfig;
                gnssAlgoManager.rtkEngine = com.bumptech.glide.c_2.h.a(deviceConfig, new GnssEventHandler((app.quadevik.GnssAlgoManager) this.target, 3));
                app.quadevik.GnssAlgoManager manager = (app.quadevik.GnssAlgoManager) this.target;
                gnss.SessionState sessionState = new gnss.SessionState();
                sessionState.status = 0;
                sessionState.tracker = new gnssconfig.SessionTracker(sessionState);
                sessionState.deviceConfig = deviceConfig;
                manager.sessionState = sessionState;
                app.tunnel.MotionSensor motionSensor = new app.tunnel.MotionSensor();
                motionSensor.running = false;
                motionSensor.registered = false;
                motionSensor.listeners = new ArrayList<>();
                motionSensor.lock = new ReentrantReadWriteLock();
                motionSensor.registerTask = new sensor.SensorTask(motionSensor, 0);
                motionSensor.callback = new app.tunnel.SensorCallback(motionSensor, 2);
                manager.motionSensor = motionSensor;
                try {
                    config.SettingsStore settings = config.ConfigManager.store;
                    // A missing key yields an empty JSONObject, so each apply call always gets a
                    // non-null object.
                    gnssconfig.AlgoConfig.applyRtk(settings.getJson("gnssrtk", new JSONObject()));
                    gnssconfig.AlgoConfig.applySoft(settings.getJson("gnsssoft", new JSONObject()));
                    gnssconfig.AlgoConfig.applyDrift(settings.getJson("gnssdrift", new JSONObject()));
                    gnssconfig.AlgoConfig.apply3dma(settings.getJson("gnss3dma", new JSONObject()));
                    if (buildinfo.BuildInfo.logLevel == 8) {
                        logging.ViewFinder.debug("gnssalgo", "GnssAlgoConfig.s3dmaEnable:" + gnssconfig.AlgoConfig.s3dmaEnable);
                    }
                    // The flag is checked only after all four apply calls have run. The detector
                    // is created only when it is set.
                    if (gnssconfig.AlgoConfig.s3dmaEnable) {
                        ((app.quadevik.GnssAlgoManager) this.target).gnssData = new app.quadevik.Detector(deviceConfig);
                    }
                } catch (Exception ignored) {
                }
                ((app.quadevik.GnssAlgoManager) this.target).initialized = true;
                return;
            }
            default:
                ((app.location.SensorManager2) this.target).sensorListener = com.bumptech.glide.c_2.h.a(deviceConfig, null);
                ((app.location.SensorManager2) this.target).running = true;
                logging.ViewFinder.info("FpsSensorFeatureManager", "fps sensor init");
                return;
        }
    }

    /**
     * Calls the page's uploadFileResult function with str. Valid JSON is passed as a literal and
     * any other text as a quoted string.
     */
    public void sendFileResult(String str) {
        webbridge.WebAgent agent = ((webbridge.WebBridge) this.target).agent;
        jsbridge.BindCallback jsCallNative = agent.jsCallNative;
        // The JS caller is created once, bound to the main looper, and cached on the agent so
        // later calls reuse it.
        if (jsCallNative == null) {
            WebView webView = (WebView) agent.webCreator.webView;
            jsCallNative = new jsbridge.BindCallback();
            jsCallNative.webView = webView;
            jsCallNative.handler = new Handler(Looper.getMainLooper());
            agent.jsCallNative = jsCallNative;
        }
        String[] values = {str};
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append("uploadFileResult");
        sb.append("(");
        StringBuilder argument = new StringBuilder();
        String value = values[0];
        // Null or empty input skips JSON parsing.
        if (TextUtils.isEmpty(value)) {
            com.xiaomi.push.service.I0_2.G(argument, "\"", value, "\"");
        } else {
            try {
                // A leading "[" selects array parsing; anything else is tried as an object. For
                // "[1,2]" this gives uploadFileResult([1,2]). For "ok" or "5" the object parse
                // fails, giving uploadFileResult("ok") or uploadFileResult("5").
                if (value.startsWith("[")) {
                    new JSONArray(value);
                } else {
                    new JSONObject(value);
                }
                argument.append(value);
            } catch (JSONException e) {
                // Plain text is passed as an escaped JavaScript string literal.
                argument.append(JSONObject.quote(value));
            }
        }
        sb.append(argument.toString());
        sb.append(")");
        jsCallNative.callJs(sb.toString());
    }

    /**
     * Returns the encoder of the first entry whose data class is cls or a supertype of it, so list
     * order decides ties. Returns null when nothing matches. target must be the list created for
     * kind 27.
     */
    public synchronized encoder.TypeEncoder findService(Class<?> cls) {
        int size = ((ArrayList) this.target).size();
        for (int index = 0; index < size; index++) {
            registry.EncoderEntry entry = (registry.EncoderEntry) ((ArrayList) this.target).get(index);
            if (entry.dataClass.isAssignableFrom(cls)) {
                return entry.encoder;
            }
        }
        return null;
    }

    /**
     * Replaces target with a new drawer. Style 2 gives BarDrawer variant 0, style 4 gives variant
     * 1, and any other style gives DotDrawer.
     */
    public void setIndicatorOptions(indicatoroptions.IndicatorOptions indicatorOptions) {
        checks.NullChecks.checkParameter(indicatorOptions, "indicatorOptions");
        int style = indicatorOptions.indicatorStyle;
        this.target = style != 2 ? style != 4 ? new indicator.DotDrawer(indicatorOptions) : new indicator.BarDrawer(indicatorOptions, 1)
                : new indicator.BarDrawer(indicatorOptions, 0);
    }

    /**
     * Stores spinner in the layout's b field, then updates the content, header, footer and scroll
     * listener to match.
     */
    public void moveSpinner(int spinner, boolean isDragging) {
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) this.target;
        // An unchanged value is ignored unless the header or footer supports horizontal drag,
        // since those still need horizontal-drag updates.
        if (smartRefreshLayout.b == spinner) {
            refreshapi.HeaderComponent header = smartRefreshLayout.y0;
            if (header == null || !((refreshsimple.BaseSpinnerComponent) header).isSupportHorizontalDrag()) {
                refreshapi.FooterComponent footer = smartRefreshLayout.z0;
                if (footer == null || !((refreshsimple.BaseSpinnerComponent) footer).isSupportHorizontalDrag()) {
                    return;
                }
            }
        }
        int oldSpinner = smartRefreshLayout.b;
        smartRefreshLayout.b = spinner;
        if (isDragging) {
            refreshconst.RefreshPhase viceState = smartRefreshLayout.F0;
            if (viceState.isDragging || viceState.isOpening) {
                float headerTriggerRate = smartRefreshLayout.v0;
                // A trigger rate below 10 is a multiple of n0; 10 or more is an absolute value.
                // Rate 2.0 with n0 = 100 gives a threshold of 200; rate 80 gives 80.
                if (spinner > (headerTriggerRate < 10.0f ? headerTriggerRate * smartRefreshLayout.n0 : headerTriggerRate)) {
                    if (smartRefreshLayout.E0 != refreshconst.RefreshPhase.RELEASE_TO_TWO_LEVEL) {
                        smartRefreshLayout.D0.setRefreshState(refreshconst.RefreshPhase.RELEASE_TO_REFRESH);
                    }
                } else {
                    float footerTriggerRate = smartRefreshLayout.w0;
                    if (-spinner > (footerTriggerRate < 10.0f ? footerTriggerRate * smartRefreshLayout.p0 : footerTriggerRate) && !smartRefreshLayout.T) {
                        smartRefreshLayout.D0.setRefreshState(refreshconst.RefreshPhase.RELEASE_TO_LOAD);
                    } else if (spinner < 0 && !smartRefreshLayout.T) {
                        smartRefreshLayout.D0.setRefreshState(refreshconst.RefreshPhase.PULL_UP_TO_LOAD);
                    } else if (spinner > 0) {
                        smartRefreshLayout.D0.setRefreshState(refreshconst.RefreshPhase.PULL_DOWN_TO_REFRESH);
                    }
                }
            }
        }
        refreshwrapper.ContentWrapper content = smartRefreshLayout.A0;
        refreshconst.SpinnerMode translate = refreshconst.SpinnerMode.TRANSLATE;
        if (content != null) {
            int contentSpinner;
            boolean moveContent;
            // For a value of 0 both this block and the next one run, and the second block's
            // decision wins.
            if (spinner >= 0) {
                if (smartRefreshLayout.p(smartRefreshLayout.F, smartRefreshLayout.y0)) {
                    contentSpinner = spinner;
                    moveContent = true;
                } else if (oldSpinner >= 0) {
                    contentSpinner = 0;
                    moveContent = false;
                } else {
                    contentSpinner = 0;
                    moveContent = true;
                }
            } else {
                contentSpinner = 0;
                moveContent = false;
            }
            if (spinner <= 0) {
                if (smartRefreshLayout.p(smartRefreshLayout.G, smartRefreshLayout.z0)) {
                    contentSpinner = spinner;
                    moveContent = true;
                } else if (oldSpinner > 0) {
                    contentSpinner = 0;
                    moveContent = true;
                }
            }
            if (moveContent) {
                smartRefreshLayout.A0.moveContent(contentSpinner, smartRefreshLayout.s, smartRefreshLayout.t);
                if (smartRefreshLayout.T && smartRefreshLayout.U && smartRefreshLayout.H) {
                    refreshapi.SpinnerComponent footer = smartRefreshLayout.z0;
                    if (footer != null && footer.getSpinnerStyle() == translate && smartRefreshLayout.o(smartRefreshLayout.C)) {
                        // The footer translation is clamped at zero so it never moves upward.
                        smartRefreshLayout.z0.getView().setTranslationY(Math.max(0, contentSpinner));
                    }
                }
                refreshconst.SpinnerMode fixedBehind = refreshconst.SpinnerMode.FIXED_BEHIND;
                refreshapi.SpinnerComponent header = smartRefreshLayout.y0;
                boolean headerBehind = smartRefreshLayout.D && header != null && header.getSpinnerStyle() == fixedBehind
                        || smartRefreshLayout.H0 != 0;
                refreshapi.SpinnerComponent footer = smartRefreshLayout.z0;
                boolean footerBehind = smartRefreshLayout.E && footer != null && footer.getSpinnerStyle() == fixedBehind
                        || smartRefreshLayout.I0 != 0;
                // Redraws only when the side being moved is drawn behind the content or has a
                // nonzero background color set.
                if (headerBehind && (contentSpinner >= 0 || oldSpinner > 0) || footerBehind && (contentSpinner <= 0 || oldSpinner < 0)) {
                    smartRefreshLayout.invalidate();
                }
            }
        }
        if ((spinner >= 0 || oldSpinner > 0) && smartRefreshLayout.y0 != null) {
            // Negative values count as zero offset for the header.
            int offset = Math.max(spinner, 0);
            int headerHeight = smartRefreshLayout.n0;
            float headerMaxDragRate = smartRefreshLayout.t0;
            int maxDragHeight = (int) (headerMaxDragRate < 10.0f ? headerMaxDragRate * headerHeight : headerMaxDragRate);
            float headerTriggerRate = smartRefreshLayout.v0;
            // percent is offset over the trigger threshold. An offset of 100 against a threshold
            // of 200 gives 0.5, and values above 1 mean past the trigger.
            float percent = offset * 1.0f / (headerTriggerRate < 10.0f ? headerTriggerRate * headerHeight : headerTriggerRate);
            // Callbacks also run after a refresh has finished, while not dragging, so the header
            // keeps following the value back.
            if (smartRefreshLayout.o(smartRefreshLayout.B) || (smartRefreshLayout.E0 == refreshconst.RefreshPhase.REFRESH_FINISH && !isDragging)) {
                if (oldSpinner != smartRefreshLayout.b) {
                    if (smartRefreshLayout.y0.getSpinnerStyle() == translate) {
                        smartRefreshLayout.y0.getView().setTranslationY(smartRefreshLayout.b);
                        if (smartRefreshLayout.H0 != 0 && smartRefreshLayout.B0 != null && !smartRefreshLayout.p(smartRefreshLayout.F, smartRefreshLayout.y0)) {
                            smartRefreshLayout.invalidate();
                        }
                    } else if (smartRefreshLayout.y0.getSpinnerStyle().scale) {
                        View view = smartRefreshLayout.y0.getView();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        ViewGroup.MarginLayoutParams marginLayoutParams;
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        } else {
                            // Headers without margin params use the shared P0 margins.
                            marginLayoutParams = SmartRefreshLayout.P0;
                        }
                        // Height is measured exactly as b minus vertical margins, floored at 0.
                        // With b = 120 and margins of 10 and 10, the height is 100.
                        view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(Math.max(smartRefreshLayout.b - marginLayoutParams.bottomMargin - marginLayoutParams.topMargin, 0), 1073741824));
                        int leftMargin = marginLayoutParams.leftMargin;
                        int top = marginLayoutParams.topMargin + smartRefreshLayout.r0;
                        view.layout(leftMargin, top, view.getMeasuredWidth() + leftMargin, view.getMeasuredHeight() + top);
                    }
                    ((refreshsimple.BaseSpinnerComponent) smartRefreshLayout.y0).onMoving(isDragging, percent, offset, headerHeight, maxDragHeight);
                }
                if (isDragging && ((refreshsimple.BaseSpinnerComponent) smartRefreshLayout.y0).isSupportHorizontalDrag()) {
                    int touchX = (int) smartRefreshLayout.j;
                    int width = smartRefreshLayout.getWidth();
                    // A width of 0 divides by 1 instead of 0.
                    float percentX = smartRefreshLayout.j / (width == 0 ? 1 : width);
                    ((refreshsimple.BaseSpinnerComponent) smartRefreshLayout.y0).onHorizontalDrag(percentX, touchX, width);
                }
            }
            if (oldSpinner != smartRefreshLayout.b) {
                com.galderix.kit.ui.RefreshScrollListener scrollListener = smartRefreshLayout.b0;
                if (scrollListener != null && smartRefreshLayout.y0 != null) {
                    switch (scrollListener.kind) {
                        case 0: {
                            // Scale grows by half the percent: 0.5 gives 1.25. Pivot at top centre
                            // makes the image grow downward and evenly sideways.
                            float scale = percent / 2.0f + 1.0f;
                            UserDetailsActivity activity = (UserDetailsActivity) scrollListener.owner;
                            View headerImage = activity.binding.headerImage;
                            headerImage.setPivotX(headerImage.getWidth() / 2.0f);
                            activity.binding.headerImage.setPivotY(0.0f);
                            activity.binding.headerImage.setScaleX(scale);
                            activity.binding.headerImage.setScaleY(scale);
                            break;
                        }
                        default: {
                            float scale = percent / 2.0f + 1.0f;
                            HomeFourFragment fragment = (HomeFourFragment) scrollListener.owner;
                            View headerImage = fragment.binding.headerImage;
                            headerImage.setPivotX(headerImage.getWidth() / 2.0f);
                            fragment.binding.headerImage.setPivotY(0.0f);
                            fragment.binding.headerImage.setScaleX(scale);
                            fragment.binding.headerImage.setScaleY(scale);
                            break;
                        }
                    }
                }
            }
        }
        if ((spinner <= 0 || oldSpinner < 0) && smartRefreshLayout.z0 != null) {
            // Footer offset is the negated value: -60 gives 60, and positive values give 0.
            int offset = -Math.min(spinner, 0);
            int footerHeight = smartRefreshLayout.p0;
            float footerMaxDragRate = smartRefreshLayout.u0;
            int maxDragHeight = (int) (footerMaxDragRate < 10.0f ? footerMaxDragRate * footerHeight : footerMaxDragRate);
            float footerTriggerRate = smartRefreshLayout.w0;
            float percent = offset * 1.0f / (footerTriggerRate < 10.0f ? footerTriggerRate * footerHeight : footerTriggerRate);
            if (smartRefreshLayout.o(smartRefreshLayout.C) || (smartRefreshLayout.E0 == refreshconst.RefreshPhase.LOAD_FINISH && !isDragging)) {
                if (oldSpinner != smartRefreshLayout.b) {
                    if (smartRefreshLayout.z0.getSpinnerStyle() == translate) {
                        smartRefreshLayout.z0.getView().setTranslationY(smartRefreshLayout.b);
                        if (smartRefreshLayout.I0 != 0 && smartRefreshLayout.B0 != null && !smartRefreshLayout.p(smartRefreshLayout.G, smartRefreshLayout.z0)) {
                            smartRefreshLayout.invalidate();
                        }
                    } else if (smartRefreshLayout.z0.getSpinnerStyle().scale) {
                        View view = smartRefreshLayout.z0.getView();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        ViewGroup.MarginLayoutParams marginLayoutParams;
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        } else {
                            marginLayoutParams = SmartRefreshLayout.P0;
                        }
                        view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(Math.max(-smartRefreshLayout.b - marginLayoutParams.bottomMargin - marginLayoutParams.topMargin, 0), 1073741824));
                        int leftMargin = marginLayoutParams.leftMargin;
                        int topMargin = marginLayoutParams.topMargin;
                        // The footer is laid out upward from a bottom edge derived from the
                        // layout's measured height, adjusted by the top margin and s0.
                        int bottom = smartRefreshLayout.getMeasuredHeight() + topMargin - smartRefreshLayout.s0;
                        view.layout(leftMargin, bottom - view.getMeasuredHeight(), view.getMeasuredWidth() + leftMargin, bottom);
                    }
                    ((refreshsimple.BaseSpinnerComponent) smartRefreshLayout.z0).onMoving(isDragging, percent, offset, footerHeight, maxDragHeight);
                }
                if (isDragging && ((refreshsimple.BaseSpinnerComponent) smartRefreshLayout.z0).isSupportHorizontalDrag()) {
                    int touchX = (int) smartRefreshLayout.j;
                    int width = smartRefreshLayout.getWidth();
                    float percentX = smartRefreshLayout.j / (width == 0 ? 1 : width);
                    ((refreshsimple.BaseSpinnerComponent) smartRefreshLayout.z0).onHorizontalDrag(percentX, touchX, width);
                }
            }
            if (oldSpinner != smartRefreshLayout.b) {
                com.galderix.kit.ui.RefreshScrollListener scrollListener = smartRefreshLayout.b0;
                if (scrollListener != null && smartRefreshLayout.z0 != null) {
                    switch (scrollListener.kind) {
                        case 0:
                            ((UserDetailsActivity) scrollListener.owner).binding.stickyLayout.setStickyOffset(offset);
                            break;
                        default:
                            ((HomeFourFragment) scrollListener.owner).binding.stickyLayout.setStickyOffset(offset);
                            break;
                    }
                }
            }
        }
// --- first-commit lines 602-734
    }

    public void hideView(View view) {
        // Hidden only while attached, but the dismiss callback fires either way.
        if (view.getParent() != null) {
            view.setVisibility(8);
        }
        ((tipview.DismissCallback) this.target).onDismiss(0);
    }

    @Override 
    public com.bumptech.glide.load.data.e_2 openAssetFetcher(AssetManager assetManager, String str) {
        return new com.bumptech.glide.load.data.k_2(assetManager, str, 1);
    }

    public void setSpinnerState(refreshsimple.BaseSpinnerComponent component, int color) {
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) this.target;
        // A Paint is created only for a nonzero color, but the color is stored even when it is 0.
        if (smartRefreshLayout.B0 == null && color != 0) {
            smartRefreshLayout.B0 = new Paint();
        }
        refreshapi.SpinnerComponent header = smartRefreshLayout.y0;
        // A component that is neither the header nor the footer is ignored.
        if (component.equals(header)) {
            smartRefreshLayout.H0 = color;
        } else if (component.equals(smartRefreshLayout.z0)) {
            smartRefreshLayout.I0 = color;
        }
    }

    public void setRefreshState(refreshconst.RefreshPhase phase) {
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) this.target;
        // Dispatches on ordinal, so reordering the phase constants changes which branch runs.
        // Ordinal 8 and anything past 12 go straight to r.
        switch (phase.ordinal()) {
            case 0: {
                refreshconst.RefreshPhase current = smartRefreshLayout.E0;
                refreshconst.RefreshPhase none = refreshconst.RefreshPhase.NONE;
                // Resets to NONE at once when b is already 0; otherwise it animates b back to 0.
                if (current != none && smartRefreshLayout.b == 0) {
                    smartRefreshLayout.r(none);
                    break;
                }
                if (smartRefreshLayout.b != 0) {
                    animateTo(0);
                }
                break;
            }
            case 1:
                if (!smartRefreshLayout.E0.isOpening && smartRefreshLayout.o(smartRefreshLayout.B)) {
                    smartRefreshLayout.r(refreshconst.RefreshPhase.PULL_DOWN_TO_REFRESH);
                    break;
                }
                smartRefreshLayout.setViceState(refreshconst.RefreshPhase.PULL_DOWN_TO_REFRESH);
                break;
            case 2:
                if (smartRefreshLayout.o(smartRefreshLayout.C)) {
                    refreshconst.RefreshPhase current = smartRefreshLayout.E0;
                    // Load states are set only while not opening or finishing, and not when T, H
                    // and U are all true. Otherwise they go to the vice state.
                    if (!current.isOpening && !current.isFinishing && (!smartRefreshLayout.T || !smartRefreshLayout.H || !smartRefreshLayout.U)) {
                        smartRefreshLayout.r(refreshconst.RefreshPhase.PULL_UP_TO_LOAD);
                        break;
                    }
                }
                smartRefreshLayout.setViceState(refreshconst.RefreshPhase.PULL_UP_TO_LOAD);
                break;
            case 3:
                if (!smartRefreshLayout.E0.isOpening && smartRefreshLayout.o(smartRefreshLayout.B)) {
                    smartRefreshLayout.r(refreshconst.RefreshPhase.PULL_DOWN_CANCELED);
                    // After a cancelled pull the state is reset at once through the ordinal-0
                    // branch.
                    setRefreshState(refreshconst.RefreshPhase.NONE);
                    break;
                }
                smartRefreshLayout.setViceState(refreshconst.RefreshPhase.PULL_DOWN_CANCELED);
                break;
            case 4:
                if (smartRefreshLayout.o(smartRefreshLayout.C) && !smartRefreshLayout.E0.isOpening && (!smartRefreshLayout.T || !smartRefreshLayout.H || !smartRefreshLayout.U)) {
                    smartRefreshLayout.r(refreshconst.RefreshPhase.PULL_UP_CANCELED);
                    setRefreshState(refreshconst.RefreshPhase.NONE);
                    break;
                }
                smartRefreshLayout.setViceState(refreshconst.RefreshPhase.PULL_UP_CANCELED);
                break;
            case 5:
                if (!smartRefreshLayout.E0.isOpening && smartRefreshLayout.o(smartRefreshLayout.B)) {
                    smartRefreshLayout.r(refreshconst.RefreshPhase.RELEASE_TO_REFRESH);
                    break;
                }
                smartRefreshLayout.setViceState(refreshconst.RefreshPhase.RELEASE_TO_REFRESH);
                break;
            case 6:
                if (smartRefreshLayout.o(smartRefreshLayout.C)) {
                    refreshconst.RefreshPhase current = smartRefreshLayout.E0;
                    if (!current.isOpening && !current.isFinishing && (!smartRefreshLayout.T || !smartRefreshLayout.H || !smartRefreshLayout.U)) {
                        smartRefreshLayout.r(refreshconst.RefreshPhase.RELEASE_TO_LOAD);
                        break;
                    }
                }
                smartRefreshLayout.setViceState(refreshconst.RefreshPhase.RELEASE_TO_LOAD);
                break;
            case 7:
                if (!smartRefreshLayout.E0.isOpening && smartRefreshLayout.o(smartRefreshLayout.B)) {
                    smartRefreshLayout.r(refreshconst.RefreshPhase.RELEASE_TO_TWO_LEVEL);
                    break;
                }
                smartRefreshLayout.setViceState(refreshconst.RefreshPhase.RELEASE_TO_TWO_LEVEL);
                break;
            case 9:
                if (!smartRefreshLayout.E0.isOpening && smartRefreshLayout.o(smartRefreshLayout.B)) {
                    smartRefreshLayout.r(refreshconst.RefreshPhase.REFRESH_RELEASED);
                    break;
                }
                smartRefreshLayout.setViceState(refreshconst.RefreshPhase.REFRESH_RELEASED);
                break;
            case 10:
                if (!smartRefreshLayout.E0.isOpening && smartRefreshLayout.o(smartRefreshLayout.C)) {
                    smartRefreshLayout.r(refreshconst.RefreshPhase.LOAD_RELEASED);
                    break;
                }
                smartRefreshLayout.setViceState(refreshconst.RefreshPhase.LOAD_RELEASED);
                break;
            case 11:
                smartRefreshLayout.setStateRefreshing(true);
                break;
            case 12:
                smartRefreshLayout.setStateLoading(true);
                break;
            default:
                smartRefreshLayout.r(phase);
                break;
        }
// --- first-commit lines 786-796
    @Override 
    public void onItemEvent(int type, int first, int second, Object payload) {
        itemevents.EventDispatcher dispatcher = (itemevents.EventDispatcher) this.target;
        // Any exception during dispatch resets the dispatcher instead of propagating.
        try {
            itemevents.EventDispatcher.dispatch(dispatcher, type, first, second, payload);
        } catch (Exception e) {
            dispatcher.reset();
        }
    }

// --- first-commit lines 802-828
    /**
     * Kind 27 starts with the empty list that findService searches; every other kind gets a
     * ModelCache.
     */
    public WidgetCallbackHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 27:
                this.target = new ArrayList<>();
                return;
            default:
                this.target = new modelloader.ModelCache(500L);
                return;
        }
    }

    /**
     * The drawer is chosen from the options at once, so drawIndicator works right after
     * construction.
     */
    public WidgetCallbackHolder(indicatoroptions.IndicatorOptions indicatorOptions) {
        this.kind = 22;
        checks.NullChecks.checkParameter(indicatorOptions, "indicatorOptions");
        setIndicatorOptions(indicatorOptions);
    }

    public WidgetCallbackHolder(Context context, gesture.GestureHandler gestureHandler) {
