/*
 * Restyles a search panel's input card on each text change, as the colour watcher does, then
 * reports the trimmed length and a text value taken from the input view to a listener. The owner
 * supplies the views and the context. The listener is cast to one of two callback interfaces
 * according to kind. Only onTextChanged does work, so the listener hears of each edit once, after
 * the styling has been applied.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import app.screens.SearchPanel;

public final class EditTextStateWatcher implements TextWatcher {
    public final int kind;
    public final Object owner;
    /**
     * Receives the result. Its required type depends on kind, so a mismatch surfaces as a
     * ClassCastException on the first keystroke, after the card has already been restyled.
     */
    public final Object listener;

    public EditTextStateWatcher(Object owner, Object listener, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.listener = listener;
    }

    private final void onEditableChanged(Editable editable) {
    }

    private final void onEditableUpdated(Editable editable) {
    }

    private final void onSequenceChanged(int start, int before, int count, CharSequence charSequence) {
    }

    private final void onSequenceUpdated(int start, int before, int count, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int currentKind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int currentKind = kind;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The kind decides both casts. Kind 0 needs a SearchPanel owner with a ResultCallback
        // listener; any other kind needs a SearchPanel with a ResultCallback3.
        switch (kind) {
            case 0: {
                SearchPanel cacheCleaner = (SearchPanel) owner;
                // The one trimmed length drives both the style choice and the number passed to the
                // listener; typing "ab " yields 2 and the filled style.
                int length = ((TextInputEditText) cacheCleaner.inputView).getText().toString().trim().length();
                // Fetched once and reused for all four colour lookups in this branch.
                Context context = (Context) cacheCleaner.context;
                if (length > 0) {
                    ((MaterialCardView) cacheCleaner.cardView).setStrokeWidth(0);
                    ((MaterialCardView) cacheCleaner.cardView).setCardBackgroundColor(context.getColor(2131100470));
                    ((TextView) cacheCleaner.titleView).setTextColor(context.getColor(2131100559));
                } else {
                    ((MaterialCardView) cacheCleaner.cardView).setStrokeWidth(1);
                    ((MaterialCardView) cacheCleaner.cardView).setCardBackgroundColor(context.getColor(2131100550));
                    ((TextView) cacheCleaner.titleView).setTextColor(context.getColor(2131100544));
                }
                // Obtained only after the card styling is set, so the listener is called with the
                // view already updated; it receives this text alongside the length measured above.
                String text = com.xiaomi.push.service.I0_2.m((TextInputEditText) cacheCleaner.inputView);
                ((ResultCallback) listener).onResult(length, text);
                return;
            }
            // Every non-zero kind lands here; the styling matches case 0, and only the listener's
            // interface differs.
            default: {
                SearchPanel searchPanel = (SearchPanel) owner;
                int length = ((TextInputEditText) searchPanel.inputView).getText().toString().trim().length();
                Context context = (Context) searchPanel.context;
                if (length > 0) {
                    ((MaterialCardView) searchPanel.cardView).setStrokeWidth(0);
                    ((MaterialCardView) searchPanel.cardView).setCardBackgroundColor(context.getColor(2131100470));
                    ((TextView) searchPanel.titleView).setTextColor(context.getColor(2131100559));
                } else {
                    ((MaterialCardView) searchPanel.cardView).setStrokeWidth(1);
                    ((MaterialCardView) searchPanel.cardView).setCardBackgroundColor(context.getColor(2131100550));
                    ((TextView) searchPanel.titleView).setTextColor(context.getColor(2131100544));
                }
                String text = com.xiaomi.push.service.I0_2.m((TextInputEditText) searchPanel.inputView);
                ((ResultCallback3) listener).onResult(length, text);
                return;
            }
        }
    }
}
