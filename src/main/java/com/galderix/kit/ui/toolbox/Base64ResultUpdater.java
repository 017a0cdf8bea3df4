/*
 * Applies a finished Base64 encoding to the ImageConvertDialog views, so it must run on the main
 * thread. A null text marks a failed encoding and only shows a toast; otherwise the text fills the
 * input box and the title shows its length and the data size.
 */
package com.galderix.kit.ui.toolbox;

import android.widget.Toast;

import common.CardDialog;

import java.util.Locale;

/**
 * 当后台线程完成 Base64 编码后触发，更新界面中的输入框和状态标题，显示编码结果或错误信息。
 */
public final class Base64ResultUpdater implements Runnable {

    public final ImageConvertDialog owner;
    public final String text;
    /**
     * Size of the encoded data in bytes; run divides it by 1024 to show KB.
     */
    public final long dataSize;

    public Base64ResultUpdater(ImageConvertDialog owner, String text, long dataSize) {
        this.owner = owner;
        this.text = text;
        this.dataSize = dataSize;
    }

    @Override
    public final void run() {
        ImageConvertDialog owner = this.owner;
        // Closes the loading dialog before the null check, so it also goes away when encoding
        // failed.
        CardDialog.dismissLoading();
        String encoded = text;
        if (encoded == null) {
            Toast.makeText(owner.getContext(), "编码失败",
                    Toast.LENGTH_SHORT).show();
        } else {
            owner.inputEdit.setText(encoded);
            // Moves the cursor to the end of the new text.
            owner.inputEdit.setSelection(encoded.length());
            // dataSize is divided as a float, so 3072 shows as 3.00 KB and 1536 as 1.50 KB.
            owner.titleText.setText(String.format(Locale.CHINA,
                    "Base64 长度 %d，数据大小 %.2f KB",
                    encoded.length(), (float) dataSize / 1024));
        }
    }
}
