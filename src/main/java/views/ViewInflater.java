package views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates a layout with the context of the given view. */
public final class ViewInflater {

    private ViewInflater() {
    }

    public static View inflate(View contextView, int layoutRes, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(contextView.getContext()).inflate(layoutRes, parent, attachToRoot);
    }
}
