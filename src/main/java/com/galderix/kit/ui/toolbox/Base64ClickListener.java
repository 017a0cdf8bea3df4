/*
 * Handles the clicks of the Base64 image dialog, with one instance per button; its action code
 * picks the branch in onClick. Every branch reads state from the shared ImageConvertDialog owner.
 * Code 0 opens the mode popup, 1 starts an image pick, 2 copies the input text to the clipboard,
 * and any other code saves the current bitmap. Missing input or a missing Activity ends in a short
 * toast rather than an error.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import text.StringUtils;
import com.galderix.kit.utils.LivePhotoUtils;

/**
 * Base64 工具对话框中的点击监听器：切换模式、选择图片、复制 Base64 文本以及保存图片。
 */
public final class Base64ClickListener implements View.OnClickListener {

    /**
     * Selects the onClick branch; every value other than 0, 1 and 2 falls through to the save
     * branch.
     */
    public final int action;
    public final ImageConvertDialog owner;

    public Base64ClickListener(ImageConvertDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                DropdownPopupHelper modeSwitcher = owner.modeSwitcher;
                // The switcher may not exist yet, so a null one makes the click do nothing.
                if (modeSwitcher != null) modeSwitcher.show();
                break;
            case 1:
                ImageConvertDialog owner1 = owner;
                // Picking needs an Activity, which is looked up from the dialog's context; without
                // one the user only gets a toast.
                Activity activity = LivePhotoUtils.findActivity(owner1.getContext());
                if (activity == null) {
                    Toast.makeText(owner1.getContext(), "无法选择图片",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The picked result goes to an ImageConvertCallback built on the same owner
                    // dialog.
                    LivePhotoUtils.pickImagesWithPermission(activity, 1,
                            new ImageConvertCallback(owner1));
                }
                break;
            case 2:
                ImageConvertDialog owner2 = owner;
                // A null Editable counts as empty text, so the isEmpty check below covers both
                // cases.
                String content = owner2.inputEdit.getText() == null ? ""
                        : StringUtils.textOf(owner2.inputEdit);
                if (content.isEmpty()) {
                    Toast.makeText(owner2.getContext(), "暂无可复制的内容",
                            Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager cm2 = (ClipboardManager)
                            owner2.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm2.setPrimaryClip(ClipData.newPlainText("base64", content));
                    Toast.makeText(owner2.getContext(), "Base64已复制到剪贴板",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                ImageConvertDialog owner3 = owner;
                // Prefers the converted resultBitmap and falls back to sourceBitmap; only when
                // both are null is there nothing to save.
                Bitmap saveBmp = owner3.resultBitmap != null
                        ? owner3.resultBitmap : owner3.sourceBitmap;
                if (saveBmp == null) {
                    Toast.makeText(owner3.getContext(), "没有可保存的图片",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Saves as PNG under a name built from b64_ plus the current time in
                    // milliseconds, and passes a RequestCallback with code 7 for the outcome.
                    LivePhotoUtils.saveBitmap(owner3.getContext(), saveBmp,
                            "b64_" + System.currentTimeMillis(),
                            Bitmap.CompressFormat.PNG, new RequestCallback(owner3, 7));
                }
                break;
        }
    }
}
