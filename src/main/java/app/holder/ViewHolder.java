package app.holder;

import android.widget.TextView;

/**
 * Holds the floating tip text that FadeOutRunnable animates out and MediaTask kind 4 then removes
 * from its container.
 */
public final class ViewHolder {
    public TextView tipView;

    public ViewHolder(TextView tipView) {
        this.tipView = tipView;
    }
}
