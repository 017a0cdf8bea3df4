/*
 * Shows a list of JsonLine rows as editable lines in a RecyclerView, each with a line number, a
 * fold button, indent guides and optional search highlights. Rows come from the lines list, which
 * updateLines or setLines replace wholesale. Each bind installs a fresh mode-0 JsonLineWatcher, so
 * edits flow back through viewerRef to the viewer. focusedHolder and focusedPosition are shared
 * with that watcher: it sets them on each edit, and updateLines clears them because a full refresh
 * may rebind the holder to another row.
 */
package app.json.editor;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.ui.toolbox.ConvertProgressTask;
import com.galderix.kit.ui.toolbox.jsoncode.JsonLineEditText;

import app.adapter.ClickRouter;
import app.core.ActionRouter;
import app.dispatch.ActionListener;

import java.util.ArrayList;
import java.util.List;

import util.StringUtils;

public final class LineAdapter extends RecyclerView.Adapter {
    public ArrayList highlights;
    public ArrayList lines;
    /**
     * The pixel width of one indent level, rounded: at density 2.0, 2.0 * 14 + 0.5 = 28.5 gives
     * 28.
     */
    public final int guideMargin;
    public ActionListener callback;

    // 记录当前焦点行，afterTextChanged 时增量更新
    public LineViewHolder focusedHolder = null;
    public int focusedPosition = -1;
    /**
     * Must be set before updateLines is called with a focus index, because the focus task is
     * posted to it.
     */
    public RecyclerView recyclerView;
    public int selectedPosition = -1;

    /**
     * The editor's text size; the line number is drawn one unit smaller.
     */
    public float textSize = 13f;
    /**
     * The link to the viewer; the watcher casts its target to JsonCodeViewer, and while it is
     * null, edits are not written back.
     */
    public ActionRouter viewerRef;

    public LineAdapter(Context context, ArrayList lines) {
        this.lines = lines;
        this.guideMargin = (int) (context.getResources().getDisplayMetrics().density * 14f + 0.5f);
        this.setHasStableIds(true);
    }

    // 更新行数据，可选地恢复编辑焦点和光标位置
    public final void updateLines(java.util.ArrayList newLines, int focusLineIndex, int cursorColumn) {
        this.lines = newLines;
        this.notifyDataSetChanged();
        // 全量刷新后清除焦点行引用
        this.focusedHolder = null;
        this.focusedPosition = -1;
        if (focusLineIndex >= 0) {
            // A negative focus index restores nothing. Otherwise the row index and column go to a
            // ConvertProgressTask posted on the RecyclerView, so the task runs after this call
            // returns.
            this.recyclerView.post(new ConvertProgressTask(focusLineIndex, cursorColumn, 6, this));
        }
    }

    public final void setLines(List newLines) {
        // Unlike updateLines, this leaves focusedHolder and focusedPosition as they were.
        this.lines = (ArrayList) newLines;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.lines == null ? 0 : this.lines.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from the line number, so no two shown rows may share one.
        return ((JsonLine) this.lines.get(position)).startPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineViewHolder lineHolder = (LineViewHolder) holder;
        JsonLine jsonLine = (JsonLine) this.lines.get(position);
        lineHolder.lineNumber.setText(String.valueOf(jsonLine.startPosition));
        lineHolder.lineNumber.setTextSize(this.textSize - 1.0f);
        this.bindFoldButton(lineHolder, jsonLine);
        this.bindIndentGuides(lineHolder, jsonLine);
        SpannableStringBuilder content;
        // A collapsed row with a title shows its raw content plus the title, tinted from the end
        // of the content onward; other rows use their pre-highlighted text.
        if (jsonLine.checked && jsonLine.title != null) {
            content = new SpannableStringBuilder(jsonLine.content + jsonLine.title);
            int start = jsonLine.content.length();
            int end = content.length();
            content.setSpan(new ForegroundColorSpan(-6710887), start, end, 33);
        } else {
            content = jsonLine.text;
        }
        // Set around setText so that the row's watcher ignores this write.
        lineHolder.suppressWatcher = true;
        JsonLineEditText jsonLineEditText = lineHolder.editor;
        if (this.highlights != null && !this.highlights.isEmpty()) {
            SpannableStringBuilder highlighted = new SpannableStringBuilder(content);
            // Each highlight is {row, start, end}. selectedPosition indexes the highlight list,
            // not rows, and that entry gets the stronger colour.
            for (int i = 0; i < this.highlights.size(); ++i) {
                int[] nArray = (int[]) this.highlights.get(i);
                // A match found before the text was edited may no longer fit its row.
                if (nArray[0] != position || nArray[2] > content.length()) continue;
                int n2 = i == this.selectedPosition ? -16121 : -5317;
                highlighted.setSpan(new BackgroundColorSpan(n2), nArray[1], nArray[2], 33);
            }
            jsonLineEditText.setText(highlighted);
        } else {
            jsonLineEditText.setText(content);
        }
        jsonLineEditText.setTextSize(this.textSize);
        lineHolder.suppressWatcher = false;
        // Holders are recycled, so the previous bind's watcher is removed first; otherwise each
        // rebind would stack another watcher on the same editor.
        if (lineHolder.watcher != null) {
            jsonLineEditText.removeTextChangedListener(lineHolder.watcher);
        }
        jsonLineEditText.setOnBackspaceAtStartListener(null);
        lineHolder.watcher = new JsonLineWatcher(this, lineHolder, 0);
        jsonLineEditText.addTextChangedListener(lineHolder.watcher);
        jsonLineEditText.setOnBackspaceAtStartListener(new CallbackDispatcher(this, lineHolder, 0));
        jsonLineEditText.setOnFocusChangeListener(new FocusTracker(this, lineHolder));
        // Collapsed rows cannot be edited or focused, since their shown text includes the appended
        // title.
        boolean editable = !jsonLine.checked;
        jsonLineEditText.setEnabled(editable);
        jsonLineEditText.setFocusable(editable);
        jsonLineEditText.setFocusableInTouchMode(editable);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new LineViewHolder(StringUtils.inflate(parent, R.layout.item_json_line, parent, false));
    }

    public final void bindFoldButton(LineViewHolder lineViewHolder, JsonLine jsonLine) {
        // Only rows with selected set get a button: its icon follows checked, and a click goes to
        // ClickRouter with code 2. Other rows hide the button and drop its listener, so a recycled
        // view keeps no stale click.
        if (jsonLine.selected) {
            lineViewHolder.foldButton.setVisibility(0);
            int n = jsonLine.checked ? R.drawable.ic_collapse : R.drawable.ic_expand;
            ImageView imageView = lineViewHolder.foldButton;
            imageView.setImageResource(n);
            imageView.setOnClickListener(new ClickRouter(this, lineViewHolder, 2));
        } else {
            lineViewHolder.foldButton.setVisibility(4);
            lineViewHolder.foldButton.setOnClickListener(null);
        }
    }

    public final void bindIndentGuides(LineViewHolder lineViewHolder, JsonLine jsonLine) {
        LinearLayout view = lineViewHolder.guideContainer;
        int n = jsonLine.endPosition;
        // Guide views are added or removed at the end until their count equals the indent level.
        // For example, 5 guides at level 3 lose the last two, and a level of 0 or below removes
        // all of them.
        while (view.getChildCount() < n) {
            View view2 = new View(view.getContext());
            view2.setBackgroundResource(R.drawable.json_indent_guide_normal);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, -1);
            layoutParams.setMarginStart(this.guideMargin - 1);
            view.addView(view2, layoutParams);
        }
        while (view.getChildCount() > n) {
            view.removeViewAt(view.getChildCount() - 1);
        }
        return;
    }
}
