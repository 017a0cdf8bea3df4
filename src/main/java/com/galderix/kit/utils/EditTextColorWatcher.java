/*
 * Restyles a search panel's input card on every text change. When the trimmed input holds any
 * non-whitespace character, the card loses its stroke and the card and title take one pair of
 * colours; when the input is empty or blank, the card gets a stroke of 1 and the other pair. Only
 * onTextChanged acts. The before and after callbacks read the kind and do nothing else, so the
 * restyle runs once per edit, after the view already holds the new text.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import app.screens.SearchPanel;

/**
 * Restyles the input card on each text change. With kind 0 the owner must be a SearchPanel, and
 * with any other kind a SearchPanel; otherwise the cast fails.
 */
public final class EditTextColorWatcher implements TextWatcher {
    /**
     * Selects the switch branch in onTextChanged; the two branches run identical code, so every
     * kind value gives the same styling.
     */
    public final int kind;
    /**
     * Held as Object and cast to SearchPanel on every text change, so an owner of the wrong type
     * fails with a ClassCastException only on the first keystroke.
     */
    public final Object owner;

    public EditTextColorWatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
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
        switch (kind) {
            case 0:
                SearchPanel cacheCleaner = (SearchPanel) owner;
                // Reads the view's current text instead of the charSequence argument and trims it.
                // For example, "  " (length 2) counts as empty and gets the stroked style, while "
                // a" trims to "a" (length 1) and gets the filled style.
                if (((TextInputEditText) cacheCleaner.inputView).getText().toString().trim().length() > 0) {
                    ((MaterialCardView) cacheCleaner.cardView).setStrokeWidth(0);
                    ((MaterialCardView) cacheCleaner.cardView).setCardBackgroundColor(((Context) cacheCleaner.context).getColor(2131100470));
                    ((TextView) cacheCleaner.titleView).setTextColor(((Context) cacheCleaner.context).getColor(2131100559));
                } else {
                    ((MaterialCardView) cacheCleaner.cardView).setStrokeWidth(1);
                    ((MaterialCardView) cacheCleaner.cardView).setCardBackgroundColor(((Context) cacheCleaner.context).getColor(2131100550));
                    ((TextView) cacheCleaner.titleView).setTextColor(((Context) cacheCleaner.context).getColor(2131100544));
                }
                return;
            default:
                // Any kind other than 0 lands here, with the same view, context and colour lookups
                // as case 0.
                SearchPanel searchPanel = (SearchPanel) owner;
                if (((TextInputEditText) searchPanel.inputView).getText().toString().trim().length() > 0) {
                    ((MaterialCardView) searchPanel.cardView).setStrokeWidth(0);
                    ((MaterialCardView) searchPanel.cardView).setCardBackgroundColor(((Context) searchPanel.context).getColor(2131100470));
                    ((TextView) searchPanel.titleView).setTextColor(((Context) searchPanel.context).getColor(2131100559));
                } else {
                    ((MaterialCardView) searchPanel.cardView).setStrokeWidth(1);
                    ((MaterialCardView) searchPanel.cardView).setCardBackgroundColor(((Context) searchPanel.context).getColor(2131100550));
                    ((TextView) searchPanel.titleView).setTextColor(((Context) searchPanel.context).getColor(2131100544));
                }
                return;
        }
    }
}
