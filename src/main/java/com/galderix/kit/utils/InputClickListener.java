/*
 * When a view is clicked, passes the text of a SearchPanel's input view to a callback; kind
 * chooses the callback interface.
 */
package com.galderix.kit.utils;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import app.screens.SearchPanel;

/**
 * Kind 0 casts holder to SearchPanel and callback to TextSubmitCallback. Every other kind casts
 * them to SearchPanel and StringCallback. A mismatched pair throws ClassCastException on click.
 */
public final class InputClickListener implements View.OnClickListener {

    public final int kind;
    public final Object holder;
    public final Object callback;

    public InputClickListener(Object holder, Object callback, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                SearchPanel cacheCleaner = (SearchPanel) holder;
                // The text comes from a static helper applied to the panel's inputView. That view
                // must be a TextInputEditText, or the cast throws.
                String text = com.xiaomi.push.service.I0_2.m((TextInputEditText) cacheCleaner.inputView);
                TextSubmitCallback callback = (TextSubmitCallback) this.callback;
                callback.onTextSubmitted(text);
                break;
            default:
                // This branch repeats kind 0's steps but delivers the same text through
                // StringCallback.accept instead of onTextSubmitted.
                SearchPanel searchPanel = (SearchPanel) holder;
                String string = com.xiaomi.push.service.I0_2.m((TextInputEditText) searchPanel.inputView);
                StringCallback callback1 = (StringCallback) this.callback;
                callback1.accept(string);
                break;
        }
    }
}
