/*
 * Text watcher that acts only after an edit. For kind 0 it asks DiaryActivity to update its send
 * button state, and for any other kind it asks FindFriendActivity to update the search button's
 * alpha. beforeTextChanged and onTextChanged switch on kind with no cases, so they do nothing for
 * any kind.
 */
package com.galderix.kit.ui.tools;

import android.text.Editable;
import android.text.TextWatcher;

import com.galderix.kit.base.BaseActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    public final BaseActivity activity;

    /**
     * The activity must match kind, DiaryActivity for 0 and FindFriendActivity otherwise, or
     * afterTextChanged fails on the cast.
     */
    public SearchTextWatcher(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.activity = baseActivity;
    }

    private final void notifyAfter(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void notifyBefore(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void notifyChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void notifyCommit(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // Runs after every change to the text, including programmatic setText, so the button
        // follows each new value.
        BaseActivity baseActivity = this.activity;
        switch (this.kind) {
            case 0:
                int flag = DiaryActivity.DEFAULT_FLAG;
                ((DiaryActivity) baseActivity).updateSendButtonState();
                return;
            default:
                int code = FindFriendActivity.defaultCode;
                ((FindFriendActivity) baseActivity).updateSearchButtonAlpha();
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
        }
    }
}
