/*
 * Shows JSON text as a scrolling list of lines. setText parses the text into JsonLine nodes and
 * hands only the display lines built from them to the LineAdapter, which draws them in a
 * RecyclerView inside a HorizontalScrollView so long lines can scroll sideways. The text and
 * jsonNodes fields are shared state read by setText, joinLines and adapterPositionOf. Search state
 * (matches, currentMatchIndex) is pushed into the adapter's highlights and selectedPosition by
 * jumpToMatch and cleared by clearSearch. Text changes and search counts reach the owning
 * JsonEditorDialog through listeners that are cast to PickerBridge, and its handler, save task and
 * title view are used directly.
 */
package com.galderix.kit.ui.toolbox.jsoncode;

import app.dispatch.ActionListener;

import app.core.ActionRouter;

import app.json.editor.JsonLine;
import app.json.editor.PinchZoomListener;
import app.json.editor.LineAdapter;
import editor.SearchListener;
import editor.TextChangeListener;

import jsonutil.JsonFormatUtils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.ui.toolbox.JsonEditorDialog;
import com.galderix.kit.ui.toolbox.PickerBridge;
import com.galderix.kit.ui.toolbox.ToolboxTask;

import java.util.ArrayList;

public class JsonCodeViewer extends FrameLayout {

    public final LineAdapter adapter;
    public final HorizontalScrollView horizontalScroll;
    public final RecyclerView lineList;
    public final LinearLayoutManager layoutManager;
    /**
     * Text size in sp. setTextSize keeps it between 9 and 26 and copies it into the adapter.
     */
    public float textSizeSp = 13f;

    // 数据模型：原始文本及解析出的行
    public String text = "";
    /**
     * Replaced as a whole by each setText call. It can hold lines that are not visible, so an
     * index into this list is not an adapter position (see adapterPositionOf).
     */
    public ArrayList<JsonLine> jsonNodes = new ArrayList<>();

    // 搜索状态
    public String query = "";
    public boolean ignoreCase = false;
    public boolean wholeWord = false;
    public boolean searchPending = false;
    public final ArrayList<int[]> matches = new ArrayList<>(); // 每项首元素为匹配所在行
    /**
     * -1 means no match is selected. updateSearchCount shows this value plus one, so the first
     * match reads as 1.
     */
    public int currentMatchIndex = -1;

    /** 文本变化回调 */
    public TextChangeListener textChangeListener;

    /** 搜索结果回调 */
    public SearchListener searchListener;

    public JsonCodeViewer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        Context ctx = getContext();

        // 横向滚动容器
        horizontalScroll = new HorizontalScrollView(ctx);
        horizontalScroll.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Fill-viewport stretches the list to at least the screen width when every line is short.
        horizontalScroll.setFillViewport(true);
        horizontalScroll.setHorizontalScrollBarEnabled(true);
        horizontalScroll.setVerticalScrollBarEnabled(false);

        // 行列表，横向滚动由外层容器负责
        lineList = new RecyclerView(ctx, null);
        layoutManager = new LinearLayoutManager(ctx);
        // The list is WRAP_CONTENT wide so it can grow wider than the screen and be scrolled by
        // the outer HorizontalScrollView. MATCH_PARENT height keeps vertical scrolling inside the
        // RecyclerView.
        lineList.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        lineList.setLayoutManager(layoutManager);
        // 禁用嵌套滚动
        lineList.setVerticalScrollBarEnabled(true);
        lineList.setNestedScrollingEnabled(false);
        // With no item animator, the frequent notifyDataSetChanged calls for text size and
        // highlights rebind rows without animation.
        lineList.setItemAnimator(null);

        horizontalScroll.addView(lineList);
        addView(horizontalScroll);

        // The adapter starts empty, and lines arrive only through setText or clearSearch. The
        // fields set next give it back-references to the list and to this viewer.
        adapter = new LineAdapter(ctx, new ArrayList<>());
        adapter.recyclerView = lineList;
        adapter.viewerRef = new ActionRouter(this, 15);
        adapter.callback = new ActionListener(this, 6);
        lineList.setAdapter(adapter);

        // 双指缩放手势监听
        lineList.addOnItemTouchListener(new PinchZoomListener(this));
    }

    /** 设置文本内容 */
    public final void setText(String text, boolean repair) {
        // Null becomes the empty string, so getText, joinLines and the parsers never see null.
        this.text = text != null ? text : "";
        // Any exception on the repair path, whether from parseRepaired or joinLines, falls back to
        // a standard parse of the text set above.
        try {
            // 根据 repair 参数选择解析方式
            if (repair) {
                // 开启 JSON 修复
                jsonNodes = JsonFormatUtils.parseRepaired(this.text);
                // The text kept and saved is the repaired one that the lines show.
                this.text = joinLines();
            } else {
                // 关闭修复：标准解析
                jsonNodes = JsonFormatUtils.parseLines(this.text);
            }
        } catch (Exception e) {
            // 修复解析出错时降级使用标准解析
            jsonNodes = JsonFormatUtils.parseLines(this.text);
        }
        // Only the lines derived by displayLines reach the adapter, while jsonNodes keeps the full
        // parsed model.
        adapter.setLines(JsonFormatUtils.displayLines(jsonNodes));
    }

    /** 获取当前文本内容 */
    public String getText() {
        return text;
    }

    public void setOnTextChangedListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public float getTextSizeSp() {
        return textSizeSp;
    }

    public void setTextSize(float sizeSp) {
        // The size is clamped to the range 9 to 26: a request for 30 gives 26 and a request for 5
        // gives 9.
        textSizeSp = Math.max(9f, Math.min(26f, sizeSp));
        adapter.textSize = textSizeSp;
        // Every row's text size changes, so the whole list is rebound.
        adapter.notifyDataSetChanged();
    }

    public void setPaddingTop(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // dp is converted to px and rounded half up: 7 dp at density 1.5 is 10.5, plus 0.5 gives
        // 11 px.
        int px = (int) (dp * density + 0.5f);
        setPadding(getPaddingLeft(), px, getPaddingRight(), getPaddingBottom());
    }

    // ---- 文本变化：延迟 200ms 通知编辑器，期间的新变化会替换旧任务 ----

    public final void notifyTextChanged() {
        // Saves are debounced. A pending save task is removed before a new one is posted, so only
        // the last change within 200 ms runs. The listener must be a PickerBridge, or the cast
        // fails.
        if (textChangeListener != null) {
            // The text is captured now, so the posted task saves this snapshot even if text
            // changes later.
            String current = this.text;
            JsonEditorDialog dialog = ((PickerBridge) textChangeListener).owner;
            ToolboxTask pending = dialog.saveTask;
            Handler handler = dialog.handler;
            if (pending != null) {
                handler.removeCallbacks(pending);
            }
            // saveTask is assigned in the same expression, so the next call can find this task and
            // cancel it.
            handler.postDelayed(dialog.saveTask = new ToolboxTask(dialog, current, 14), 200L);
        }
    }

    // ---- 行号（从 0 起）→ 当前 adapter 中的 position，行不可见时为 -1 ----

    public final int adapterPositionOf(int dataIndex) {
        int lineNumber = dataIndex + 1;
        int pos = 0;
        for (JsonLine line : jsonNodes) {
            if (line.startPosition == lineNumber) return line.visible ? pos : -1;
            if (line.visible) pos++;
        }
        // If no line has that start number, for example when the index is out of range, the result
        // is -1.
        return -1;
    }

    // ---- 搜索 ----

    public final void clearSearch() {
        query = "";
        matches.clear();
        currentMatchIndex = -1;
        adapter.highlights = null;
        adapter.selectedPosition = -1;
        // The adapter lines are rebuilt from jsonNodes so the rows drop their highlights. The
        // count refresh then shows the no-results title because matches is now empty.
        adapter.setLines(JsonFormatUtils.displayLines(jsonNodes));
        updateSearchCount();
    }

    public final void updateSearchCount() {
        if (searchListener != null) {
            // currentMatchIndex is 0-based, so index 2 of 5 matches reads 3/5. With zero matches
            // the title shows the no-results text whatever the index is.
            int current = currentMatchIndex + 1;
            int total = matches.size();
            // The search listener must be a PickerBridge, or the cast fails.
            JsonEditorDialog dialog = ((PickerBridge) searchListener).owner;
            if (total == 0) {
                dialog.titleView.setText("无结果");
            } else {
                dialog.titleView.setText(current + "/" + total);
            }
        }
    }

    // ---- 搜索导航与高亮绘制 ----

    public final void jumpToMatch(int index) {
        // An index outside the list does nothing, and every index is outside when there are no
        // matches.
        if (index < 0 || index >= matches.size()) return;

        // 滚动到匹配所在行
        int dataIndex = matches.get(index)[0];
        if (layoutManager != null) {
            // Scrolls to the match's stored line index and places that row 20 px below the top.
            layoutManager.scrollToPositionWithOffset(dataIndex, 20);
        }

        // 把匹配列表和当前选中序号交给 Adapter，由子项绘制高亮
        ArrayList<int[]> filtered = new ArrayList<>(matches);
        // The selected highlight and the count come from currentMatchIndex, not from index.
        // Callers set currentMatchIndex first so they agree with the jump.
        int selectedOffset = currentMatchIndex;
        adapter.highlights = filtered;
        adapter.selectedPosition = selectedOffset;
        adapter.notifyDataSetChanged();

        // 刷新搜索计数
        updateSearchCount();
    }

    // ---- 内部工具 ----

    /** 把所有行用换行符拼成完整文本 */
    public final String joinLines() {
        // Lines are joined by single newlines with no trailing one: contents "{" and "}" give
        // "{\n}", and an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < jsonNodes.size(); i++) {
            if (i > 0) sb.append("\n");
            sb.append(jsonNodes.get(i).content);
        }
        return sb.toString();
    }
}
