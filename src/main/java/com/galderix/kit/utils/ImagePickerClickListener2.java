package com.galderix.kit.utils;

import android.content.Context;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.hjq.permissions.XXPermissions;
import app.ui.common.CacheCleaner;

public final class ImagePickerClickListener2 implements View.OnClickListener {
    public final int mode;
    public final CacheCleaner target;

    public ImagePickerClickListener2(CacheCleaner cacheCleaner, int i) {
        this.mode = i;
        this.target = cacheCleaner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Mode 0 toggles the emoji sheet, mode 1 only collapses it, and any other mode opens the
        // image picker.
        switch (this.mode) {
            case 0:
                CacheCleaner cacheCleaner = this.target;
                if (((EmojiSheetHelper) cacheCleaner.helper) != null) {
                    if (((EmojiSheetHelper) cacheCleaner.helper).isSheetVisible()) {
                        ((EmojiSheetHelper) cacheCleaner.helper).collapse();
                        // The input is cleared only when the sheet is being collapsed.
                        CacheCleaner.clearInput(CacheCleaner.clearMode, (TextInputEditText) cacheCleaner.input);
                        return;
                    } else {
                        ((EmojiSheetHelper) cacheCleaner.helper).expand();
                        return;
                    }
                }
                return;
            case 1:
                CacheCleaner cacheCleaner2 = this.target;
                if (((EmojiSheetHelper) cacheCleaner2.helper) != null && ((EmojiSheetHelper) cacheCleaner2.helper).isSheetVisible()) {
                    ((EmojiSheetHelper) cacheCleaner2.helper).collapse();
                    CacheCleaner.clearInput(CacheCleaner.clearMode, (TextInputEditText) cacheCleaner2.input);
                    return;
                }
                return;
            default:
                CacheCleaner cacheCleaner3 = this.target;
                // While the selection is locked, the picker is not opened.
                if (cacheCleaner3.selectionLocked) {
                    return;
                }
                EmojiSheetHelper emojiSheetHelper = (EmojiSheetHelper) cacheCleaner3.helper;
                if (emojiSheetHelper != null) {
                    emojiSheetHelper.collapse();
                }
                // This gives the slots left out of 9. For example, 7 selected leaves 2. At 9 or
                // more a toast is shown instead.
                int count = 9 - SelectedImagePaths.count();
                Object obj = cacheCleaner3.context;
                if (count <= 0) {
                    AppUtils.showToast((Context) obj, "最多只能选择9张图片");
                    return;
                } else {
                    // Both media read permissions are requested. The picker continues in
                    // ImagePickPermissionCallback.
                    XXPermissions.with((Context) obj).permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO").request(new ImagePickPermissionCallback(cacheCleaner3));
                    return;
                }
        }
    }
}
