package com.galderix.kit.utils;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Dismiss listener of the community sheets: kind 0 the feedback comment sheet (images picked for
 * a reply there are dropped), kind 1 the sheet of users who liked a post (its list state is let
 * go, so the next sheet starts empty).
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (kind == 1) {
            AppUtils.praiseAdapter = null;
            AppUtils.praiseList = new ArrayList<>();
            AppUtils.praisePage = 1;
            return;
        }
        ImagePickerSheet.release();
        SelectedImagePaths.clear();
    }
}
