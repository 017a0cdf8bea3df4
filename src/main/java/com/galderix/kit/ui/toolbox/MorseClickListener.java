/*
 * Handles clicks on the two Morse result buttons. Mode 0 copies the output text back into
 * inputField and puts the cursor at its end, while mode 1 and any other mode copy it to the
 * clipboard with a confirmation toast. An empty or null output does nothing in either mode.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/** 摩斯电码结果按钮点击回调：按 mode 把结果回填到输入框或复制到剪贴板。 */
public final class MorseClickListener implements View.OnClickListener {
    public final int mode;
    public final MorseCodeActivity owner;

    public MorseClickListener(MorseCodeActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                MorseCodeActivity owner = this.owner;
                CharSequence text = owner.outputView.getText();
                if (text != null && text.length() != 0) {
                    owner.inputField.setText(text);
                    owner.inputField.setSelection(text.length());
                }
                break;
            }
            case 1:
            default: {
                MorseCodeActivity owner = this.owner;
                CharSequence text = owner.outputView.getText();
                if (text != null && text.length() != 0) {
                    ClipboardManager clipboard = (ClipboardManager) owner.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // If the clipboard service is unavailable, nothing is copied and no toast is
                    // shown.
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("morse", text));
                        Toast.makeText(owner.getContext(), "已复制", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

}
