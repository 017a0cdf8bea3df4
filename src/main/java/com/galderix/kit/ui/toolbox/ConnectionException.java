package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Buttons of the number-to-Chinese tool (the name is the one its caller uses): 0 clears the
 * input, 1 copies the numeral reading, any other value copies the capital (currency) numerals.
 */
public final class ConnectionException implements View.OnClickListener {
    public final ChineseNumeralActivity owner;
    public final int mode;

    public ConnectionException(ChineseNumeralActivity owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        if (mode == 0) {
            owner.amountInput.setText("");
            return;
        }
        TextView source = mode == 1 ? owner.numeralOutput : owner.currencyOutput;
        CharSequence text = source.getText();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(owner.getContext(), "暂无可复制的内容", Toast.LENGTH_SHORT).show();
            return;
        }
        ClipboardManager cm = (ClipboardManager) owner.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(owner.getContext(), "已复制", Toast.LENGTH_SHORT).show();
    }
}
