/*
 * Click handler that edits a set of selected names for a SplitBillSheet and then runs the
 * callback. Mode 0 adds the first value of every member. Any other mode inverts the selection over
 * the current members.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

import batch.CompressSaveTask;

public final class SelectionClickListener implements View.OnClickListener {
    public final SplitBillSheet owner;
    public final HashSet selectedNames;
    public final CompressSaveTask callback;
    public final int mode;

    public SelectionClickListener(SplitBillSheet owner, HashSet selectedNames, CompressSaveTask callback, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.selectedNames = selectedNames;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // Names that are already selected stay in the set once, because a HashSet ignores
                // duplicates.
                for (StringPair m : (ArrayList<StringPair>) owner.members) {
                    selectedNames.add(m.first);
                }
                callback.run();
                break;
            }
            default: {
                SplitBillSheet sheet = owner;
                // The complement is built before clearing, since clearing first would lose which
                // names were selected. With members A, B, C and selection {A}, the result is {B,
                // C}; selected names not among the members are dropped.
                HashSet clearSet = new HashSet();
                for (StringPair m : (ArrayList<StringPair>) sheet.members) {
                    if (!selectedNames.contains(m.first)) clearSet.add(m.first);
                }
                selectedNames.clear();
                selectedNames.addAll(clearSet);
                callback.run();
            }
        }
    }
}
