/*
 * One click handler class serves the JSON editor dialog's toolbar, with mode choosing the action.
 * The actions are: reapplying and saving the text; opening, closing or clearing the search bar;
 * toggling ignore-case, whole-word and regex, each followed by a fresh search; stepping through
 * matches; collapsing selected nodes or expanding all; stripping comments; and copying minified,
 * escaped, XML or TypeScript output. Every action reads or writes the dialog's jsonViewer, and the
 * node actions rebuild the adapter's lines from JsonFormatUtils.visibleNodes after changing node
 * flags.
 */
package com.galderix.kit.ui.toolbox;

import android.text.TextUtils;
import android.view.View;

import com.galderix.kit.ui.toolbox.jsoncode.JsonCodeViewer;

import java.util.ArrayList;
import java.util.List;

import app.json.editor.JsonLine;
import jsonutil.JsonFormatUtils;
import jsonutil.TextConvertUtils;

public final class JsonEditorClickListener implements View.OnClickListener {
    public final int mode;
    public final JsonEditorDialog owner;


    public JsonEditorClickListener(JsonEditorDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // The viewer's current text is applied to it again, and whatever getText then
                // returns is what gets saved.
                owner.jsonViewer.setText(owner.jsonViewer.text, true);
                owner.saveText(owner.jsonViewer.getText());
                break;
            }
            case 1:
                // The bar's visibility acts as the toggle. The viewer's top padding is 46 while
                // the bar shows and 10 while it is hidden, and hiding the bar also clears the
                // search.
                if (owner.searchBar.getVisibility() == View.VISIBLE) {
                    owner.searchBar.setVisibility(View.GONE);
                    owner.jsonViewer.clearSearch();
                    owner.jsonViewer.setPaddingTop(10);
                } else {
                    owner.searchBar.setVisibility(View.VISIBLE);
                    owner.searchInput.requestFocus();
                    final JsonEditorDialog jsonEditorDialog = owner;
                    // post queues the runnable on the input's message loop, so it runs after this
                    // click returns and the bar is already visible.
                    owner.searchInput.post(new ActionRunnable(jsonEditorDialog, 8));
                    owner.jsonViewer.setPaddingTop(46);
                }
                break;
            case 2:
                // Unlike the toggle in mode 1, this also empties the search text, so reopening the
                // bar starts blank.
                owner.searchBar.setVisibility(View.GONE);
                owner.searchInput.setText("");
                owner.jsonViewer.clearSearch();
                owner.jsonViewer.setPaddingTop(10);
                break;
            case 3:
                // Each of the three option toggles follows the same pattern: flip the flag,
                // restyle its button to the new state, then rerun the search so the matches
                // reflect it.
                owner.ignoreCase = !owner.ignoreCase;
                JsonEditorDialog.applyTabStyle(owner.prevButton, owner.ignoreCase);
                owner.runSearch();
                break;
            case 4:
                owner.wholeWord = !owner.wholeWord;
                JsonEditorDialog.applyTabStyle(owner.nextButton, owner.wholeWord);
                owner.runSearch();
                break;
            case 5:
                owner.regexMode = !owner.regexMode;
                JsonEditorDialog.applyTabStyle(owner.clearButton, owner.regexMode);
                owner.runSearch();
                break;
            case 6: {
                // step back to the previous match, wrapping around
                JsonCodeViewer viewer = owner.jsonViewer;
                ArrayList<?> matches = viewer.matches;
                if (!matches.isEmpty()) {
                    int prev = viewer.currentMatchIndex - 1;
                    // Adding the size keeps the index non-negative, because Java's % keeps the
                    // sign of the dividend. With 3 matches and current 0, prev is -1 and (3 - 1) %
                    // 3 = 2, which is the last match.
                    viewer.jumpToMatch(viewer.currentMatchIndex = (matches.size() + prev) % matches.size());
                }
                break;
            }
            case 7: {
                // step forward to the next match, wrapping around
                JsonCodeViewer viewer = owner.jsonViewer;
                ArrayList<?> matches = viewer.matches;
                if (!matches.isEmpty()) {
                    // With 3 matches and current 2, (2 + 1) % 3 = 0 wraps to the first match.
                    viewer.jumpToMatch(viewer.currentMatchIndex = (viewer.currentMatchIndex + 1) % matches.size());
                }
                break;
            }
            case 8: {
                List<JsonLine> nodes = owner.jsonViewer.jsonNodes;
                // Walks the nodes from last to first and collapses each selected node that is not
                // already checked. The visible line list is rebuilt only once, after the loop.
                for (int _i = nodes.size() - 1; _i >= 0; _i--) {
                    JsonLine n = nodes.get(_i);
                    if (n.selected) {
                        if (!n.checked) JsonFormatUtils.collapseNode(nodes, n);
                    }
                }
                owner.jsonViewer.adapter.setLines(JsonFormatUtils.visibleNodes(owner.jsonViewer.jsonNodes));
                break;
            }
            case 9: {
                // Clearing checked and making every node visible expands the whole tree before the
                // lines are rebuilt.
                for (JsonLine n : owner.jsonViewer.jsonNodes) {
                    n.checked = false;
                    n.visible = true;
                }
                owner.jsonViewer.adapter.setLines(JsonFormatUtils.visibleNodes(owner.jsonViewer.jsonNodes));
                break;
            }
            case 10: {
                String text = owner.jsonViewer.getText();
                if (!TextUtils.isEmpty(text)) {
                    // strip //, # and /* */ comments that lie outside string literals
                    String stripped;
                    if (text == null) {
                        stripped = "";
                    } else {
                        StringBuilder sb = new StringBuilder();
                        int len = text.length();
                        int pos = 0;
                        boolean inString = false;
                        while (pos < len) {
                            char c = text.charAt(pos);
                            if (inString) {
                                sb.append(c);
                                // Inside a string, a backslash copies the next character too, so
                                // an escaped quote does not end the string. For example, "a\"#b"
                                // passes through unchanged.
                                if (c == '\\' && pos + 1 < len) {
                                    sb.append(text.charAt(pos + 1));
                                    pos += 2;
                                    continue;
                                }
                                if (c == '"') {
                                    inString = false;
                                }
                            } else {
                                if (c == '"') {
                                    sb.append(c);
                                    pos++;
                                    inString = true;
                                    continue;
                                }
                                // A line comment is skipped up to its newline but not past it, so
                                // the next pass appends the newline and the line count stays the
                                // same.
                                if ((c == '/' && pos + 1 < len && text.charAt(pos + 1) == '/') || c == '#') {
                                    while (pos < len && text.charAt(pos) != '\n') pos++;
                                    continue;
                                }
                                if (c == '/' && pos + 1 < len && text.charAt(pos + 1) == '*') {
                                    pos += 2;
                                    while (pos + 1 < len && !(text.charAt(pos) == '*' && text.charAt(pos + 1) == '/')) pos++;
                                    pos += 2;
                                    continue;
                                }
                                sb.append(c);
                            }
                            pos++;
                        }
                        stripped = sb.toString();
                    }
                    try {
                        // If setText throws, only its own failure toast appears; saving and the
                        // success toast still follow.
                        try {
                            owner.jsonViewer.setText(stripped, true);
                        } catch (Exception e) { owner.showToast("解析失败: " + e.getMessage()); }
                        owner.saveText(owner.jsonViewer.getText());
                        owner.showToast("已去除注释");
                    } catch (Exception e) { owner.showToast("去除注释失败: " + e.getMessage()); }
                }
                break;
            }
            case 11: { // JSON压缩
                String text = owner.jsonViewer.getText();
                if (TextUtils.isEmpty(text)) break;
                try {
                    // Modes 11, 12 and 13 and the default share one shape. Empty text does
                    // nothing, the converted result goes to the clipboard with its own message,
                    // and any exception becomes a toast.
                    String minified = TextConvertUtils.minify(text);
                    owner.copyToClipboard(minified, "已压缩并复制");
                } catch (Exception e) { owner.showToast("压缩失败: " + e.getMessage()); }
                break;
            }
            case 12: { // JSON压缩转义
                String text = owner.jsonViewer.getText();
                if (TextUtils.isEmpty(text)) break;
                try {
                    String escaped = TextConvertUtils.minifyAndEscape(text);
                    owner.copyToClipboard(escaped, "已压缩转义并复制");
                } catch (Exception e) { owner.showToast("转义失败: " + e.getMessage()); }
                break;
            }
            case 13: { // 转XML
                String text = owner.jsonViewer.getText();
                if (TextUtils.isEmpty(text)) break;
                try {
                    String xml = TextConvertUtils.toXml(text);
                    owner.copyToClipboard(xml, "已转XML并复制");
                } catch (Exception e) { owner.showToast("转XML失败: " + e.getMessage()); }
                break;
            }
            // Covers mode 14 and every value not listed above, so it is the TypeScript conversion.
            default: {
                String text = owner.jsonViewer.getText();
                if (TextUtils.isEmpty(text)) break;
                try {
                    String ts = TextConvertUtils.toTypeScript(text);
                    owner.copyToClipboard(ts, "已转TS并复制");
                } catch (Exception e) { owner.showToast("转TS失败: " + e.getMessage()); }
                break;
            }
        }
    }
}
