/*
 * Shows an amount input with two result text views, each with its own copy button. onCreate sets
 * the gradient background and finds the views. It hooks CopyClickListener mode 0 to the Chinese
 * result and mode 1 to the digit result, and attaches a TextStatsWatcher with mode 8 to the input.
 * copyText is the clipboard step that both copy buttons reach.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import base.BaseActivity;
import common.ViewUtils;

public final class ChineseCurrencyActivity extends BaseActivity {

    public TextInputEditText amountInput;

    public LinearLayout emptyPanel;

    public LinearLayout resultPanel;

    public TextView chineseOutput;

    public TextView digitOutput;

    public ChineseCurrencyActivity(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558569);

        // 背景渐变
        AppUtils.setGradientBackground(findViewById(R.id.root), GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});

        amountInput = (TextInputEditText) findViewById(R.id.amount_input);
        emptyPanel = (LinearLayout) findViewById(R.id.empty_panel);
        resultPanel = (LinearLayout) findViewById(R.id.result_panel);
        chineseOutput = (TextView) findViewById(R.id.chinese_output);
        digitOutput = (TextView) findViewById(R.id.digit_output);

        ViewUtils.attachShowListener(this);

        findViewById(R.id.copy_chinese).setOnClickListener(new CopyClickListener(this, 0));
        findViewById(R.id.copy_digits).setOnClickListener(new CopyClickListener(this, 1));

        amountInput.addTextChangedListener(new TextStatsWatcher(this, 8));

        // Starts with the result panel shown and the empty panel hidden, before any amount has
        // been typed.
        resultPanel.setVisibility(View.VISIBLE);
        emptyPanel.setVisibility(View.GONE);

        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * Copies the view's current text as plain text under the label "sub". Null or empty text, or a
     * missing clipboard service, returns silently, so the 已复制 toast appears only once a clip has
     * really been set.
     */
    public final void copyText(TextView view) {
        CharSequence value = view.getText();
        if (value == null || value.length() == 0) {
            return;
        }
        ClipboardManager clipboard =
                (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("sub", value));
        Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
    }

}
