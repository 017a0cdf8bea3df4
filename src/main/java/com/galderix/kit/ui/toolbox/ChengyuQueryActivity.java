/*
 * Idiom lookup screen that validates a typed keyword, posts it to a backend endpoint and renders
 * the returned entries as a list. onCreate binds the views and puts the screen into its prompt
 * state through showMessage. search checks the input, switches to the loading state, sets the
 * searching flag and enqueues the request with a RequestCallback. showSearchResult takes the
 * parsed JSON and moves the screen into either the list state or the empty-message state. The
 * loading text, message area and result list are shown one at a time, and each state change sets
 * all three.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MultiTypeAdapter;
import base.BaseActivity;
import common.StringUtils;
import app.dispatch.ClickDispatcher;
import common.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.R;
import com.galderix.kit.ui.helpfeedback.SearchEditorActionListener;
import com.galderix.kit.ui.message.MessageScrollListener;
import com.galderix.kit.utils.ApiCallback;
import okhttp3.Request;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Idiom search screen that sends the current input to the backend. */
public final class ChengyuQueryActivity extends BaseActivity {

    public TextInputEditText keywordInput; // Search input field.
     public LinearLayout searchBox;// Search panel.
   public TextView resultCount;// Result count text.
    public LinearLayout messageLayout; // Empty or status message area.
    public TextView messageText; // Empty or status message text.
    public TextView loadingView;// Loading text.
 public RecyclerView resultList;// Result list view.
public MultiTypeAdapter resultAdapter;// Result list adapter.

 /**
  * Set to true only after the input passes validation, so a rejected keyword leaves later searches
  * allowed; while it is true, search returns at once.
  */
 public boolean searching = false;// Avoids overlapping search requests.

    public ChengyuQueryActivity(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.activity_entry4);

        View bottomSheetNavigationBar = findViewById(R.id.bottom_sheet_navigation_bar);
        AppUtils.setGradientBackground(bottomSheetNavigationBar, GradientDrawable.Orientation.TL_BR, new int[]{
                getContext().getColor(R.color.color_app_div_2),
                getContext().getColor(R.color.color_mid)
        });

        keywordInput = findViewById(R.id.search_edit_text);
        searchBox = findViewById(R.id.search_box);
        resultCount = findViewById(R.id.result_count_text_view);
        messageLayout = findViewById(R.id.empty_message_layout);
        messageText = findViewById(R.id.empty_message_text_view);
        loadingView = findViewById(R.id.loading_text_view);
        resultList = findViewById(R.id.big_skills_recycler_view);

        AppUtils.setGradientBackground(searchBox, GradientDrawable.Orientation.TL_BR, new int[]{
                getContext().getColor(R.color.color_app_div_3),
                getContext().getColor(R.color.color_app)
        });

        resultAdapter = new MultiTypeAdapter(this);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setAdapter(resultAdapter);
        ViewUtils.attachShowListener(this);
        resultList.addOnScrollListener(new MessageScrollListener(this, 1));

        findViewById(R.id.back_button).setOnClickListener(new ClickDispatcher(this, 15));
        keywordInput.setOnEditorActionListener(new SearchEditorActionListener(this, 1));
        // Starts in the message state with the prompt text, so neither the empty list nor the
        // loading text shows before the first search.
        showMessage("输入成语、关键字或拼音查询");
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    public final void search() {
        if (searching) {
            return;
        }

        // A null Editable yields the empty string, which the emptiness check below rejects with a
        // toast.
        String keyword = keywordInput.getText() == null ? "" : com.xiaomi.push.service.I0_2.m(keywordInput);
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(getContext(), "请输入成语、关键字或拼音", Toast.LENGTH_SHORT).show();
            return;
        }

        // length() counts UTF-16 code units, so 31 characters of ordinary Chinese text are
        // rejected while exactly 30 pass.
        if (keyword.length() > 30) {
            Toast.makeText(getContext(), "内容过长，最多支持 30 个字符", Toast.LENGTH_SHORT).show();
            return;
        }

        // The screen state changes only after both checks pass, so an invalid keyword leaves the
        // current list or message untouched.
        hideKeyboard();
        loadingView.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        searching = true;

        HashMap form = StringUtils.mapOf("keyword", keyword);
        // The same value goes into the request body and into the sign header, so both must come
        // from this one call.
        String sign = com.xiaomi.push.service.I0_2.r("timestamp", form, form);

        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, form));
        // postJson exposes its OkHttp Request.Builder through target; the URL and header must be
        // set on it before enqueue builds the request.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.idiomtools.example/function/chengyu_query");
        builder.header("sign", sign);
        request.enqueue(new RequestCallback(this, 1));
    }

    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) 
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        // Uses the view that currently holds focus; when nothing is focused, the input field's
        // window token is used instead.
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
        }
    }

    /**
     * One of the screen's three display states: the message is visible while the list and the
     * loading text are hidden.
     */
    public final void showMessage(String message) {
        messageText.setText(message);
        messageLayout.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Static entry point that receives the activity explicitly; it reads total and list from the
     * response, and only opt getters are used, so missing keys give defaults instead of
     * exceptions.
     */
    public static void showSearchResult(ChengyuQueryActivity activity, JSONObject result) {
        int total = result.optInt("total", 0);
        JSONArray listArray = result.optJSONArray("list");
        List<TextBundle> showList = new ArrayList<>();

        // Convert backend entries into result items.
        if (listArray != null) {
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject idiomObject = listArray.optJSONObject(i);
                // Array entries that are not objects are skipped, so showCount can be lower than
                // the array length.
                if (idiomObject != null) {
                    TextBundle idiomItem = new TextBundle();
                    // Missing fields become empty strings rather than null, so every item field
                    // holds text.
                    idiomItem.title = idiomObject.optString("word", "");
                    idiomItem.subtitle = idiomObject.optString("pinyin", "");
                    idiomItem.summary = idiomObject.optString("abbr", "");
                    idiomItem.detail = idiomObject.optString("explanation", "");
                    idiomItem.extra = idiomObject.optString("source", "");
                    idiomItem.footer = idiomObject.optString("example", "");
                    showList.add(idiomItem);
                }
            }
        }

        int showCount = showList.size();
        // total comes from the backend, not from the list size: with total 120 and 50 usable
        // entries the suffix adds 显示前 50 条, while a missing total of 0 never adds it.
        String countText = String.format(Locale.CHINA, "共匹配 %d 条结果", total);
        if (total > showCount) {
            countText += String.format(Locale.CHINA, "（显示前 %d 条）", showCount);
        }
        activity.resultCount.setText(countText);

        // Even when total is positive, an empty usable list leads to the not-found message, and
        // the count text set above stays.
        if (showList.isEmpty()) {
            activity.showMessage("没有找到相关成语，换个关键词试试吧");
            List<TextBundle> emptyList = Collections.emptyList();
            // The adapter's items must be an ArrayList or this cast throws; clearing them keeps
            // old results from reappearing when the list is shown again.
            ArrayList items = (ArrayList) activity.resultAdapter.items;
            items.clear();
            if (emptyList != null) {
                items.addAll(emptyList);
            }
            activity.resultAdapter.notifyDataSetChanged();
            return;
        }

        ArrayList items = (ArrayList) activity.resultAdapter.items;
        items.clear();
        items.addAll(showList);
        activity.resultAdapter.notifyDataSetChanged();
        // Switches to the list state, the counterpart of showMessage.
        activity.messageLayout.setVisibility(View.GONE);
        activity.resultList.setVisibility(View.VISIBLE);
        activity.loadingView.setVisibility(View.GONE);
    }
}
