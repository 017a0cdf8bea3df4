/*
 * Keeps the LineAdapter's record of the focused line in step with focus events. Gaining focus
 * records the holder and its binding position, and losing focus clears both to null and -1.
 */
package app.json.editor;

import android.view.View;

/** Запоминает строку, которая сейчас в фокусе. */
public final class FocusTracker implements View.OnFocusChangeListener {
    public final LineAdapter adapter;
    public final LineViewHolder holder;

    public FocusTracker(LineAdapter adapter, LineViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        LineAdapter adapter = this.adapter;
        LineViewHolder holder = this.holder;
        if (hasFocus) {
            adapter.focusedHolder = holder;
            adapter.focusedPosition = holder.getBindingAdapterPosition();
        } else if (adapter.focusedHolder == holder) {
            adapter.focusedHolder = null;
            adapter.focusedPosition = -1;
        }
    }
}
