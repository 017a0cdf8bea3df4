package app.binding;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.widget.AutoPollRecyclerView;

/**
 * Data observer that AutoPollRecyclerView keeps registered on its current adapter (kind 1). When
 * the whole data set changes, a looping AutoScrollAdapter is moved back to its middle copy, the same
 * step setAdapter takes, so auto-scrolling always has room in both directions. Item-level changes
 * (inserts after a new comment) leave the position alone.
 */
public final class ListBinding extends RecyclerView.AdapterDataObserver {
    public final AutoPollRecyclerView view;
    public final int kind;

    public ListBinding(AutoPollRecyclerView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onChanged() {
        view.refreshAdapter();
    }
}
