/*
 * Keeps the character counter under the report text field in step with its contents: after each
 * edit, the current length is written into the activity's count view as "length / 500".
 */
package com.galderix.kit.ui.report;

import android.text.Editable;
import android.text.TextWatcher;

public final class CharCountWatcher implements TextWatcher {

    public final PostReportActivity activity;

    public CharCountWatcher(PostReportActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // 无需处理
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 无需处理
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A null Editable counts as zero, so the label then reads "0 / 500".
        int length = s == null ? 0 : s.length();
        activity.binding.countView.setText(length + " / 500");
    }
}
