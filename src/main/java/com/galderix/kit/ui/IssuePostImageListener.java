package com.galderix.kit.ui;

import com.galderix.kit.adapter.ActionCallback2;
import com.galderix.kit.adapter.ImageGridAdapter;
import com.galderix.kit.utils.SelectedImagePaths;

/**
 * Selection listener of IssuePostActivity's picker strip (ImageSelectAdapter.selectionState, run by
 * adapter.AdapterClickListener after a tap adds or removes an image). It mirrors the shared
 * selection into the selected-image grid and refreshes the counter, the preview list and the
 * submit button.
 */
public final class IssuePostImageListener implements ActionCallback2 {
    public final IssuePostActivity activity;

    public IssuePostImageListener(IssuePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        ImageGridAdapter grid = activity.tagAdapter;
        if (grid != null) {
            grid.replaceItems(SelectedImagePaths.getPaths());
        }
        activity.reloadImages();
        activity.updateSelectionUi();
        activity.updateSubmitButton();
    }
}
