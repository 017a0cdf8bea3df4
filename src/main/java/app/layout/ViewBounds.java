/*
 * Holds a left/top position, either given to the constructor or copied from a view holder's item
 * view by readFromView.
 */
package app.layout;

import android.view.View;

import widget.BaseViewHolder;

public final class ViewBounds {
    public int left;
    public int top;

    public ViewBounds(int left, int top) {
        this.left = left;
        this.top = top;
    }

    public void readFromView(BaseViewHolder holder) {
        View view = holder.itemView;
        this.left = view.getLeft();
        this.top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();
    }

    public ViewBounds() {
    }
}
