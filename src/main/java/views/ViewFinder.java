/*
 * Finds a view by id among the descendants of a layout root and returns null when the root is not
 * a ViewGroup or no child subtree holds the id. Every other method here passes its arguments
 * straight to findChildViewById.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

/** 在布局根视图的子树中按 id 查找视图（视图绑定用），找不到返回 null。 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /**
     * Searches the subtree of each direct child in order with findViewById and returns the first
     * hit, so with duplicate ids the earliest child wins. A root whose own id matches is never
     * returned, because only its children are searched.
     */
    public static View findChildViewById(int id, View root) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static View find(int id, View root) {
        return findChildViewById(id, root);
    }

    public static View findChild(int id, View root) {
        return findChildViewById(id, root);
    }

    public static View findChildById(int id, View root) {
        return findChildViewById(id, root);
    }

    public static View findChildView(int id, View root) {
        return findChildViewById(id, root);
    }

    public static View findView(int id, View root) {
        return findChildViewById(id, root);
    }
}
