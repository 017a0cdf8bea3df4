/*
 * Handles three kinds of click on a SearchPanel, chosen by mode: 0 toggles the emoji sheet, 1 only
 * closes it, and any other mode starts image picking. Closing the sheet always brings the keyboard
 * back to the input field. Image picking is skipped while the panel is busy or when nine images
 * are already selected.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.hjq.permissions.XXPermissions;
import app.screens.SearchPanel;

public final class ImagePickerClickListener2 implements View.OnClickListener {
    public final int mode;
    public final SearchPanel target;

    public ImagePickerClickListener2(SearchPanel cacheCleaner, int i) {
        this.mode = i;
        this.target = cacheCleaner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SearchPanel cacheCleaner = this.target;
                // With no sheet helper the click does nothing; a visible sheet is collapsed and
                // the keyboard returns, and a hidden one is expanded.
                if (((EmojiSheetHelper) cacheCleaner.sheetHelper) != null) {
                    if (((EmojiSheetHelper) cacheCleaner.sheetHelper).isSheetVisible()) {
                        ((EmojiSheetHelper) cacheCleaner.sheetHelper).collapse();
                        SearchPanel.showKeyboard(SearchPanel.dialog, (TextInputEditText) cacheCleaner.inputView);
                        return;
                    } else {
                        ((EmojiSheetHelper) cacheCleaner.sheetHelper).expand();
                        return;
                    }
                }
                return;
            case 1:
                SearchPanel cacheCleaner2 = this.target;
                // Unlike mode 0, a hidden sheet stays hidden here.
                if (((EmojiSheetHelper) cacheCleaner2.sheetHelper) != null && ((EmojiSheetHelper) cacheCleaner2.sheetHelper).isSheetVisible()) {
                    ((EmojiSheetHelper) cacheCleaner2.sheetHelper).collapse();
                    SearchPanel.showKeyboard(SearchPanel.dialog, (TextInputEditText) cacheCleaner2.inputView);
                    return;
                }
                return;
            default:
                SearchPanel cacheCleaner3 = this.target;
                if (cacheCleaner3.busy) {
                    return;
                }
                EmojiSheetHelper emojiSheetHelper = (EmojiSheetHelper) cacheCleaner3.sheetHelper;
                if (emojiSheetHelper != null) {
                    // The emoji sheet is closed before the picker opens, so both are never open at
                    // once.
                    emojiSheetHelper.collapse();
                }
                // Remaining slots out of nine; for example, 7 selected leaves 2, while 9 leaves 0
                // and shows the limit toast instead.
                int count = 9 - SelectedImagePaths.count();
                Object obj = cacheCleaner3.context;
                if (count <= 0) {
                    AppUtils.showToast((Context) obj, "最多只能选择9张图片");
                    return;
                } else {
                    // Asks for media image and video access; ImagePickPermissionCallback receives
                    // the result for this panel.
                    XXPermissions.with((Context) obj).permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO").request(new ImagePickPermissionCallback(cacheCleaner3));
                    return;
                }
        }
    }
}
