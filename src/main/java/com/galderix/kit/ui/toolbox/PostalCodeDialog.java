/*
 * A postal code search dialog. At creation it shows the loading view and starts a BackgroundTask
 * on a new thread. applyFilter rebuilds filteredItems from allItems using the selected province
 * and the keyword, resets loadedCount, and clears the adapter. loadNextPage then copies up to 120
 * more matches into the adapter on each call, including calls from load-more. highlightMatch is a
 * static helper that marks the first case-insensitive occurrence of a query inside a span builder.
 * Filtering and paging share filteredItems, loadedCount and the adapter's list, and they notify
 * the RecyclerView adapter, so they belong on the UI thread.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;
import com.galderix.kit.ui.message.MessageScrollListener;
import com.galderix.kit.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.adapter.MultiTypeAdapter;
import base.BaseActivity;
import outline.Outlined;
import common.ViewUtils;

public final class PostalCodeDialog extends BaseActivity {
    /**
     * Background colour of the span added by highlightMatch.
     */
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#FFF3B0");
    public static final int TEXT_COLOR = Color.parseColor("#FF1F2937");
    public static final int BORDER_COLOR = Color.parseColor("#FFCBD2E0");

    public TextInputEditText searchInput;
    public DropdownPopupHelper provinceSelector;
    public android.widget.TextView searchButton;
    public SmartRefreshLayout refreshLayout;
    public LinearLayout emptyLayout;
    public android.widget.TextView emptyText;
    public android.widget.TextView loadingView;
    public RecyclerView resultList;
    public BottomSheetBehavior sheetBehavior;
    public android.widget.TextView resultCountText;
    public BackgroundTask backgroundTask;

    public MultiTypeAdapter adapter;
    /**
     * The full list; applyFilter does nothing while this is null or empty.
     */
    public List allItems = new ArrayList<>();
    /**
     * The current matches that loadNextPage pages through; it is recreated as an empty list if
     * found null.
     */
    public ArrayList filteredItems = new ArrayList<>();
    /**
     * Province choices indexed like provinceSelector.selectedIndex; index 0 is never applied as a
     * filter.
     */
    public ArrayList provinceNames = new ArrayList<>();
    /**
     * The number of filteredItems already copied into the adapter; after loadNextPage it never
     * exceeds filteredItems.size().
     */
    public int loadedCount;
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    public final ListTopTracker topTracker = new ListTopTracker();

    /** The pending keyword search, replaced on every edit so only the last one runs. */
    public BackgroundTask searchTask;

    public PostalCodeDialog(Context context) {
        super(context);
    }

    // Reads the postal code list from the bundled JSON asset.
    public final List loadPostalCodes() throws IOException {
        try (InputStream inputStream = getContext().getAssets().open("postal_codes.json");
             Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            // The anonymous TypeToken subclass captures the generic list type, so Gson builds
            // PostalCodeDialog$PostalCodeItem objects rather than maps. try-with-resources closes
            // the reader and the stream even when parsing throws.
            Type type = new TypeToken<List<PostalCodeDialog$PostalCodeItem>>() {
            }.getType();
            return (List) new Gson().fromJson(reader, TypeToken.get(type));
        }
    }

    // Appends the next page of filtered results, then updates the empty state and the load-more footer.
    public final void loadNextPage() {
        if (filteredItems == null) {
            filteredItems = new ArrayList();
        }
        // The page size is 120. For example, with 300 matches and loadedCount 240, end = min(360,
        // 300) = 300, so the last 60 items are added.
        int end = Math.min(loadedCount + 120, filteredItems.size());
        // When everything is already loaded, end equals loadedCount and nothing is added, but the
        // empty state and the footer are still updated below.
        if (end > loadedCount) {
            List page = filteredItems.subList(loadedCount, end);
            if (page != null && !page.isEmpty()) {
                // Items are appended to the adapter's own list and only the inserted range is
                // notified, so existing rows are not rebound.
                ArrayList adapterItems = (ArrayList) adapter.items;
                int start = adapterItems.size();
                adapterItems.addAll(page);
                adapter.notifyItemRangeInserted(start, page.size());
            }
            loadedCount = end;
        }
        if (filteredItems.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("没有找到匹配的邮编，换个关键词试试吧");
            resultList.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        }
        // No-more-data is reported once every match is in the adapter; for an empty result this
        // happens at once, since 0 >= 0.
        if (loadedCount >= filteredItems.size()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Highlights the first case-insensitive match of query in text, where start is the position of
     * text inside builder. For example, text "Beijing" at start 5 with query "jing" gives index 3
     * and a span over 8..12. A null or empty query, or no match, leaves builder unchanged.
     * Lowercasing uses Locale.ROOT, so matching does not depend on the device language.
     */
    public static void highlightMatch(SpannableStringBuilder builder, int start, String text, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        Locale locale = Locale.ROOT;
        String lowerText = text.toLowerCase(locale);
        String lowerQuery = query.toLowerCase(locale);
        int index = lowerText.indexOf(lowerQuery);
        if (index < 0) {
            return;
        }
        int highlightStart = start + index;
        builder.setSpan(new BackgroundColorSpan(HIGHLIGHT_COLOR), highlightStart, highlightStart + lowerQuery.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_postal_code);
        
        View headerView = findViewById(R.id.header_view);
        AppUtils.setGradientBackground(headerView, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.toolbox_icon_gradient_start), getContext().getColor(R.color.toolbox_icon_gradient_end)});
        
        searchInput = findViewById(R.id.search_input);
        View provinceSelectorView = findViewById(R.id.province_selector);
        // The province selector is optional. If the view or its text child is missing,
        // provinceSelector stays null, and both applyFilter and the listener setup below check for
        // that.
        TextView provinceText = provinceSelectorView == null ? null : provinceSelectorView.findViewById(R.id.province_text);
        ImageView provinceArrow = provinceSelectorView == null ? null : (ImageView) provinceSelectorView.findViewById(R.id.province_arrow);
        if (provinceSelectorView != null && provinceText != null) {
            provinceSelector = new DropdownPopupHelper(provinceSelectorView, provinceText, provinceArrow);
            provinceSelectorView.setOnClickListener(new SearchClickListener(this, 0));
        } else {
            provinceSelector = null;
        }
        searchButton = findViewById(R.id.search_button);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyText = findViewById(R.id.empty_text);
        loadingView = findViewById(R.id.loading_view);
        resultList = findViewById(R.id.result_list);
        resultCountText = findViewById(R.id.result_count_text);
        
        View searchSection = findViewById(R.id.search_section);
        AppUtils.setGradientBackground(searchSection, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.ux_gradient_start), getContext().getColor(R.color.ux_action_yellow)});

        adapter = new MultiTypeAdapter(this);
        RecyclerView recyclerView = resultList;
        getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setAdapter(adapter);

        setOnShowListener(new ConvertShowListener(this, 8));
        searchInput.addTextChangedListener(new TextStatsWatcher(this, 10));
        searchInput.setOnEditorActionListener(new com.galderix.kit.ui.helpfeedback.SearchEditorActionListener(this, 8));
        if (provinceSelector != null) {
            provinceSelector.listener = new PatternActionBridge(this);
        }
        searchButton.setOnClickListener(new SearchClickListener(this, 1));
        // Load-more events go through PatternActionBridge, the same class set as the province
        // selection listener.
        refreshLayout.setOnLoadMoreListener(new PatternActionBridge(this));
        resultList.addOnScrollListener(new MessageScrollListener(this, 3));
        // The loading view is shown before BackgroundTask starts on its own thread.
        setLoading(true);
        BackgroundTask variantHostRunnable = new BackgroundTask(this, 0);
        new Thread(variantHostRunnable).start();
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * While loading, the empty layout is hidden. When loading ends, the empty layout keeps its
     * current visibility rather than being forced visible.
     */
    public final void setLoading(boolean loading) {
        View contentView = loadingView;
        if (contentView != null) {
            contentView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        View emptyContentView = emptyLayout;
        if (emptyContentView != null) {
            emptyContentView.setVisibility(loading ? View.GONE : emptyContentView.getVisibility());
        }
    }

    /**
     * Besides filtering, this clears the adapter, loads the first page and writes the styled match
     * count. It returns with no change while allItems is null or empty.
     */
    public final void applyFilter() {
        if (allItems != null && !allItems.isEmpty()) {
            // Normalize keyword and province selection, then use digit-only keywords as postal prefixes.
            Editable editable = searchInput.getText();
            // An empty string is used when the field has no Editable; otherwise the keyword comes
            // from I0_2.m.
            String keyword = editable == null ? "" : com.xiaomi.push.service.I0_2.m(searchInput);
            int provinceIndex = provinceSelector == null ? 0 : provinceSelector.selectedIndex;
            String selectedProvince = "";
            // Index 0 and any out-of-range index leave selectedProvince empty, meaning all
            // provinces. A name equal to the fixed sentinel literal is also treated as no filter.
            if (provinceIndex > 0 && provinceIndex < provinceNames.size()) {
                String province = (String) provinceNames.get(provinceIndex);
                if (!"\u5168\u90e8\u7701\u4efd".equals(province)) selectedProvince = province;
            }
            String normalizedKeyword = keyword.toLowerCase(Locale.ROOT);
            boolean digit = false;
            // A keyword counts as digits only when every character is between 0 and 9, and an
            // empty keyword never does. For example, "1000" is a digit keyword and "100a" is not.
            if (!normalizedKeyword.isEmpty()) {
                digit = true;
                for (int index = 0; index < normalizedKeyword.length(); index++) {
                    char value = normalizedKeyword.charAt(index);
                    if (value < '0' || value > '9') {
                        digit = false;
                        break;
                    }
                }
            }
            // The initial capacity is capped at 200000, so a very large list does not pre-allocate
            // beyond that.
            ArrayList items = new ArrayList<PostalCodeDialog$PostalCodeItem>(Math.min(allItems.size(), 200000));
            Iterator<PostalCodeDialog$PostalCodeItem> iterator = allItems.iterator();
            while (iterator.hasNext()) {
                PostalCodeDialog$PostalCodeItem item = iterator.next();
                // The province test is an exact, case-sensitive comparison and runs before the
                // keyword test.
                if (!(selectedProvince.isEmpty() || selectedProvince.equals(item.province))) continue;
                if (normalizedKeyword.isEmpty()) {
                    items.add(item);
                    continue;
                }
                // Digit keywords match only as a code prefix: "1000" matches code "100080" but not
                // "210000". Other keywords match a substring of province, city and district joined
                // and lowercased, or a substring of the code.
                if (digit ? item.code.startsWith(normalizedKeyword) : (item.province + item.city + item.district).toLowerCase(Locale.ROOT).contains(normalizedKeyword) || item.code.contains(normalizedKeyword)) {
                    items.add(item);
                }
            }
            filteredItems = items;
            loadedCount = 0;
            // Load-more is re-enabled here, because an earlier search may have ended with
            // finishLoadMoreWithNoMoreData.
            refreshLayout.setNoMoreData(false);
            List emptyItems = Collections.emptyList();
            ArrayList adapterItems = (ArrayList) adapter.items;
            // The adapter list is cleared and fully notified before the first page is appended, so
            // rows from a previous search do not remain.
            adapterItems.clear();
            if (emptyItems != null) {
                adapterItems.addAll(emptyItems);
            }
            adapter.notifyDataSetChanged();
            loadedCount = 0;
            // Adds the first 120 matches and sets the empty state and the footer for the new
            // result.
            loadNextPage();
            int count = filteredItems == null ? 0 : filteredItems.size();
            // Locale.CHINA groups digits with commas, so 12345 becomes "12,345".
            String number = String.format(Locale.CHINA, "%,d", Integer.valueOf(count));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(Outlined.concat("\u5171\u5339\u914d ", number, " \u6761\u7ed3\u679c"));
            // start matches the four-character prefix literal (three escapes and a space); for
            // "12,345" the number span covers 4..10.
            int start = 4;
            int end = start + number.length();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.ux_action_yellow)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // StyleSpan(1) is Typeface.BOLD, so the count is bold in the action colour, while the
            // text before and after it gets a second colour.
            spannableStringBuilder.setSpan(new StyleSpan(1), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6B7280")), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6B7280")), end, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultCountText.setText(spannableStringBuilder);
        }
    }

}
