/*
 * Keeps a line-by-line JSON editor and its model in step with typing; in other modes it clears an
 * input error and posts a task. In mode 0 each row's watcher reads the edited row and finds its
 * JsonLine in the viewer's node list. It then either updates that node in place, reparses the
 * whole text when a line break was typed, or rebuilds the text from the shown rows when the row
 * cannot be matched. The viewer's text, node list and adapter rows are rewritten together.
 * LineViewHolder.suppressWatcher must be set while bind code writes text, so those writes are not
 * taken as edits.
 */
package app.json.editor;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import app.core.ActionRouter;
import com.galderix.kit.ui.toolbox.QrCodeActivity;
import com.galderix.kit.ui.toolbox.ToolboxTask;
import com.galderix.kit.ui.toolbox.jsoncode.JsonCodeViewer;

import storage.FileStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本变更监听器。
 * 模式 0：行编辑器内容变更后同步到 JsonCodeViewer 并刷新行列表；
 * 其他模式：输入变化时清除输入框错误提示并投递任务。
 */
public final class JsonLineWatcher implements TextWatcher {
    /**
     * Selects the behaviour: 0 is the row editor, and any other value is the QR input field.
     */
    public final int mode;
    /**
     * In mode 0 this is the LineAdapter that owns the row; otherwise it is the QrCodeActivity
     * whose input is watched.
     */
    public final Object target;
    /**
     * In mode 0 this is the row's LineViewHolder; otherwise it is an array of TextWatcher handed
     * to the posted task.
     */
    public final Object payload;

    public JsonLineWatcher(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    private final void ignoreEditable(Editable editable) {}

    private final void ignoreBeforeChange(int start, int before, int count, CharSequence sequence) {}

    private final void ignoreOnChange(int start, int before, int count, CharSequence sequence) {}

    private final void ignoreAfterChange(int start, int before, int count, CharSequence sequence) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                LineViewHolder holder = (LineViewHolder) this.payload;
                // Text written by onBindViewHolder arrives here too, and the flag set around that
                // setText keeps a rebind from being reparsed as an edit.
                if (holder.suppressWatcher) {
                    return;
                }
                // A holder with no adapter position (-1) has no row to write back to.
                int position = holder.getBindingAdapterPosition();
                if (position == -1) {
                    return;
                }
                LineAdapter adapter = (LineAdapter) this.target;
                // These are recorded before the early returns below, so the incremental path can
                // refresh this row in place instead of notifying it.
                adapter.focusedHolder = holder;
                adapter.focusedPosition = position;
                String text = editable.toString();
                // A negative selection start, which an EditText reports when it has no selection,
                // is clamped to 0.
                int cursorPos = holder.editor.getSelectionStart();
                if (cursorPos < 0) {
                    cursorPos = 0;
                }
                ActionRouter viewerRef = adapter.viewerRef;
                // Without a viewer link the edit stays only in the EditText, and nothing in the
                // model changes.
                if (viewerRef == null) {
                    return;
                }
                JsonCodeViewer viewer = (JsonCodeViewer) viewerRef.target;
                ArrayList<JsonLine> allLines = viewer.adapter.lines;
                if (position < 0 || position >= allLines.size()) {
                    return;
                }
                JsonLine line = allLines.get(position);
                int startIndex = line.startPosition - 1;
                if (startIndex >= 0 && startIndex < viewer.jsonNodes.size()) {
                    List<JsonLine> currentNodes = viewer.jsonNodes;
                    if (currentNodes.get(startIndex) == line) {
                        // This is a single-line edit: only this node's content, highlight and
                        // indent level change, so folds are recomputed on the existing nodes
                        // instead of reparsing.
                        if (text.indexOf(10) < 0) {
                            line.content = text;
                            SpannableStringBuilder builder = new SpannableStringBuilder(text);
                            FileStorage.highlight(builder, text);
                            line.text = builder;
                            // endPosition holds the indent level, which bindIndentGuides turns
                            // into that many guide views.
                            line.endPosition = FileStorage.indentLevel(text);
                            // The old fold flags and indent levels are snapshotted by visible
                            // index so the rows whose flag or level changes can be refreshed
                            // individually afterwards.
                            boolean[] oldColl = new boolean[allLines.size()];
                            int[] oldDepth = new int[allLines.size()];
                            for (int i = 0; i < allLines.size(); i++) {
                                oldColl[i] = allLines.get(i).selected;
                                oldDepth[i] = allLines.get(i).endPosition;
                            }
                            ArrayList<JsonLine> nodes = viewer.jsonNodes;
                            // selected, type and title are cleared on every node before
                            // FileStorage.computeFolds runs over them, so values from the previous text
                            // cannot linger.
                            for (JsonLine node : nodes) {
                                node.selected = false;
                                node.type = 0;
                                node.title = null;
                            }
                            FileStorage.computeFolds(nodes);
                            List<JsonLine> vis = viewer.jsonNodes;
                            // Visibility is rebuilt from scratch: every node is shown first, then
                            // each collapsed fold hides its range.
                            for (JsonLine visible : vis) {
                                visible.visible = true;
                            }
                            for (JsonLine collapsible : vis) {
                                // A node is a collapsed fold when checked and selected are both
                                // set, and type holds the last line number it covers. For
                                // startPosition 3 and type 7, the nodes numbered 4 to 7 are
                                // hidden.
                                if (collapsible.checked && collapsible.selected && collapsible.type > collapsible.startPosition) {
                                    for (JsonLine item : vis) {
                                        if (item.startPosition > collapsible.startPosition && item.startPosition <= collapsible.type) {
                                            item.visible = false;
                                        }
                                    }
                                }
                            }
                            // selectionChanged actually tracks whether the list of shown rows
                            // differs from what the adapter holds, either in size or in identity
                            // at any index.
                            ArrayList<JsonLine> visible2 = FileStorage.displayLines(viewer.jsonNodes);
                            boolean selectionChanged = false;
                            if (visible2.size() != allLines.size()) {
                                selectionChanged = true;
                            }
                            if (!selectionChanged && allLines.size() == visible2.size()) {
                                int i2 = 0;
                                while (true) {
                                    if (i2 >= allLines.size()) {
                                        break;
                                    }
                                    if (allLines.get(i2) == visible2.get(i2)) {
                                        i2++;
                                    } else {
                                        selectionChanged = true;
                                        break;
                                    }
                                }
                            }
                            // When rows appeared or vanished, the adapter is fully replaced, and
                            // focus returns to the edited node's row with the cursor where it was.
                            if (selectionChanged) {
                                int focusIndex = viewer.adapterPositionOf(startIndex);
                                viewer.adapter.updateLines(visible2, focusIndex, cursorPos);
                            } else {
                                // The rows are the same, so only those whose fold flag or indent
                                // level differs from the snapshot are refreshed. Indexing the
                                // snapshot by row is valid here because the row list was just
                                // shown to be identical.
                                ArrayList<Integer> changed = new ArrayList<>();
                                for (int i3 = 0; i3 < visible2.size(); i3++) {
                                    if (visible2.get(i3).selected != oldColl[i3] || visible2.get(i3).endPosition != oldDepth[i3]) {
                                        changed.add(i3);
                                    }
                                }
                                LineAdapter adapter2 = viewer.adapter;
                                for (Integer index : changed) {
                                    // The focused row is skipped because notifyItemChanged would
                                    // rebind it, and onBindViewHolder calls setText on the very
                                    // editor being typed in, resetting its cursor.
                                    if (index != adapter2.focusedPosition && index >= 0 && index < adapter2.getItemCount()) {
                                        adapter2.notifyItemChanged(index);
                                    }
                                }
                                // Instead, the focused row's number, fold button, guides and
                                // highlighting are refreshed directly on its live views.
                                if (adapter2.focusedHolder != null && adapter2.focusedPosition != -1 && adapter2.focusedPosition >= 0 && adapter2.focusedPosition < adapter2.getItemCount()) {
                                    JsonLine updatedLine = (JsonLine) adapter2.lines.get(adapter2.focusedPosition);
                                    adapter2.bindFoldButton(adapter2.focusedHolder, updatedLine);
                                    adapter2.focusedHolder.lineNumber.setText(String.valueOf(updatedLine.startPosition));
                                    adapter2.focusedHolder.lineNumber.setTextSize(adapter2.textSize - 1.0f);
                                    adapter2.bindIndentGuides(adapter2.focusedHolder, updatedLine);
                                    // Highlighting is applied to the editor's own text rather than
                                    // through setText, so the typed text and the cursor stay put.
                                    FileStorage.highlight(adapter2.focusedHolder.editor.getText(), updatedLine.content);
                                    adapter2.focusedHolder.editor.setTextSize(adapter2.textSize);
                                }
                            }
                            // The viewer's full text is rebuilt from its nodes, and listeners are
                            // then told of the change.
                            viewer.text = viewer.joinLines();
                            viewer.notifyTextChanged();
                            return;
                        }
                        // A line break was typed or pasted. The node briefly holds several lines
                        // so that joinLines yields the new full text, which is then reparsed into
                        // fresh nodes.
                        line.content = text;
                        String joined = viewer.joinLines();
                        String[] textLines = text.split("\n", -1);
                        int newLineCount = textLines.length;
                        int lineOffset = 0;
                        int lastTargetOffset = startIndex;
                        // 找出光标所在的子行及其行首偏移
                        for (int i4 = 0; i4 < newLineCount; i4++) {
                            lastTargetOffset = startIndex + i4;
                            // For example, with text "ab\ncd", cursorPos 4 and startIndex 5,
                            // segment 0 ends at 2, so lineOffset becomes 3. Segment 1 ends at 5
                            // and 4 <= 5, so lastTargetOffset is 6 and the column is 1.
                            int segmentEnd = lineOffset + textLines[i4].length();
                            if (cursorPos <= segmentEnd) {
                                break;
                            }
                            lineOffset = segmentEnd + 1;
                        }
                        // A cursor exactly at a segment's end stays in that segment, because the
                        // test above is <=.
                        int columnOffset = cursorPos - lineOffset;
                        if (columnOffset < 0) {
                            columnOffset = 0;
                        }
                        // The reparse drops the line's leading blanks, so the column loses them too.
                        String target = textLines[lastTargetOffset - startIndex];
                        // For example, sub-line "  cd" at column 3 loses its two leading blanks
                        // and becomes column 1. Math.min stops a cursor sitting inside the blanks
                        // from going negative.
                        columnOffset -= Math.min(columnOffset, target.length() - target.replaceAll("^[ \\t\\r]+", "").length());
                        viewer.text = joined;
                        viewer.jsonNodes = FileStorage.parseLines(joined);
                        ArrayList<JsonLine> updatedLines = FileStorage.displayLines(viewer.jsonNodes);
                        // Focus goes to the row of the sub-line holding the cursor, so after Enter
                        // the caret lands on the new line.
                        int targetIndex = viewer.adapterPositionOf(lastTargetOffset);
                        viewer.adapter.updateLines(updatedLines, targetIndex, columnOffset);
                        viewer.notifyTextChanged();
                        return;
                    }
                }
                // Fallback: the text is rebuilt from the adapter's current rows with the edited
                // row replaced, each folded row followed by the lines its fold hides. No focus or
                // cursor is restored afterwards.
                StringBuilder builder2 = new StringBuilder();
                for (int i5 = 0; i5 < allLines.size(); i5++) {
                    if (i5 > 0) {
                        builder2.append("\n");
                    }
                    if (i5 == position) {
                        builder2.append(text);
                    } else {
                        builder2.append(allLines.get(i5).content);
                    }
                    // Appends the hidden nodes that directly follow this row in jsonNodes. If the
                    // row is not in that list, indexOf gives -1, so k starts at 0 and the k > 0
                    // test ends the loop at once.
                    for (int k = viewer.jsonNodes.indexOf(allLines.get(i5)) + 1; k > 0 && k < viewer.jsonNodes.size() && !viewer.jsonNodes.get(k).visible; k++) {
                        builder2.append("\n").append(viewer.jsonNodes.get(k).content);
                    }
                }
                viewer.text = builder2.toString();
                viewer.jsonNodes = FileStorage.parseLines(viewer.text);
                ArrayList<JsonLine> updatedLines2 = FileStorage.displayLines(viewer.jsonNodes);
                viewer.adapter.updateLines(updatedLines2, -1, 0);
                viewer.notifyTextChanged();
                return;
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence cs, int n, int n2, int n3) {
        // No mode reacts before a change.
        switch (this.mode) {
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence cs, int n, int n2, int n3) {
        switch (this.mode) {
            // Mode 0 does all its work in afterTextChanged.
            case 0:
                break;
            default:
                QrCodeActivity activity = (QrCodeActivity) this.target;
                // Any change first clears the input field's error state; the follow-up work is
                // posted to the field's queue rather than run inside this callback.
                activity.inputLayout.setErrorEnabled(false);
                activity.inputEdit.post(new ToolboxTask(new holders.ListenerHolder(activity), (TextWatcher[]) this.payload, 16));
                break;
        }
    }
}
