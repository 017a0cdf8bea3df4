/*
 * Four static aliases that each pass their arguments to ViewFinder.findChildViewById, so they
 * share its null result and its child-first search order.
 */
package views;

import android.view.View;

/** 与 ViewFinder 相同的按 id 查找子视图，供沿用此名的页面使用。 */
public final class ViewLookup {

    private ViewLookup() {
    }

    public static View find(int id, View root) {
        return ViewFinder.findChildViewById(id, root);
    }

    public static View findChildById(int id, View root) {
        return ViewFinder.findChildViewById(id, root);
    }

    public static View findChildViewById(int id, View root) {
        return ViewFinder.findChildViewById(id, root);
    }

    public static View findViewIn(int id, View root) {
        return ViewFinder.findChildViewById(id, root);
    }
}
