/*
 * In mode 0 it reads the original text, the search key and the replacement from three host fields
 * and requires the first two to be non-empty. It then builds the replaced text with either a regex
 * or a literal scan and passes the text, the [start, end) offsets of each inserted replacement and
 * the match count to host.showReplaceResult. The case-sensitive checkbox applies in both search
 * modes. Any other mode copies host.resultText to the clipboard.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.widget.CheckBoxCapsule;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * PinyinQueryActivity 内的纯文本替换器交互：
 *
 * <ul>
 *   <li>{@link #MODE_REPLACE} 执行字符串/正则替换并展示结果
 *   <li>其余模式将替换结果写入系统剪贴板
 * </ul>
 */
public final class TextReplaceListener implements View.OnClickListener {

    private static final int MODE_REPLACE = 0;

    public final PinyinQueryActivity host;
    public final int mode;

    public TextReplaceListener(PinyinQueryActivity host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case MODE_REPLACE:
                replaceText();
                break;
            default:
                copyResult();
                break;
        }
    }

    private void replaceText() {
        // A null Editable is treated as an empty string.
        String original = host.inputEditText.getText() == null
                ? "" : host.inputEditText.getText().toString();
        String key = ((TextInputEditText) host.replaceEditText).getText() == null
                ? "" : ((TextInputEditText) host.replaceEditText).getText().toString();
        String replacement = ((TextInputEditText) host.charView).getText() == null
                ? "" : ((TextInputEditText) host.charView).getText().toString();

        if (original.isEmpty()) {
            Toast.makeText(host.getContext(),
                    "请输入原文", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty key would match at the same cursor forever in the literal scan, so it is
        // rejected first.
        if (key.isEmpty()) {
            Toast.makeText(host.getContext(),
                    "请输入查找内容", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            ArrayList<int[]> ranges = new ArrayList<>();
            int count = 0;
            String rendered;
            if (((CheckBoxCapsule) host.regexCheckBox).checked) {
                // 正则模式：用 Java Pattern 逐次 find 拼装输出 + 记下每个替换段区间。
                int flags = ((CheckBoxCapsule) host.caseSensitiveCheckBox).checked
                        ? 0 : Pattern.CASE_INSENSITIVE;
                Matcher matcher = Pattern.compile(key, flags).matcher(original);
                StringBuffer buf = new StringBuffer();
                while (matcher.find()) {
                    count++;
                    // quoteReplacement makes $ and \ insert literally, so the replacement always
                    // appends exactly replacement.length() characters and the computed start
                    // offset stays correct.
                    matcher.appendReplacement(buf, Matcher.quoteReplacement(replacement));
                    int end = buf.length();
                    int start = end - replacement.length();
                    // An empty replacement still counts as a match but records no highlight range.
                    if (end > start) {
                        ranges.add(new int[]{start, end});
                    }
                }
                // Copies the text after the last match.
                matcher.appendTail(buf);
                rendered = buf.toString();
            } else {
                // 纯文本模式：逐位比对，命中则写入 replacement 并跳过 key 的长度，
                // 否则该位原样写出。
                boolean sensitive = ((CheckBoxCapsule) host.caseSensitiveCheckBox).checked;
                StringBuilder buf = new StringBuilder();
                int cursor = 0;
                // Stops once fewer characters remain than the key length. Example: "aXa" with key
                // "a" and replacement "bb" yields "bbXbb", ranges [0,2] and [3,5], and a count of
                // 2.
                while (cursor <= original.length() - key.length()) {
                    boolean matched = sensitive
                            ? original.startsWith(key, cursor)
                            : original.regionMatches(true, cursor, key, 0, key.length());
                    if (matched) {
                        int start = buf.length();
                        buf.append(replacement);
                        int end = buf.length();
                        if (end > start) {
                            ranges.add(new int[]{start, end});
                        }
                        // Skipping the key's length keeps matches from overlapping, so "aaa" with
                        // key "aa" matches once.
                        cursor += key.length();
                        count++;
                    } else {
                        buf.append(original.charAt(cursor));
                        cursor++;
                    }
                }
                // Appends the tail that was too short to hold another match.
                buf.append(original, cursor, original.length());
                rendered = buf.toString();
            }
            host.showReplaceResult(rendered, ranges, count);
        } catch (PatternSyntaxException e) {
            Toast.makeText(host.getContext(),
                    "正则表达式有误：" + e.getDescription(),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void copyResult() {
        ClipboardManager cm = (ClipboardManager)
                host.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) return;
        // Copies whatever resultText currently shows, even if it is empty.
        cm.setPrimaryClip(ClipData.newPlainText(
                "replace", host.resultText.getText()));
        Toast.makeText(host.getContext(),
                "已复制", Toast.LENGTH_SHORT).show();
    }
}
