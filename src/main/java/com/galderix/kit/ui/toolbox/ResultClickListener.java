/*
 * Click handler for HashBmiDialog, selected by action. Action 0 opens the picker, action 1
 * recomputes the hashes, and any other action copies the result text to the clipboard.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class ResultClickListener implements View.OnClickListener
{
    public final HashBmiDialog owner;
    public final int action;
    public ResultClickListener(HashBmiDialog owner, int action){
        this.action = action;
        this.owner = owner;
    }
    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // pickerSelector is cast to DropdownPopupHelper and shown only when it is
                // non-null.
                DropdownPopupHelper picker = (DropdownPopupHelper) this.owner.pickerSelector;
                if (picker != null) {
                    picker.show();
                }
                return;
            }
            case 1: {
                this.owner.updateHashes();
                return;
            }
            default: {
                HashBmiDialog dialog = this.owner;
                CharSequence text = dialog.resultText.getText();
                // Null or empty result text copies nothing and shows no toast. The toast also
                // appears only when the clipboard service is returned.
                if (text != null && text.length() != 0) {
                    ClipboardManager clipboard = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        // "hash" is the clip's label, not its content.
                        ClipData clip = ClipData.newPlainText("hash", text);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(dialog.getContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

}
