/*
 * Runs a regex search for a TextSearchActivity, or copies its results, depending on the mode. Mode
 * 0 compiles the pattern from replaceInput, runs it over the text in findInput, and passes the
 * match count and a list of MatchItem rows to showResults. Any other mode joins the text of every
 * adapter row with newlines and puts the result on the clipboard.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class RegexClickListener implements View.OnClickListener {
    public final int mode;
    public final TextSearchActivity owner;

    public RegexClickListener(TextSearchActivity textSearchActivity, int i) {
        this.mode = i;
        this.owner = textSearchActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TextSearchActivity activity = this.owner;
                // Null editor text is read as empty, and an empty pattern stops with a toast
                // before anything is compiled.
                String regex = activity.replaceInput.getText() == null
                        ? ""
                        : com.xiaomi.push.service.I0_2.m(activity.replaceInput);
                String content = activity.findInput.getText() != null
                        ? activity.findInput
                                .getText()
                                .toString()
                        : "";
                if (TextUtils.isEmpty(regex)) {
                    Toast.makeText(activity.getContext(), "请输入正则表达式", Toast.LENGTH_SHORT).show();
                    return;
                }
                int flags = 0;
                if (activity.caseSensitiveBox.checked) {
                    flags = 0 | Pattern.CASE_INSENSITIVE;
                }
                if (activity.wholeWordBox.checked) {
                    flags |= Pattern.MULTILINE;
                }
                if (activity.regexBox.checked) {
                    flags |= Pattern.DOTALL;
                }
                try {
                    Matcher matcher = Pattern.compile(regex, flags).matcher(content);
                    ArrayList results = new ArrayList();
                    int count = 0;
                    // Each find resumes after the previous match, and count doubles as the 1-based
                    // match number, so the third match becomes MatchItem 3.
                    while (matcher.find()) {
                        count++;
                        String matched = matcher.group(0);
                        int start = matcher.start(0);
                        int end = matcher.end(0);
                        int groupCount = matcher.groupCount();
                        ArrayList<String> captured;
                        // Values are collected for groups 1 to groupCount, and a group that took
                        // no part in a match adds null. A pattern with no groups stores null
                        // instead of an empty list, which the adapter treats the same way.
                        if (groupCount > 0) {
                            captured = new ArrayList<>();
                            for (int g = 1; g <= groupCount; g++) {
                                captured.add(matcher.group(g));
                            }
                        } else {
                            captured = null;
                        }
                        results.add(new MatchItem(count, matched, start, end, captured));
                    }
                    // Zero matches still reach showResults, with count 0 and an empty list.
                    activity.showResults(count, results);
                    return;
                } catch (PatternSyntaxException e) {
                    // A syntax error shows only its description; any other failure during matching
                    // shows the exception message.
                    Toast.makeText(activity.getContext(), "正则语法错误: " + e.getDescription(), Toast.LENGTH_LONG)
                            .show();
                    return;
                } catch (Exception e2) {
                    Toast.makeText(activity.getContext(), "错误: " + e2.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                TextSearchActivity source = this.owner;
                ClipboardManager cm = (ClipboardManager) source.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Without a clipboard service, nothing is copied and no toast is shown.
                if (cm != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < source.adapter.groups.size(); i++) {
                        MatchItem match = (MatchItem) source.adapter.groups.get(i);
                        // Newlines go only between rows, so rows "a" and "b" copy as "a\nb"; a
                        // null match text is appended as the word null.
                        if (i > 0) {
                            sb.append("\n");
                        }
                        sb.append(match.text);
                    }
                    cm.setPrimaryClip(ClipData.newPlainText("regex_result", sb.toString()));
                    Toast.makeText(source.getContext(), "已复制", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
        }
    }
}
