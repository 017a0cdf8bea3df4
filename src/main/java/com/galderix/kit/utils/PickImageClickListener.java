/*
 * Handles clicks on the panel's image and emoji controls. mode chooses the action, and holder
 * supplies the EmojiSheetHelper, the context and the input view. Mode 0 starts image picking, mode
 * 1 toggles the emoji sheet, and any other mode only closes an open sheet.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.view.View;

import app.screens.SearchPanel;

import com.google.android.material.textfield.TextInputEditText;
import com.hjq.permissions.XXPermissions;

public final class PickImageClickListener implements View.OnClickListener {
    public final int mode;
    public final SearchPanel holder;

    public PickImageClickListener(SearchPanel holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                {
                    SearchPanel h = holder;
                    EmojiSheetHelper sh = (EmojiSheetHelper) h.sheetHelper;
                    if (sh != null) {
                        sh.collapse();
                    }
                    // Allows at most 9 images in total. With 6 already in SelectedImagePaths,
                    // remaining is 3 and the permission request goes ahead. At 9 or more,
                    // remaining is 0 or less and only a toast is shown. The sheet is collapsed
                    // first in either case.
                    int remaining = 9 - SelectedImagePaths.count();
                    Context ctx = (Context) h.context;
                    if (remaining <= 0) {
                        AppUtils.showToast(ctx, "最多只能选择9张图片");
                    } else {
                        XXPermissions.with(ctx)
                                .permission("android.permission.READ_MEDIA_IMAGES",
                                        "android.permission.READ_MEDIA_VIDEO")
                                .request(new ImagePickCallback(h));
                    }
                    return;
                }

            case 1:
                {
                    SearchPanel h2 = holder;
                    EmojiSheetHelper sh2 = (EmojiSheetHelper) h2.sheetHelper;
                    if (sh2 != null) {
                        // A visible sheet is collapsed and the keyboard is shown for the input
                        // field; a hidden sheet is expanded. A null helper makes the click do
                        // nothing.
                        if (sh2.isSheetVisible()) {
                            ((EmojiSheetHelper) h2.sheetHelper).collapse();
                            SearchPanel.showKeyboard(SearchPanel.dialog, (TextInputEditText) h2.inputView);
                        } else {
                            ((EmojiSheetHelper) h2.sheetHelper).expand();
                        }
                    }
                    return;
                }

            default:
                {
                    SearchPanel h3 = holder;
                    EmojiSheetHelper sh3 = (EmojiSheetHelper) h3.sheetHelper;
                    if (sh3 != null && sh3.isSheetVisible()) {
                        ((EmojiSheetHelper) h3.sheetHelper).collapse();
                        SearchPanel.showKeyboard(SearchPanel.dialog, (TextInputEditText) h3.inputView);
                    }
                    return;
                }
        }
    }
}
