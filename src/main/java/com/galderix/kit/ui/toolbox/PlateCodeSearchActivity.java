/*
 * Searches a list of plate codes read from the plate_codes.json asset and shows the matches in a
 * paged RecyclerView. The list is filtered by a province dropdown and a free-text query. onCreate
 * wires the views and listeners, shows the initial overlay and starts a QueryRunnable on a new
 * thread. filterResults rebuilds filteredCodes from plateCodes, clears the adapter and calls
 * loadNextPage, which appends up to 120 items per call. resultOffset is shared by the two: it
 * counts the filtered items already in the adapter and must be reset whenever filteredCodes is
 * replaced.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.adapter.MultiTypeAdapter;
import base.BaseActivity;
import common.ViewUtils;

public final class PlateCodeSearchActivity extends BaseActivity {

    /**
     * Background colour that highlightMatch places behind the matched part of a value.
     */
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#FFF3B0");

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QueryRunnable searchTask;
    /**
     * Holds the full list as loaded. filterResults returns early while it is null or empty, so
     * nothing is filtered before data arrives.
     */
    public List<PlateCodeDialog$PlateCodeItem> plateCodes = new ArrayList<>();
    /**
     * Holds the current matches in plateCodes order, and loadNextPage pages through this list.
     */
    public ArrayList<PlateCodeDialog$PlateCodeItem> filteredCodes = new ArrayList<>();
    /**
     * Province labels, indexed by the dropdown's selectedIndex.
     */
    public ArrayList<String> provinceNames = new ArrayList<>();
    /**
     * Number of filteredCodes entries already appended to the adapter. The next page starts at
     * this index.
     */
    public int resultOffset;

    public BottomSheetBehavior sheetBehavior;
    public TextInputEditText searchInput;
    public DropdownPopupHelper provinceSelector;
    public TextView resetButton;
    public SmartRefreshLayout refreshLayout;
    public final ListTopTracker topTracker = new ListTopTracker();
    public LinearLayout emptyView;
    public TextView emptyText;
    public TextView overlayView;
    public RecyclerView resultList;
    public TextView resultCountView;
    public MultiTypeAdapter resultAdapter;

    public PlateCodeSearchActivity(@NonNull Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plate_code_search);

        View root = findViewById(R.id.root);

        AppUtils.setGradientBackground(
                root,
                GradientDrawable.Orientation.TL_BR,
                new int[]{
                        getContext().getColor(R.color.white),
                        getContext().getColor(R.color.bg_search_card)
                }
        );

        AppUtils.setGradientBackground(
                root,
                GradientDrawable.Orientation.TL_BR,
                new int[]{
                        getContext().getColor(R.color.white),
                        getContext().getColor(R.color.bg_search_card)
                }
        );

        searchInput = findViewById(R.id.search_input);
        View dropdownView = findViewById(R.id.province_dropdown);
        // The dropdown view and its text view are required for a selector. The arrow may be null
        // and is passed on as it is.
        TextView dropdownText = dropdownView != null
                ? (TextView) dropdownView.findViewById(R.id.province_dropdown_text)
                : null;
        ImageView dropdownArrow = dropdownView != null
                ? (ImageView) dropdownView.findViewById(R.id.province_dropdown_arrow)
                : null;
        if (dropdownView != null && dropdownText != null) {
            provinceSelector = new DropdownPopupHelper(dropdownView, dropdownText, dropdownArrow);
            dropdownView.setOnClickListener(new ClearInputClickListener(this, 1));
        } else {
            // Without a selector, filterResults uses index 0, which is the first entry of
            // provinceNames when that list is not empty.
            provinceSelector = null;
        }
        resetButton = findViewById(R.id.reset_button);
        refreshLayout = findViewById(R.id.refresh_layout);
        emptyView = findViewById(R.id.empty_view);
        emptyText = findViewById(R.id.empty_text);
        overlayView = findViewById(R.id.initial_overlay);
        resultList = findViewById(R.id.result_list);
        resultCountView = findViewById(R.id.result_count);
        AppUtils.setGradientBackground(
                (RelativeLayout) findViewById(R.id.spinner),
                GradientDrawable.Orientation.TL_BR,
                new int[]{
                        getContext().getColor(R.color.bg_result_hero),
                        getContext().getColor(R.color.accent_red)
                }
        );

        resultAdapter = new MultiTypeAdapter(this);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setAdapter(resultAdapter);
        setOnShowListener(new ConvertShowListener(this, 9));

        searchInput.addTextChangedListener(new TextStatsWatcher(this, 9));
        searchInput.setOnEditorActionListener(new com.galderix.kit.ui.helpfeedback.SearchEditorActionListener(this, 7));

        if (provinceSelector != null) {
            // The same adapter type serves both the province selector and the load-more listener,
            // each with its own instance.
            provinceSelector.listener = new TimerCallbackAdapter(this);
        }

        resetButton.setOnClickListener(new ClearInputClickListener(this, 0));
        refreshLayout.setOnLoadMoreListener(new TimerCallbackAdapter(this));
        resultList.addOnScrollListener(new com.galderix.kit.ui.message.MessageScrollListener(this, 2));
        // The initial overlay is made visible before the QueryRunnable thread starts, and showing
        // it also hides the empty view.
        setOverlayVisible(true);

        QueryRunnable loadTask = new QueryRunnable(this, 0);
        new Thread(loadTask).start();
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * Highlights only the first case-insensitive occurrence of the query, shifted by baseIndex,
     * which must be where the value begins inside builder. For example, value Beijing at baseIndex
     * 5 with query JIN lowercases to beijing and jin, giving matchIndex 3, so the span covers 8 to
     * 11. A null or empty query, a null value or no match leaves builder unchanged.
     */
    public static void highlightMatch(@NonNull SpannableStringBuilder builder, int baseIndex, @Nullable String rawValue, @Nullable String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty() || rawValue == null) {
            return;
        }
        String value = rawValue.toLowerCase(Locale.ROOT);
        String query = rawQuery.toLowerCase(Locale.ROOT);
        int matchIndex = value.indexOf(query);
        if (matchIndex < 0) {
            return;
        }
        int start = baseIndex + matchIndex;
        int end = start + query.length();
        builder.setSpan(new BackgroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void filterResults() {
        if (plateCodes == null || plateCodes.isEmpty()) {
            return;
        }
        // A null editable gives an empty query, which matches every item in the chosen province.
        Editable queryEditable = searchInput.getText();
        String rawQuery = queryEditable == null ? "" : com.xiaomi.push.service.I0_2.m(searchInput);
        int provinceIndex = provinceSelector != null ? provinceSelector.selectedIndex : 0;
        // An index outside provinceNames, such as -1 or any index while the names are still empty,
        // means no province filter.
        String province = provinceIndex >= 0 && provinceIndex < provinceNames.size()
                ? provinceNames.get(provinceIndex)
                : "";
        // This one label maps to an empty province, so choosing it also turns off the province
        // filter.
        if ("\u5168\u90e8\u7701\u4efd".equals(province)) {
            province = "";
        }
        String query = rawQuery.toLowerCase(Locale.ROOT);
        // The cap of 2000 only sizes the initial array. More matches still fit because the list
        // grows.
        ArrayList<PlateCodeDialog$PlateCodeItem> filtered = new ArrayList<>(Math.min(plateCodes.size(), 2000));
        for (PlateCodeDialog$PlateCodeItem item : plateCodes) {
            // The province must match exactly. The query is then tried as a lowercase substring of
            // code, city, province and shortName in turn, and null fields are skipped.
            if (!province.isEmpty() && !province.equals(item.province)) {
                continue;
            }
            if (query.isEmpty()
                    || (item.code != null && item.code.toLowerCase(Locale.ROOT).contains(query))
                    || (item.city != null && item.city.toLowerCase(Locale.ROOT).contains(query))
                    || (item.province != null && item.province.toLowerCase(Locale.ROOT).contains(query))
                    || (item.shortName != null && item.shortName.toLowerCase(Locale.ROOT).contains(query))) {
                filtered.add(item);
            }
        }
        // Replacing the list makes the earlier pages stale. The offset therefore goes back to 0
        // and the no-more-data flag is cleared before paging restarts.
        filteredCodes = filtered;
        resultOffset = 0;
        refreshLayout.setNoMoreData(false);
        // clear the adapter before the first page is appended
        MultiTypeAdapter adapter = resultAdapter;
        List<PlateCodeDialog$PlateCodeItem> emptyCodes = Collections.emptyList();
        // The adapter's item list is emptied in place and refreshed, so the first page is inserted
        // at position 0.
        ArrayList items = (ArrayList) adapter.items;
        items.clear();
        if (emptyCodes != null) {
            items.addAll(emptyCodes);
        }
        adapter.notifyDataSetChanged();
        resultOffset = 0;
        loadNextPage();
        int count = filteredCodes == null ? 0 : filteredCodes.size();
        // Locale.CHINA groups thousands with commas, so 12345 becomes 12,345.
        String countStr = String.format(Locale.CHINA, "%,d", count);
        SpannableStringBuilder spannable = new SpannableStringBuilder("\u5171\u5339\u914d " + countStr + " \u6761\u7ed3\u679c");
        // The prefix before the number is three characters plus a space, so the count starts at
        // index 4. With 12,345 it ends at index 10.
        int countStart = 4;
        int countEnd = countStart + countStr.length();
        spannable.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.accent_red)), countStart, countEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), countStart, countEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Text outside the count is grey, while the count itself is red and bold.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6B7280")), 0, countStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6B7280")), countEnd, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultCountView.setText(spannable);
    }

    /**
     * Parses the whole asset as UTF-8 JSON into a list with Gson, taking the element type from
     * PlateCodeDialog$1. Both streams close on return or when an IOException is thrown.
     */
    public final List<PlateCodeDialog$PlateCodeItem> loadPlateCodes() throws IOException {
        try (InputStream inputStream = getContext().getAssets().open("plate_codes.json");
             Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            Type listType = new PlateCodeDialog$1().getType();
            return (List<PlateCodeDialog$PlateCodeItem>) new Gson().fromJson(reader, TypeToken.get(listType));
        }
    }

    public final void loadNextPage() {
        if (filteredCodes == null) {
            filteredCodes = new ArrayList<>();
        }
        // Each page holds at most 120 items. With 250 matches, successive calls append 0 to 120,
        // 120 to 240 and then 240 to 250.
        int nextOffset = Math.min(resultOffset + 120, filteredCodes.size());
        if (nextOffset > resultOffset) {
            MultiTypeAdapter adapter = resultAdapter;
            // addAll copies the elements out of this subList view. Only the new range, starting at
            // the old item count, is announced to the adapter.
            List<PlateCodeDialog$PlateCodeItem> page = filteredCodes.subList(resultOffset, nextOffset);
            if (page != null && !page.isEmpty()) {
                ArrayList items = (ArrayList) adapter.items;
                int insertStart = items.size();
                items.addAll(page);
                adapter.notifyItemRangeInserted(insertStart, page.size());
            }
            resultOffset = nextOffset;
        }
        // The empty state depends on all matches, not on the current page, so it shows only when
        // filteredCodes has no entries.
        if (filteredCodes.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText("\u6ca1\u6709\u627e\u5230\u5339\u914d\u7684\u8f66\u724c\uff0c\u6362\u4e2a\u5173\u952e\u8bcd\u8bd5\u8bd5\u5427");
            resultList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        }
        // Once the offset reaches the end, the refresh layout is told there is no more data.
        // Otherwise the load-more gesture finishes as a success.
        if (resultOffset >= filteredCodes.size()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Showing the overlay hides the empty view as well.
     */
    public final void setOverlayVisible(boolean visible) {
        if (overlayView != null) {
            overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (emptyView != null) {
            // hiding the overlay leaves the empty view as it is
            emptyView.setVisibility(visible ? View.GONE : emptyView.getVisibility());
        }
    }
}
