package app.message2;

import android.view.View;

import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;

/**
 * Posted to the notification list once it is laid out with no messages: kind 0 moves the empty
 * view below the list's header row, which stays on screen.
 */
public final class ListBinding implements Runnable {
    public final HomeThreeFragment fragment;
    public final int kind;

    public ListBinding(HomeThreeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.topLayout == null || fragment.topRecycler == null) {
            return;
        }
        View header = fragment.topRecycler.getChildAt(0);
        fragment.topLayout.setTranslationY(header == null ? 0 : header.getBottom());
    }
}
