/*
 * Runs a JSON editor dialog around a JsonCodeViewer, with toolbar icons, a search bar and text
 * kept between openings. onCreate binds the views and attaches tooltips and listeners:
 * JsonEditorClickListener instances told apart by an index, and PickerBridge for viewer callbacks.
 * It then restores the text stored in the json_editor preferences or loads a sample. dismiss
 * writes the current text back through saveText, which also drops any pending delayed save.
 * runSearch reads the option flags and the search field, matches every flattened line of the
 * viewer's nodes and hands the hits to the viewer's adapter.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.json.editor.JsonLine;
import app.json.editor.LineAdapter;
import com.galderix.kit.R;
import com.galderix.kit.adapter.LongClickHandler;
import com.galderix.kit.ui.helpfeedback.SearchEditorActionListener;
import com.galderix.kit.ui.toolbox.jsoncode.JsonCodeViewer;
import com.galderix.kit.utils.AppUtils;
import base.BaseActivity;
import common.ViewUtils;
import jsonutil.JsonFormatUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JSON编辑器对话框
 */
public final class JsonEditorDialog extends BaseActivity {
    /**
     * Search options copied into the viewer at the start of each runSearch; regexMode lands in
     * viewer.searchPending, which runSearch reads as the switch for compiling the query as a raw
     * pattern.
     */
    public boolean ignoreCase = false;
    public boolean wholeWord = false;
    public boolean regexMode = false;

    /**
     * Save callback that may be queued on handler; saveText removes it before writing, so a queued
     * save cannot run after the immediate one.
     */
    public ToolboxTask saveTask;
    /**
     * Created in the constructor, so saveText can write even if onCreate has not run.
     */
    public final SharedPreferences prefs;
    /**
     * Bound to the main looper, so callbacks posted here run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public JsonCodeViewer jsonViewer;
    // 工具栏按钮
    public ImageView reformatIcon;
    public ImageView collapseIcon;
    public ImageView expandIcon;
    public ImageView removeCommentIcon;
    public ImageView compressIcon;
    public ImageView compressEscapedIcon;
    public ImageView xmlIcon;
    public ImageView typeScriptIcon;
    public ImageView searchIcon;
    public LinearLayout searchBar;
    public EditText searchInput;
    public TextView prevButton;
    public TextView nextButton;
    public TextView clearButton;
    public TextView titleView;
    public ImageView pasteIcon;
    public ImageView copyIcon;
    public ImageView searchNextIcon;

    public JsonEditorDialog(Context context) {
        super(context);
        prefs = context.getSharedPreferences("json_editor", Context.MODE_PRIVATE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_json_editor);

        Window window = getWindow();
        if (window != null) {
            // Resizes the window when the soft keyboard opens, so the editor and search bar stay
            // above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        View root = findViewById(R.id.json_editor_root);
        // The gradient is only applied when the layout contains this root view.
        if (root != null) {
            AppUtils.setGradientBackground(root, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.ocean_blue_end), getContext().getColor(R.color.gradient_end)});
        }

        // 绑定子视图
        jsonViewer = (JsonCodeViewer) findViewById(R.id.json_viewer);
        reformatIcon = (ImageView) findViewById(R.id.ic_reformat);
        collapseIcon = (ImageView) findViewById(R.id.ic_collapse);
        expandIcon = (ImageView) findViewById(R.id.ic_expand);
        removeCommentIcon = (ImageView) findViewById(R.id.ic_remove_comment);
        compressIcon = (ImageView) findViewById(R.id.ic_compress);
        compressEscapedIcon = (ImageView) findViewById(R.id.ic_compress_escaped);
        xmlIcon = (ImageView) findViewById(R.id.ic_xml);
        typeScriptIcon = (ImageView) findViewById(R.id.ic_typescript);
        searchIcon = (ImageView) findViewById(R.id.ic_search);

        // 搜索栏相关
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchInput = (EditText) findViewById(R.id.search_input);
        prevButton = (TextView) findViewById(R.id.prev_btn);
        nextButton = (TextView) findViewById(R.id.next_btn);
        clearButton = (TextView) findViewById(R.id.clear_btn);
        titleView = (TextView) findViewById(R.id.title);

        pasteIcon = (ImageView) findViewById(R.id.ic_paste);
        copyIcon = (ImageView) findViewById(R.id.ic_copy);
        searchNextIcon = (ImageView) findViewById(R.id.ic_search_next);

        // 设置工具提示（长按显示）
        bindTooltip(reformatIcon, "重新格式化");
        bindTooltip(collapseIcon, "折叠全部");
        bindTooltip(expandIcon, "展开全部");
        bindTooltip(removeCommentIcon, "去除注释");
        bindTooltip(compressIcon, "压缩JSON并复制");
        bindTooltip(compressEscapedIcon, "压缩转义JSON并复制");
        bindTooltip(xmlIcon, "JSON转XML并复制");
        bindTooltip(typeScriptIcon, "JSON转TypeScript并复制");
        bindTooltip(searchIcon, "搜索");

        // PickerBridge is registered twice, here as the search listener and below as the
        // text-change listener, each time as a separate instance.
        jsonViewer.setSearchListener(new PickerBridge(this));

        // Every control below uses the same JsonEditorClickListener class and differs only by the
        // index passed in, covering 0 to 14.
        searchIcon.setOnClickListener(new JsonEditorClickListener(this, 1));
        searchNextIcon.setOnClickListener(new JsonEditorClickListener(this, 2));

        prevButton.setOnClickListener(new JsonEditorClickListener(this, 3));
        nextButton.setOnClickListener(new JsonEditorClickListener(this, 4));
        clearButton.setOnClickListener(new JsonEditorClickListener(this, 5));

        pasteIcon.setOnClickListener(new JsonEditorClickListener(this, 6));
        copyIcon.setOnClickListener(new JsonEditorClickListener(this, 7));
        // The search field gets variant 4 of both TextStatsWatcher and SearchEditorActionListener,
        // for typing and for keyboard actions.
        searchInput.addTextChangedListener(new TextStatsWatcher(this, 4));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this, 4));

        ViewUtils.attachShowListener(this);

        jsonViewer.setOnTextChangedListener(new PickerBridge(this));

        reformatIcon.setOnClickListener(new JsonEditorClickListener(this, 0));
        collapseIcon.setOnClickListener(new JsonEditorClickListener(this, 8));
        expandIcon.setOnClickListener(new JsonEditorClickListener(this, 9));
        removeCommentIcon.setOnClickListener(new JsonEditorClickListener(this, 10));

        compressIcon.setOnClickListener(new JsonEditorClickListener(this, 11));
        compressEscapedIcon.setOnClickListener(new JsonEditorClickListener(this, 12));
        xmlIcon.setOnClickListener(new JsonEditorClickListener(this, 13));
        typeScriptIcon.setOnClickListener(new JsonEditorClickListener(this, 14));
        // 载入上次文本
        String cached = prefs.getString("text", null);
        if (cached != null && !cached.isEmpty()) {
            jsonViewer.setText(cached, false);
        } else {
            jsonViewer.setText("{\"title\":{\"text\":\"树状图测试\"},\"tooltip\":{\"trigger\":\"item\"},\"series\":[{\"type\":\"tree\",\"data\":[{\"name\":\"根节点A\",\"children\":[{\"name\":\"子节点A-1-1\",\"children\":[{\"name\":\"叶子A-1-1-1\"},{\"name\":\"叶子A-1-1-2\"}]}]}]}]}", true);
        }
    }

    /**
     * Saves before calling super.dismiss; jsonViewer is null if onCreate never ran, and then
     * nothing is written.
     */
    @Override
    public void dismiss() {
        // 保存当前内容
        if (jsonViewer != null) {
            saveText(jsonViewer.getText());
        }
        super.dismiss();
    }

    /**
     * Cancels any pending saveTask, then writes text under key text with apply, which updates the
     * preferences in memory at once and writes to disk asynchronously; a null text only cancels.
     */
    public void saveText(String text) {
        // 移除待执行的保存任务，改为立即保存
        if (saveTask != null) {
            handler.removeCallbacks(saveTask);
            saveTask = null;
        }
        if (prefs != null && text != null) {
            prefs.edit().putString("text", text).apply();
        }
    }

    /**
     * Sets a tooltip and also a long-click handler carrying the same message; a null view is
     * skipped, so a missing layout id does not crash here.
     */
    public void bindTooltip(View v, String msg) {
        if (v == null) return;
        androidx.appcompat.widget.TooltipCompat.setTooltipText(v, msg);
        v.setOnLongClickListener(new LongClickHandler(this, msg, 7));
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Selected tabs get blue text on rounded_bg; unselected tabs get grey text, and resource id 0
     * removes the background.
     */
    public static void applyTabStyle(TextView tv, boolean selected) {
        int color = selected ? Color.parseColor("#FF1976D2") : Color.parseColor("#FF999999");
        tv.setTextColor(color);
        tv.setBackgroundResource(selected ? R.drawable.rounded_bg : 0);
    }

    /**
     * Null or empty text returns without a toast. Otherwise the text goes onto the clipboard under
     * label json, and the success message is shown even when no ClipboardManager was returned.
     */
    public void copyToClipboard(String text, String successMsg) {
        if (TextUtils.isEmpty(text)) return;
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            ClipData clip = ClipData.newPlainText("json", text);
            cm.setPrimaryClip(clip);
        }
        showToast(successMsg);
    }

    /**
     * Rebuilds all matches from scratch on every call: earlier matches are cleared and
     * currentMatchIndex is reset to -1 before anything else.
     */
    public void runSearch() {
        JsonCodeViewer viewer = jsonViewer;
        viewer.ignoreCase = ignoreCase;
        viewer.wholeWord = wholeWord;
        viewer.searchPending = regexMode;

        String query = searchInput.getText().toString();
        if (query == null) query = "";
        viewer.query = query;

        viewer.matches.clear();
        viewer.currentMatchIndex = -1;

        // An empty query removes highlights and selection and rebinds the flattened lines, leaving
        // no matches to count.
        if (viewer.query.isEmpty()) {
            // 清除所有匹配到的高亮
            LineAdapter adapter = viewer.adapter;
            adapter.highlights = null;
            adapter.selectedPosition = -1;
            adapter.setLines(JsonFormatUtils.flattenNodes(viewer.jsonNodes));
            viewer.updateSearchCount();
            return;
        }

        ArrayList lines = JsonFormatUtils.flattenNodes(viewer.jsonNodes);
        ArrayList<int[]> highlights = new ArrayList<>();

        // Without regex mode the query is quoted, so characters like . or ( match literally, and
        // whole-word mode wraps it in \b boundaries. Example: a.b then matches only the text a.b,
        // not axb.
        int flags = viewer.ignoreCase ? Pattern.CASE_INSENSITIVE : 0;
        Pattern pattern;
        try {
            if (viewer.searchPending) {
                pattern = Pattern.compile(viewer.query, flags);
            } else {
                String regex = Pattern.quote(viewer.query);
                if (viewer.wholeWord) {
                    regex = "\\b" + regex + "\\b";
                }
                pattern = Pattern.compile(regex, flags);
            }
        } catch (Exception e) {
            pattern = Pattern.compile(Pattern.quote(viewer.query), flags);
        }

        for (int i = 0; i < lines.size(); i++) {
            Matcher matcher = pattern.matcher(((JsonLine) lines.get(i)).content);
            while (matcher.find()) {
                highlights.add(new int[]{i, matcher.start(), matcher.end()});
            }
        }

        viewer.matches.addAll(highlights);

        // The first match is selected and scrolled to; with no matches currentMatchIndex stays -1.
        if (!viewer.matches.isEmpty()) {
            viewer.currentMatchIndex = 0;
            viewer.jumpToMatch(0);
        }

        // The same lines list that was searched goes to the adapter, so the line indices in
        // matches point at its rows.
        LineAdapter adapter = viewer.adapter;
        int selectedPos = viewer.currentMatchIndex;
        adapter.highlights = viewer.matches;
        adapter.selectedPosition = selectedPos;
        adapter.setLines(lines);

        viewer.updateSearchCount();
    }

}
