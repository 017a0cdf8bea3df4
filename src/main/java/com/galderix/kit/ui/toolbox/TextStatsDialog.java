/*
 * Shows an input box with an empty panel and a result panel of ten count labels. onCreate binds
 * all the views, starts with the empty panel visible and the results hidden, and registers a
 * TextStatsWatcher on the input so counting runs on each edit. WORD_PATTERN counts "don't" and
 * "e-mail" as one word each, but "a--b" as two, since a second hyphen or apostrophe is not
 * followed by a letter or digit.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import base.BaseActivity;
import common.ViewUtils;

import java.util.regex.Pattern;

/**
 * 字数统计：输入文字后统计字符、非空白、汉字、单词、字母、数字、标点、行、段落和 UTF-8 字节数。
 * 统计在 TextStatsWatcher 的默认分支里完成。
 */
public final class TextStatsDialog extends BaseActivity {

    /** An English word: a run of ASCII letters, digits, apostrophes or hyphens. */
    public static final Pattern WORD_PATTERN = Pattern.compile("[A-Za-z0-9]+(?:['-][A-Za-z0-9]+)*");

    /**
     * The text that is counted; its watcher is attached in onCreate.
     */
    public TextInputEditText inputEdit;

    /**
     * Shown while there is nothing to count, and visible at start.
     */
    public LinearLayout emptyLayout;

    /**
     * Holds the count labels below and is hidden at start.
     */
    public LinearLayout resultLayout;

    public TextView charCountText;

    public TextView nonBlankCountText;

    public TextView chineseCountText;

    public TextView wordCountText;

    public TextView letterCountText;

    public TextView digitCountText;

    public TextView punctuationCountText;

    public TextView lineCountText;

    public TextView paragraphCountText;

    /**
     * UTF-8 bytes, where a common Chinese character such as 字 takes three bytes and an ASCII
     * letter one.
     */
    public TextView byteCountText;

    public TextStatsDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_stats);

        AppUtils.setGradientBackground(findViewById(R.id.root), GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});

        inputEdit = (TextInputEditText) findViewById(R.id.input_field);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_panel);
        resultLayout = (LinearLayout) findViewById(R.id.result_panel);
        charCountText = (TextView) findViewById(R.id.char_count_text);
        nonBlankCountText = (TextView) findViewById(R.id.non_blank_count_text);
        chineseCountText = (TextView) findViewById(R.id.chinese_count_text);
        wordCountText = (TextView) findViewById(R.id.word_count_text);
        letterCountText = (TextView) findViewById(R.id.letter_count_text);
        digitCountText = (TextView) findViewById(R.id.digit_count_text);
        punctuationCountText = (TextView) findViewById(R.id.punctuation_count_text);
        lineCountText = (TextView) findViewById(R.id.line_count_text);
        paragraphCountText = (TextView) findViewById(R.id.paragraph_count_text);
        byteCountText = (TextView) findViewById(R.id.byte_count_text);

        ViewUtils.attachShowListener(this);

        // Any mode the watcher does not list runs the text statistics.
        inputEdit.addTextChangedListener(new TextStatsWatcher(this, 12));

        // Starting state before any typing: the empty panel is shown and the results are hidden.
        emptyLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);

        ViewUtils.postToView(findViewById(android.R.id.content));
    }
}
