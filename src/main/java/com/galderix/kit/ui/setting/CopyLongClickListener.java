/*
 * A long press copies a piece of text to the clipboard under the label "copy", shows a short toast
 * and consumes the press. Kind 0 copies the text currently shown in the activity's footer view;
 * any other kind copies the pair's key field.
 */
package com.galderix.kit.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galderix.kit.ui.toolbox.NamedPair;

/**
 * Long press that copies a value: kind 0 the UID shown by {@link AccountSecurityActivity}, kind 1
 * the value of a {@link NamedPair} row.
 */
public final class CopyLongClickListener implements View.OnLongClickListener {
    public final int kind;
    /**
     * This is an AccountSecurityActivity for kind 0 and a NamedPair for any other kind; a mismatch
     * throws ClassCastException.
     */
    public final Object target;

    public CopyLongClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v) {
        String text;
        if (kind == 0) {
            text = ((TextView) ((AccountSecurityActivity) target).binding.footerView).getText().toString();
        } else {
            // The pair's key field is what gets copied.
            text = ((NamedPair) target).key;
        }
        Context context = v.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copy", text));
        Toast.makeText(context, "\u5df2\u590d\u5236", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
