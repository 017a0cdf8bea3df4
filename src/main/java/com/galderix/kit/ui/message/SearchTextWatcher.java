/*
 * Watches a chat settings text field. The mode decides what happens: mode 0 updates a "n / 500"
 * character counter after each change. Any other mode runs a debounced search: each change cancels
 * the pending MediaTask, an empty query restores the media grid, and a non-empty query posts a new
 * MediaTask 300 ms later. The pending task is stored in activity.mediaTask, so the next change can
 * cancel it.
 */
package com.galderix.kit.ui.message;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.color.MediaTask;
import app.screens.FormBinding;
import bindings.ChatSettingSearchBinding;

/**
 * 搜索框文本变化监听器
 */
public final class SearchTextWatcher implements TextWatcher {
    public final int mode;
    public final ChatSettingActivity activity;

    public SearchTextWatcher(ChatSettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private void ignoreAfterTextChanged(Editable editable) {
    }

    private void ignoreBeforeTextChanged(int start, int count, int after, CharSequence text) {
    }

    private void ignoreOnTextChanged(int start, int before, int count, CharSequence text) {
    }

    private void ignoreTextChangedDefault(int start, int before, int count, CharSequence text) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                // A null editable counts as 0 characters; 12 characters gives "12 / 500".
                int length = 0;
                if (editable != null) {
                    length = editable.length();
                }
                ((FormBinding) this.activity.views.valueSlider).titleText.setText(length + " / 500");
                return;
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.mode) {
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String trim;
        switch (this.mode) {
            case 0:
                // Mode 0 only acts in afterTextChanged.
                break;
            default:
                if (charSequence == null) {
                    trim = "";
                } else {
                    // The query is trimmed, so text made only of spaces counts as empty.
                    trim = charSequence.toString().trim();
                }
                ChatSettingActivity chatSettingActivity = this.activity;
                MediaTask runnable = chatSettingActivity.mediaTask;
                Handler handler = chatSettingActivity.handler;
                // The pending search is removed first, so only the last change within 300 ms runs.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                if (trim.isEmpty()) {
                    ChatRecordAdapter chatRecordAdapter = chatSettingActivity.recordAdapter;
                    // An empty query resets the record adapter to a new empty list with no
                    // keyword, hides the record list (8, GONE) and shows the media card (0,
                    // VISIBLE).
                    chatRecordAdapter.items = new ArrayList<>();
                    chatRecordAdapter.keyword = null;
                    chatRecordAdapter.notifyDataSetChanged();
                    ((ChatSettingSearchBinding) chatSettingActivity.views.sliderTwo).recordList.setVisibility(8);
                    ((ChatSettingSearchBinding) chatSettingActivity.views.sliderTwo).mediaCard.setVisibility(0);
                    RecyclerView recyclerView = ((ChatSettingSearchBinding) chatSettingActivity.views.sliderTwo).mediaGrid;
                    // The media grid is only loaded with MessageQueryTask when it has no adapter
                    // yet, so going back to an empty query does not load it again.
                    if (recyclerView.getAdapter() == null) {
                        new MessageQueryTask(chatSettingActivity, 0).execute(new Void[0]);
                        return;
                    }
                    return;
                }
                // The new task is stored before it is posted. Typing "a" and then "ab" within 300
                // ms cancels the "a" task, and only the "ab" task runs.
                handler.postDelayed(chatSettingActivity.mediaTask = new MediaTask(this, trim, 17), 300);
                return;
        }
    }
}
