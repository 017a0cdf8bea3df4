/*
 * Runs a parcel-tracking dialog that looks up a typed tracking number through Baidu's mobile
 * express endpoint and, when that fails, through kuaidi100. Without a stored token, onSearch loads
 * a Baidu search page into the hidden WebView; with one, queryBaidu calls the API directly over
 * OkHttp and reuses the WebView's cookies. parseBaiduResponse builds a result object for
 * showResult, or shows the WebView through showVerification when Baidu answers with a security
 * check. Other failures go to queryKuaidi100, after one reload for an expired token. The fields
 * token, needVerify, searchPending and tokenRetried carry one search's state across these
 * asynchronous steps.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.MultiTypeAdapter;
import base.BaseActivity;
import app.core.TinyDataManager;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.ui.helpfeedback.SearchEditorActionListener;
import com.galderix.kit.utils.AppUtils;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import common.ViewUtils;
import handlers.ColorPreviewClickListener;
import app.ai.ReferenceCleanerTask;
import app.color.MediaTask;

public final class ExpressQueryHelper extends BaseActivity {

    /**
     * iPhone Safari identity set on the WebView and sent again by queryBaidu, so the direct API
     * request presents the same browser as the WebView whose cookies it carries.
     */
    private static final String UA =
            "Mozilla/5.0 (iPhone; CPU iPhone OS 16_6 like Mac OS X) AppleWebKit/605.1.15 "
                    + "(KHTML, like Gecko) Version/16.6 Mobile/15E148 Safari/604.1";

    /**
     * Maps each status label that toStatus can return to a badge color; showResult paints any
     * other state grey.
     */
    public static final HashMap STATUS_COLORS = new HashMap<>();

    static {
        STATUS_COLORS.put("已签收", Color.parseColor("#FF0A8F4F"));
        STATUS_COLORS.put("派件中", Color.parseColor("#FF1E6FFF"));
        STATUS_COLORS.put("在途", Color.parseColor("#FFF59E0B"));
        STATUS_COLORS.put("已揽收", Color.parseColor("#FF8B5CF6"));
        STATUS_COLORS.put("拒收", Color.parseColor("#FFEF4444"));
        STATUS_COLORS.put("退回", Color.parseColor("#FF6B7280"));
    }

    /**
     * Maps carrier codes from Baidu's com field to display names; a code not listed here is shown
     * as-is.
     */
    public static final HashMap COMPANY_NAMES = new HashMap<>();

    static {
        COMPANY_NAMES.put("jtexpress", "极兔速递");
        COMPANY_NAMES.put("jt", "极兔速递");
        COMPANY_NAMES.put("shentong", "申通快递");
        COMPANY_NAMES.put("shunfeng", "顺丰速运");
        COMPANY_NAMES.put("yuantong", "圆通速递");
        COMPANY_NAMES.put("yunda", "韵达快递");
        COMPANY_NAMES.put("zhongtong", "中通快递");
        COMPANY_NAMES.put("jd", "京东物流");
        COMPANY_NAMES.put("ems", "EMS");
        COMPANY_NAMES.put("youzhengguonei", "邮政快递");
        COMPANY_NAMES.put("debangkuaidi", "德邦快递");
        COMPANY_NAMES.put("tiantian", "天天快递");
        COMPANY_NAMES.put("huitongkuaidi", "百世快递");
        COMPANY_NAMES.put("zhongyouwuliu", "中邮物流");
        COMPANY_NAMES.put("dd", "东骏快递");
    }

    /**
     * Maps tracking-number prefixes to carrier codes. queryKuaidi100 searches the pairs in order,
     * so the first matching prefix wins, and several numeric prefixes share one code.
     */
    public static final String[][] CODE_TO_COMPANY = {
            {"JT", "jtexpress"},
            {"SF", "shunfeng"},
            {"YT", "yuantong"},
            {"YD", "yunda"},
            {"ZT", "zhongtong"},
            {"ST", "shentong"},
            {"77", "shentong"},
            {"75", "shentong"},
            {"76", "shentong"},
            {"JD", "jd"},
            {"DD", "dd"},
    };

    /**
     * Matches 11 digits that start with 1 and then a digit from 3 to 9. The lookarounds reject a
     * match inside a longer digit run, so 12 digits in a row give no match.
     */
    public static final Pattern PHONE_PATTERN = Pattern.compile("(?<!\\d)(1[3-9]\\d{9})(?!\\d)");


    public TextInputEditText numberInput;
    public View searchButton;
    public LinearLayout headerLayout;
    public WebView webView;
    public View resultView;
    public TextView companyNameText;
    public TextView numberText;
    public TextView stateText;
    public RecyclerView traceList;
    public TextView sourceText;
    public LinearLayout messageLayout;
    public TextView messageText;
    public LinearLayout loadingLayout;


    public String currentNumber = "";
    /**
     * Baidu API token. While it is non-empty, onSearch skips the search page; it is cleared on
     * expiry and when verification is shown.
     */
    public String token = null;
    /**
     * needVerify marks that the WebView is showing a security check. tokenRetried allows one
     * automatic reload after an expired token, and each onSearch resets it so every new search
     * gets its own retry.
     */
    public boolean needVerify = false;
    public boolean searchPending = false;
    public boolean tokenRetried = false;
    public OkHttpClient httpClient;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final SimpleDateFormat timeFormat =
            new SimpleDateFormat("yyyy年M月d日 HH:mm:ss", Locale.CHINA);

    /**
     * Registered on the WebView as the JavaScript object ExpressJS, so page scripts can call its
     * exposed methods.
     */
    public final CaptchaBridge jsBridge = new CaptchaBridge(this);

    public ExpressQueryHelper(Context context) {
        super(context);
    }

    /**
     * Derives a status label from trace text by keyword. The checks run in order and earlier ones
     * win, so text holding both a delivery and a signed keyword counts as signed. Null or
     * unmatched text counts as in transit, and every result is a key of STATUS_COLORS.
     */
    public static String toStatus(String context) {
        if (context == null) return "在途";
        if (context.contains("签收")) return "已签收";
        if (context.contains("派件") || context.contains("派送")) return "派件中";
        if (context.contains("拒收")) return "拒收";
        if (context.contains("退回") || context.contains("退件")) return "退回";
        if (context.contains("揽收") || context.contains("揽件") || context.contains("取件")) return "已揽收";
        return "在途";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_express_query);

        View rootView = findViewById(R.id.root_view);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
        AppUtils.setGradientBackground(
                rootView,
                orientation,
                new int[]{
                        getContext().getColor(R.color.weather_gradient_rainy_start),
                        getContext().getColor(R.color.weather_gradient_rainy_end),
                });

        numberInput = findViewById(R.id.numberInput);
        searchButton = findViewById(R.id.searchButton);
        headerLayout = findViewById(R.id.header_layout);
        webView = findViewById(R.id.webView);
        resultView = findViewById(R.id.result_content);
        companyNameText = findViewById(R.id.company_name);
        numberText = findViewById(R.id.express_number);
        stateText = findViewById(R.id.state_text);
        traceList = findViewById(R.id.trace_list);
        sourceText = findViewById(R.id.source_text);
        messageLayout = findViewById(R.id.message_layout);
        messageText = findViewById(R.id.message_text);
        loadingLayout = findViewById(R.id.loading_layout);

        setupWebView();

        AppUtils.setGradientBackground(
                headerLayout,
                orientation,
                new int[]{
                        getContext().getColor(R.color.weather_casting_rainy_start),
                        getContext().getColor(R.color.weather_casting_rainy_end),
                });

        ViewUtils.attachShowListener(this);
        setOnDismissListener(new DismissListener(this, 1));

        searchButton.setOnClickListener(new ColorPreviewClickListener(this, 18));
        numberInput.setOnEditorActionListener(new SearchEditorActionListener(this, 2));

        traceList.setLayoutManager(new LinearLayoutManager(getContext()));
        traceList.setNestedScrollingEnabled(false);

        showMessage("输入快递单号查询物流");
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the ExpressJS bridge added below to be reachable.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUserAgentString(UA);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies, including third-party ones, are kept in the shared CookieManager so that
        // queryBaidu can read them back for the API URL.
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        webView.addJavascriptInterface(jsBridge, "ExpressJS");
        webView.setWebViewClient(new ExpressWebViewClient(this, 0));
    }

    public final void onSearch() {
        String number = numberInput.getText() == null
                ? "" : I0_2.m(numberInput);
        // An empty number only changes the message text and leaves every panel as it was.
        if (number.isEmpty()) {
            messageText.setText("请输入快递单号");
            return;
        }

        currentNumber = number;
        // A new search gets a fresh expired-token retry and drops any pending verification before
        // the loading panel is shown.
        tokenRetried = false;
        needVerify = false;
        webView.setVisibility(View.GONE);
        hideKeyboard();

        loadingLayout.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);

        // With a stored token the API is called directly; otherwise the search page is loaded in
        // the WebView first.
        if (token != null && !token.isEmpty()) {
            queryBaidu(number, token);
        } else {
            loadBaiduSearch(number);
        }
    }

    /**
     * Loads Baidu's mobile search for the number into the hidden WebView and leaves the loading
     * panel up; the WebView client and bridge drive the next step. An exception while encoding or
     * loading goes to queryKuaidi100 with its message.
     */
    public final void loadBaiduSearch(String number) {
        searchPending = false;
        needVerify = false;
        webView.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);

        try {
            String url = "https://m.baidu.com/s?word=" + URLEncoder.encode(number, "UTF-8");
            webView.loadUrl(url);
        } catch (Exception e) {
            queryKuaidi100(number, "搜索页加载失败：" + e.getMessage());
        }
    }

    /**
     * Turns a Baidu API body into the result object that showResult reads, with keys success, num,
     * com, com_name, state, data and source. Each failure branch passes a reason to
     * queryKuaidi100, which shows that reason if it cannot guess a carrier.
     */
    public final void parseBaiduResponse(String number, String response) {
        // An HTML page instead of JSON means Baidu wants a security check first.
        if (response != null) {
            String trimmed = response.trim();
            if (trimmed.startsWith("<")
                    && (trimmed.contains("安全验证")
                    || trimmed.contains("网络不给力")
                    || trimmed.contains("wappass"))) {
                showVerification();
                return;
            }
        }

        try {
            JSONObject json = new JSONObject(response);
            // A missing status becomes Integer.MIN_VALUE. That is neither -3 nor 0, so it ends in
            // the kuaidi100 fallback with msg or a default text.
            int status = json.optInt("status", Integer.MIN_VALUE);
            String msg = json.optString("msg", "");

            // On an expired token, clear it and reload the search page once per search; a second
            // expiry in the same search goes to kuaidi100 instead of looping.
            if (status == -3 || msg.contains("过期") || msg.contains("刷新")) {
                token = null;
                if (!tokenRetried) {
                    tokenRetried = true;
                    loadBaiduSearch(number);
                } else {
                    queryKuaidi100(number, "令牌已过期");
                }
                return;
            }

            if (status != 0) {
                queryKuaidi100(number, msg.isEmpty() ? "未查询到物流信息" : msg);
                return;
            }

            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                queryKuaidi100(number, "数据异常");
                return;
            }

            JSONObject info = data.optJSONObject("info");
            if (info == null) {
                queryKuaidi100(number, "暂无物流信息");
                return;
            }

            JSONArray context = info.optJSONArray("context");
            if (context == null || context.length() == 0) {
                queryKuaidi100(number, "暂无物流轨迹");
                return;
            }

            // Rebuilds each trace entry with the keys time and context and skips non-object items;
            // if every item is skipped, trace stays empty, which is handled below.
            JSONArray trace = new JSONArray();
            for (int i = 0; i < context.length(); i++) {
                JSONObject item = context.optJSONObject(i);
                if (item == null) continue;

                JSONObject entry = new JSONObject();
                // Baidu times are in seconds, so 90 becomes 90000 ms; a missing or zero time gives
                // an empty string rather than the epoch.
                long timestamp = item.optLong("time", 0);
                String timeStr = timestamp > 0
                        ? timeFormat.format(new Date(timestamp * 1000)) : "";
                entry.put("time", timeStr);
                entry.put("context", item.optString("desc", ""));
                trace.put(entry);
            }

            if (trace.length() == 0) {
                queryKuaidi100(number, "暂无物流轨迹");
                return;
            }

            String comCode = data.optString("com", "");
            // A code missing from COMPANY_NAMES is shown raw, and an empty code becomes the
            // unknown-carrier label.
            String comName = (String) COMPANY_NAMES.getOrDefault(
                    comCode, comCode.isEmpty() ? "未知快递" : comCode);

            // Baidu's own current state wins. Otherwise toStatus classifies the first trace
            // entry's text, and trace is known to be non-empty at this point.
            String infoState = info.optString("current", "");
            String state = !infoState.isEmpty() ? infoState
                    : toStatus(trace.optJSONObject(0).optString("context", ""));

            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put("num", number);
            result.put("com", comCode);
            result.put("com_name", comName);
            result.put("state", state);
            result.put("data", trace);
            result.put("source", "baidu-wise");

            showResult(result);

        } catch (JSONException e) {
            queryKuaidi100(number, "数据解析异常");
        }
    }

    /**
     * Creates the client on first use with a 10 s connect timeout and 20 s read and write
     * timeouts, routed through the BackendRoute interceptor; later calls return the same instance.
     */
    public final OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            builder.addInterceptor(server.BackendRoute.INSTANCE);
            httpClient = builder.build();
        }
        return httpClient;
    }

    /**
     * Calls Baidu's express API directly with the token and number, both URL-encoded; the
     * TinyDataManager callback completes the call asynchronously with the number attached.
     */
    public final void queryBaidu(String number, String token) {
        String url;
        try {
            url = "https://alayn.baidu.com/express/appdetail/wise_express"
                    + "?query_from_srcid=50618&isBaiduBoxApp=10002&isWisePc=10020"
                    + "&tokenV2=" + URLEncoder.encode(token, "UTF-8")
                    + "&nu=" + URLEncoder.encode(number, "UTF-8");
        } catch (Exception e) {
            queryKuaidi100(number, "请求构造失败：" + e.getMessage());
            return;
        }

        // Copies the cookies the WebView stored for this URL onto the request, so the direct call
        // carries the WebView session; no header is added when there are none.
        String cookies = CookieManager.getInstance().getCookie(url);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("GET", null);
        builder.header("User-Agent", UA);
        builder.header("Referer", "https://m.baidu.com/");
        builder.header("Accept", "*/*");
        if (cookies != null && !cookies.isEmpty()) {
            builder.header("Cookie", cookies);
        }

        OkHttpClient client = getHttpClient();
        Request request = builder.build();
        client.newCall(request).enqueue(
                new TinyDataManager(8, this, number, false));
    }

    /**
     * Fallback lookup on kuaidi100 that needs a carrier code. Without one, the Baidu error passed
     * in is shown and no request is made.
     */
    public final void queryKuaidi100(String number, String error) {
        // Guess the carrier from the number prefix; long all-digit numbers are treated as shentong.
        String upper = number.toUpperCase();
        String comCode = "";
        for (String[] pair : CODE_TO_COMPANY) {
            if (upper.startsWith(pair[0])) {
                comCode = pair[1];
                break;
            }
        }
        // Runs only when no prefix matched: a 13-digit number starting with 4 becomes shentong,
        // while an 11-digit one stays unknown.
        if (comCode.isEmpty() && number.matches("\\d{12,}")) {
            comCode = "shentong";
        }
        if (comCode.isEmpty()) {
            showMessage(error);
            return;
        }

        // Run when the URL cannot be built, and also handed to the response callback; it carries
        // the Baidu error text.
        MediaTask fallback = new MediaTask(this, error, 26);

        String url;
        try {
            // The random temp value makes each request URL unique, and phone is sent empty.
            url = "https://www.kuaidi100.com/query?type=" + comCode
                    + "&postid=" + URLEncoder.encode(number, "UTF-8")
                    + "&temp=" + Math.random() + "&phone=";
        } catch (Exception e) {
            fallback.run();
            return;
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("GET", null);
        builder.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) "
                + "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/151.0.0.0 "
                + "Safari/537.36 Edg/151.0.0.0");
        builder.header("Referer", "https://www.kuaidi100.com/");
        builder.header("Accept", "application/json");

        Request request = builder.build();
        OkHttpClient client = getHttpClient();
        Call call = client.newCall(request);
        // The callback's fields are filled before enqueue, since OkHttp may invoke it on another
        // thread as soon as the call is queued.
        ReferenceCleanerTask callback = new ReferenceCleanerTask();
        callback.owner = this;
        callback.fallback = fallback;
        callback.number = number;
        callback.companyCode = comCode;
        call.enqueue(callback);
    }

    /**
     * Called when Baidu answers with a security page. The token is dropped and the WebView becomes
     * the only visible panel so the user can complete the check, with a long toast explaining it.
     */
    public final void showVerification() {
        needVerify = true;
        searchPending = false;
        token = null;

        webView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);

        Toast.makeText(getContext(),
                        "请在下方完成百度安全验证，完成后将自动继续查询",
                        Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Fills the result panel from an object with the keys com_name, com, num, state, data and
     * source; throws JSONException if a data entry is not an object.
     */
    public final void showResult(JSONObject result) throws JSONException {
        String comName = result.optString("com_name", "");
        String number = result.optString("num", "");
        String state = result.optString("state", "");

        // An empty com_name falls back to com, or to an unknown-carrier label when com is absent.
        companyNameText.setText(comName.isEmpty()
                ? result.optString("com", "未知快递") : comName);
        numberText.setText(number);
        stateText.setText(state);

        // States outside STATUS_COLORS, such as free text from Baidu's current field, get the same
        // grey as the returned status.
        int color = (int) STATUS_COLORS.getOrDefault(
                state, Color.parseColor("#FF6B7280"));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(AppUtils.dpToPx(getContext(), 8.0F));
        stateText.setBackground(bg);

        JSONArray data = result.optJSONArray("data");
        ArrayList list = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                list.add(data.getJSONObject(i));
            }
        }
        traceList.setAdapter(new MultiTypeAdapter(this, list, 6));

        sourceText.setText("数据来源：" + result.optString("source", "百度搜索"));

        webView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        resultView.scrollTo(0, 0);
        messageLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Shows text in the message panel and hides the result and loading panels; the WebView's
     * visibility is left unchanged.
     */
    public final void showMessage(String msg) {
        messageText.setText(msg);
        messageLayout.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard using the focused view's window token, or the input field's token
     * when nothing has focus.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } else {
            imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
        }
    }
}
