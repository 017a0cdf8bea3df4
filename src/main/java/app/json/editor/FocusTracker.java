package app.json.editor;

import android.view.View;

/** Запоминает строку, которая сейчас в фокусе. */
public final class FocusTracker implements View.OnFocusChangeListener {
    public final JsonLineAdapter adapter;
    public final JsonLineHolder holder;

    public FocusTracker(JsonLineAdapter adapter, JsonLineHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        JsonLineAdapter adapter = this.adapter;
        JsonLineHolder holder = this.holder;
        if (hasFocus) {
            adapter.focusedHolder = holder;
            adapter.focusedPosition = holder.getBindingPosition();
        } else if (adapter.focusedHolder == holder) {
            adapter.focusedHolder = null;
            adapter.focusedPosition = -1;
        }
    }
}
