/*
 * One-method interface for restoring a view's state from a SparseArray of saved states.
 */
package app.click;

import android.util.SparseArray;
import android.view.View;

public interface ViewStateRestorer {
    void restoreViewState(View view, SparseArray states);
}
