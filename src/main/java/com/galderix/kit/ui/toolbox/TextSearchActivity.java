/*
 * A find-and-replace screen. onCreate binds the find and replace fields, three option boxes and
 * the result list, then wires the search and replace buttons to RegexClickListener with actions 0
 * and 1. The screen opens with the hint panel shown and the results hidden. showResults fills the
 * adapter with match groups, shows the match count and swaps the two panels.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import common.ViewUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.widget.CheckBoxCapsule;

import java.util.ArrayList;

public final class TextSearchActivity extends BaseActivity {

    public TextInputEditText findInput;
    public TextInputEditText replaceInput;
    public CheckBoxCapsule caseSensitiveBox;
    public CheckBoxCapsule wholeWordBox;
    public CheckBoxCapsule regexBox;
    public View searchButton;
    public View replaceButton;
    public LinearLayout resultPanel;
    public LinearLayout hintPanel;
    public TextView countText;
    public RecyclerView resultView;
    public GroupListAdapter adapter;

    public TextSearchActivity(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558580);
        findInput = findViewById(2131362415);
        replaceInput = findViewById(2131362393);
        caseSensitiveBox = findViewById(2131362169);
        wholeWordBox = findViewById(2131362171);
        regexBox = findViewById(2131362170);
        searchButton = findViewById(2131362113);
        replaceButton = findViewById(2131362038);
        resultPanel = findViewById(2131362162);
        hintPanel = findViewById(2131362378);
        countText = findViewById(2131363619);
        resultView = findViewById(2131363197);
        adapter = new GroupListAdapter(getContext());
        // The list gets its layout manager and adapter once here, so showResults only has to
        // replace the adapter's data.
        resultView.setLayoutManager(new LinearLayoutManager(getContext()));
        resultView.setAdapter(adapter);
        resultView.setNestedScrollingEnabled(false);
        View headerBg = findViewById(2131363477);
        // The header background is optional and is skipped when the layout has no such view.
        if (headerBg != null) {
            AppUtils.setGradientBackground(headerBg, GradientDrawable.Orientation.TL_BR,
                    new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});
        }
        AppUtils.setGradientBackground(findViewById(2131363360), GradientDrawable.Orientation.TL_BR,
                new int[]{getContext().getColor(2131100472), getContext().getColor(2131100470)});
        ViewUtils.attachShowListener(this);
        searchButton.setOnClickListener(new RegexClickListener(this, 0));
        replaceButton.setOnClickListener(new RegexClickListener(this, 1));
        hintPanel.setVisibility(View.VISIBLE);
        resultPanel.setVisibility(View.GONE);
        // Any groups left in the adapter are cleared, so the screen opens with an empty list.
        if (adapter != null) {
            adapter.groups.clear();
            adapter.notifyDataSetChanged();
        }
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * Replaces the list contents rather than appending to them, so each search shows only its own
     * groups. count is displayed exactly as passed, separately from the number of groups.
     */
    public final void showResults(int count, ArrayList groups) {
        GroupListAdapter listAdapter = adapter;
        ArrayList list = listAdapter.groups;
        list.clear();
        list.addAll(groups);
        listAdapter.notifyDataSetChanged();
        countText.setText("匹配 " + count + " 处");
        resultPanel.setVisibility(View.VISIBLE);
        hintPanel.setVisibility(View.GONE);
    }
}
