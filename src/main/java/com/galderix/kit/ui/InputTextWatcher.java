/*
 * Reacts to text edits on two pages, chosen by action, and only afterTextChanged does any work.
 * Action 0 shows the character count on the issue post page and refreshes its submit button. Any
 * other action checks whether the search text is blank and, if the search bottom layout is
 * showing, switches back to the refresh list.
 */
package com.galderix.kit.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galderix.kit.base.BaseActivity;

/**
 * 输入文本监听
 */
public final class InputTextWatcher implements TextWatcher {
    public final int action;
    public final BaseActivity activity;

    public InputTextWatcher(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * 输入文本回调
     * @param s 输入文本
     */
    @Override
    public void afterTextChanged(Editable s) {
        switch (action) {
            case 0: {
                // A null Editable counts as zero characters, and "abc" shows as 字数：3.
                int count = s == null ? 0 : s.length();
                IssuePostActivity issuePost = (IssuePostActivity) activity;
                issuePost.binding.wordCountText.setText("字数：" + count);
                // The submit button is updated after the count so that it reflects the latest
                // text.
                issuePost.updateSubmitButton();
                return;
            }
            default:
                // Text with only spaces counts as empty after trimming, so "  " also brings the
                // list back.
                if (s.toString().trim().isEmpty()) {
                    SearchActivity search = (SearchActivity) activity;
                    // The views are switched only when the bottom layout is visible, so a blank
                    // field on the list view changes nothing.
                    if (search.searchListBinding.bottomLayout.getVisibility() == View.VISIBLE) {
                        search.searchListBinding.bottomLayout.setVisibility(View.GONE);
                        search.searchListBinding.refreshLayout.setVisibility(View.VISIBLE);
                    }
                }
        }
    }
}
