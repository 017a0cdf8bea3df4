/*
 * One activity class backs two screens, chosen by the mode given to the constructor. Mode 0
 * converts Chinese text to pinyin through a signed JSON POST, and any other mode is a
 * find-and-highlight/replace tool. onCreate inflates the layout for the mode and binds the same
 * fields to different views in each. So caseSensitiveCheckBox, for example, is a plain TextView in
 * pinyin mode and a CheckBoxCapsule in replace mode, and each method only fits its own mode. The
 * querying flag is shared: it blocks repeat requests in pinyin mode and stops highlightMatches
 * from re-entering itself while it rewrites the input text.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.ui.helpfeedback.SearchEditorActionListener;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.widget.CheckBoxCapsule;
import common.StringUtils;
import okhttp3.Request;
import common.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public final class PinyinQueryActivity extends BaseActivity {
    public TextInputEditText inputEditText;
    public View searchButton;
    public LinearLayout emptyPanel;
    public LinearLayout resultLayout;
    public TextView resultText;
    public TextView statusText;
    public TextView charView;
    /**
     * In pinyin mode these three fields hold the full-pinyin, no-tone and initials TextViews; in
     * replace mode the first two are CheckBoxCapsules read for their checked state and the third
     * is the clear button.
     */
    public View caseSensitiveCheckBox;
    public View regexCheckBox;
    public View clearButton;
    public View replaceEditText;
    /**
     * True while a pinyin request is pending or while highlightMatches is writing the input text
     * back; both methods return immediately when it is set.
     */
    public boolean querying = false;
    /**
     * Fixed at construction; 0 selects the pinyin screen, every other value the replace screen.
     */
    public final int mode;

    public PinyinQueryActivity(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        switch (mode) {
            case 0:
                super.onCreate(savedInstanceState);
                this.setContentView(R.layout.pinyin_query);
                View bannerView = findViewById(R.id.banner);
                AppUtils.setGradientBackground(bannerView, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.bg_gradient_start), getContext().getColor(R.color.bg_gradient_end)});
                this.inputEditText = findViewById(R.id.input);
                this.searchButton = findViewById(R.id.btn_search);
                this.emptyPanel = findViewById(R.id.empty_panel);
                this.resultLayout = findViewById(R.id.result_layout);
                this.replaceEditText = findViewById(R.id.input_layout);
                this.resultText = findViewById(R.id.result_text);
                this.statusText = findViewById(R.id.status_text);
                this.charView = findViewById(R.id.char_text);
                this.caseSensitiveCheckBox = findViewById(R.id.full_pinyin_text);
                this.regexCheckBox = findViewById(R.id.no_tone_text);
                this.clearButton = findViewById(R.id.initials_text);
                AppUtils.setGradientBackground(this.emptyPanel, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.bg_gradient_mid), getContext().getColor(R.color.bg_gradient_end_light)});
                ViewUtils.attachShowListener(this);
                // Each button gets its own action code on a shared listener class, so the codes
                // here must stay in step with that listener.
                this.searchButton.setOnClickListener(new PinyinClickListener(this, 0));
                this.inputEditText.setOnEditorActionListener(new SearchEditorActionListener(this, 6));
                findViewById(R.id.copy_char).setOnClickListener(new PinyinClickListener(this, 1));
                findViewById(R.id.copy_full_pinyin).setOnClickListener(new PinyinClickListener(this, 2));
                findViewById(R.id.copy_initials).setOnClickListener(new PinyinClickListener(this, 3));
                // The pinyin screen opens in the hint state.
                this.showHint("输入汉字查询拼音");
                ViewUtils.postToView(findViewById(android.R.id.content));
                break;
            default:
                super.onCreate(savedInstanceState);
                this.setContentView(R.layout.regex_replace);
                View topLayout = findViewById(R.id.banner);
                AppUtils.setGradientBackground(topLayout, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.bg_gradient_start), getContext().getColor(R.color.bg_gradient_end)});
                AppUtils.setGradientBackground(topLayout, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.bg_gradient_start), getContext().getColor(R.color.bg_gradient_end)});
                this.inputEditText = findViewById(R.id.token_input);
                this.replaceEditText = findViewById(R.id.replace_input);
                this.charView = findViewById(R.id.pattern_input);
                this.caseSensitiveCheckBox = findViewById(R.id.case_sensitive_checkbox);
                this.regexCheckBox = findViewById(R.id.regex_checkbox);
                this.searchButton = findViewById(R.id.btn_search);
                this.clearButton = findViewById(R.id.btn_clear);
                // The replace layout reuses the fields differently: emptyPanel is bound to the
                // result area and resultLayout to the input area, which is what
                // showReplaceResult's visibility swap relies on.
                this.emptyPanel = findViewById(R.id.result_layout);
                this.resultLayout = findViewById(R.id.input_layout);
                this.resultText = findViewById(R.id.replace_result_text);
                this.statusText = findViewById(R.id.replace_count_text);
                AppUtils.setGradientBackground(findViewById(R.id.empty_panel), GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.bg_gradient_mid), getContext().getColor(R.color.bg_gradient_end_light)});
                ViewUtils.attachShowListener(this);
                this.searchButton.setOnClickListener(new TextReplaceListener(this, 0));
                this.clearButton.setOnClickListener(new TextReplaceListener(this, 1));
                // Start with the inputs visible and the result area hidden.
                this.resultLayout.setVisibility(View.VISIBLE);
                this.emptyPanel.setVisibility(View.GONE);
                ViewUtils.postToView(findViewById(android.R.id.content));
                // One watcher instance listens to both the source text and the pattern field, so
                // editing either notifies it; the casts below only hold for the views in this
                // layout.
                TextStatsWatcher textWatcher = new TextStatsWatcher(this, 11);
                this.inputEditText.addTextChangedListener(textWatcher);
                ((TextInputEditText) this.replaceEditText).addTextChangedListener(textWatcher);
                ((CheckBoxCapsule) this.caseSensitiveCheckBox).setOnCheckedChangeListener(new CheckChangeListener(this, 0));
                ((CheckBoxCapsule) this.regexCheckBox).setOnCheckedChangeListener(new CheckChangeListener(this, 1));
        }

    }

    /**
     * Prefers the focused view's window token and falls back to the input field when nothing is
     * focused; does nothing if the input method service is unavailable.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View focusView = this.getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        } else {
            imm.hideSoftInputFromWindow(this.inputEditText.getWindowToken(), 0);
        }
    }

    public void queryPinyin() {
        // A pending request makes further search taps no-ops.
        if (this.querying) {
            return;
        }
        // A null editable yields an empty query, which is rejected just below.
        String query = this.inputEditText.getText() == null ? "" : I0_2.m(this.inputEditText);
        if (TextUtils.isEmpty(query)) {
            Toast.makeText(getContext(), "请输入汉字", Toast.LENGTH_SHORT).show();
            return;
        }
        // Up to 30 characters are accepted; 31 or more is rejected before any request is built.
        if (query.length() > 30) {
            Toast.makeText(getContext(), "内容过长，最多支持 30 个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        // Switch to the loading state: status visible, hint area and result hidden.
        this.hideKeyboard();
        this.statusText.setVisibility(View.VISIBLE);
        this.replaceEditText.setVisibility(View.GONE);
        this.resultLayout.setVisibility(View.GONE);
        // querying stays true after this method returns, so new queries are ignored until it is
        // cleared.
        this.querying = true;
        HashMap params = StringUtils.mapOf("text", query);
        // The computed sign is passed to the body builder and also sent as the sign header.
        String sign = I0_2.r("timestamp", params, params);
        ApiCallback api = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        ((Request.Builder) api.target).url("https://api.toolkit-service.example/function/pinyin_convert");
        ((Request.Builder) api.target).header("sign", sign);
        api.enqueue(new RequestCallback(this, 10));
    }

    /**
     * Reads four optional string fields from data, each defaulting to empty when absent, and
     * replaces empty values with placeholders so no view is left blank. It casts the fields bound
     * as TextViews in mode 0, so it only fits the pinyin screen.
     */
    public static void showPinyinResult(PinyinQueryActivity activity, JSONObject data) {
        String text = data.optString("text", "");
        String fullPinyin = data.optString("full_pinyin", "");
        String noTonePinyin = data.optString("full_pinyin_no_tone", "");
        String initials = data.optString("initials", "");
        activity.charView.setText(text.isEmpty() ? "（空）" : text);
        ((TextView) activity.caseSensitiveCheckBox).setText(fullPinyin.isEmpty() ? "（无汉字）" : fullPinyin);
        ((TextView) activity.regexCheckBox).setText(noTonePinyin.isEmpty() ? "（无汉字）" : noTonePinyin);
        ((TextView) activity.clearButton).setText(initials.isEmpty() ? "（无汉字）" : initials);
        // Ends in the result state: result shown, hint area and status hidden.
        activity.resultLayout.setVisibility(View.VISIBLE);
        activity.replaceEditText.setVisibility(View.GONE);
        activity.statusText.setVisibility(View.GONE);
    }

    /**
     * Copies the view's current text under the given clip label; empty text or a missing clipboard
     * service returns silently, and success shows a toast echoing the copied text.
     */
    public void copyText(TextView textView, String label) {
        CharSequence text = textView.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(getContext(), "已复制：" + text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Highlights each occurrence of the pattern field's text inside the input field. If either
     * string is empty, existing highlight spans are stripped and nothing else happens. Otherwise
     * old spans are cleared, matches get a background and foreground span pair, and the styled
     * text is written back only when it is a new object.
     */
    public void highlightMatches() {
        // Writing the text back below changes the input field, so a call arriving while this flag
        // is set returns at once instead of redoing the work.
        if (this.querying) {
            return;
        }
        String sourceText = this.inputEditText.getText() == null ? "" : this.inputEditText.getText().toString();
        String pattern = ((TextInputEditText) this.replaceEditText).getText() == null ? "" : ((TextInputEditText) this.replaceEditText).getText().toString();
        if (sourceText.isEmpty() || pattern.isEmpty()) {
            // Only an existing SpannableStringBuilder can be cleaned in place; other editable
            // types are left as they are.
            if (this.inputEditText.getText() instanceof SpannableStringBuilder) {
                SpannableStringBuilder spannable = (SpannableStringBuilder) this.inputEditText.getText();
                for (Object span : spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class)) {
                    spannable.removeSpan(span);
                }
                for (Object span : spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class)) {
                    spannable.removeSpan(span);
                }
            }
            return;
        }

        SpannableStringBuilder spannable;
        // Reusing the editor's own builder applies spans directly to the shown text; otherwise a
        // copy is styled and written back at the end.
        if (this.inputEditText.getText() instanceof SpannableStringBuilder) {
            spannable = (SpannableStringBuilder) this.inputEditText.getText();
        } else {
            spannable = new SpannableStringBuilder(sourceText);
        }
        // Old spans go first so highlights from a previous pattern never linger.
        for (Object span : spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class)) {
            spannable.removeSpan(span);
        }
        for (Object span : spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class)) {
            spannable.removeSpan(span);
        }

        // An invalid regex makes compile throw PatternSyntaxException before any span is set; it
        // is swallowed, leaving the text unhighlighted.
        try {
            // In regex mode an unchecked case box adds CASE_INSENSITIVE.
            if (((CheckBoxCapsule) this.regexCheckBox).checked) {
                int flags = 0;
                if (!((CheckBoxCapsule) this.caseSensitiveCheckBox).checked) {
                    flags |= Pattern.CASE_INSENSITIVE;
                }
                Matcher matcher = Pattern.compile(pattern, flags).matcher(sourceText);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // Zero-length matches, such as from a* or ^, are skipped because a span over
                    // an empty range would mark nothing.
                    if (end > start) {
                        spannable.setSpan(new BackgroundColorSpan(0x66FFD600), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(0xFF1F2937), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                // Start indices run up to text length minus pattern length, so a pattern longer
                // than the text finds nothing.
                boolean caseSensitive = ((CheckBoxCapsule) this.caseSensitiveCheckBox).checked;
                int startIndex = 0;
                while (startIndex <= sourceText.length() - pattern.length()) {
                    boolean matched;
                    if (caseSensitive) {
                        matched = sourceText.startsWith(pattern, startIndex);
                    } else {
                        // regionMatches with ignoreCase true compares the same window without
                        // regard to case.
                        matched = sourceText.regionMatches(true, startIndex, pattern, 0, pattern.length());
                    }
                    if (matched) {
                        spannable.setSpan(new BackgroundColorSpan(0x66FFD600), startIndex, startIndex + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(0xFF1F2937), startIndex, startIndex + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // After a hit the scan jumps past it, so matches never overlap: in aaaa,
                        // aa is marked at 0 and 2, not at 1.
                        startIndex += pattern.length();
                    } else {
                        startIndex++;
                    }
                }
            }
        } catch (PatternSyntaxException ignored) {
        }

        // The reference check skips setText when spans were added straight onto the editor's own
        // text.
        if (this.inputEditText.getText() != spannable) {
            // setText resets the caret, so querying is raised around it and the previous caret
            // position is restored if it still fits.
            this.querying = true;
            int cursorPos = this.inputEditText.getSelectionStart();
            this.inputEditText.setText(spannable);
            // getSelectionStart returns -1 with no selection, and the bounds check keeps
            // setSelection from throwing.
            if (cursorPos >= 0 && cursorPos <= spannable.length()) {
                this.inputEditText.setSelection(cursorPos);
            }
            this.querying = false;
        }
    }

    /**
     * Shows the replaced text with each [start, end) range from matchRanges highlighted, plus the
     * replacement count. Every range must lie within result, or setSpan throws. The last two lines
     * reveal the result area and hide the inputs.
     */
    public void showReplaceResult(String result, ArrayList<int[]> matchRanges, int count) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(result);
        for (int[] range : matchRanges) {
            spannable.setSpan(
                    new BackgroundColorSpan(0x66FFD600),
                    range[0],
                    range[1],
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannable.setSpan(
                    new ForegroundColorSpan(0xFF1F2937),
                    range[0],
                    range[1],
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        this.resultText.setText(spannable);
        this.statusText.setText("替换 " + count + " 处");
        this.emptyPanel.setVisibility(View.VISIBLE);
        this.resultLayout.setVisibility(View.GONE);
    }

    /**
     * Used at start-up in pinyin mode, where replaceEditText is the input layout, so this shows
     * the input area with the hint while result and status stay hidden.
     */
    public void showHint(String hint) {
        this.resultText.setText(hint);
        this.replaceEditText.setVisibility(View.VISIBLE);
        this.resultLayout.setVisibility(View.GONE);
        this.statusText.setVisibility(View.GONE);
    }
}
