/*
 * Handles clicks for Base64Activity, with the action fixed by the mode given at construction. Swap
 * mode exchanges sourceMode and targetMode, updates the labels and spinners, moves the current
 * result into the input field and converts again. The default action copies the result to the
 * clipboard. Both swap and copy do nothing while the result view is empty.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/** Base64Activity 内的模式选择、互换和复制结果操作。 */
public final class ConverterClickListener implements View.OnClickListener {

    private static final int MODE_OPEN_SOURCE = 0;
    private static final int MODE_OPEN_TARGET = 1;
    /**
     * There is no constant for 2, so mode 2 falls through to the default copy action.
     */
    private static final int MODE_SWAP = 3;

    public final Base64Activity host;
    public final int mode;

    public ConverterClickListener(Base64Activity host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Modes 0 and 1 open the source or target spinner, mode 3 swaps direction, and any other
        // mode copies the result.
        switch (mode) {
            case MODE_OPEN_SOURCE:
                if (host.sourceSpinner != null) host.sourceSpinner.show();
                break;
            case MODE_OPEN_TARGET:
                if (host.targetSpinner != null) host.targetSpinner.show();
                break;
            case MODE_SWAP:
                CharSequence result = host.resultView.getText();
                // A swap needs an existing output to feed back as input, so an empty result leaves
                // both modes unchanged.
                if (result == null || result.length() == 0) return;
                String swapSource = host.targetMode;
                String swapTarget = host.sourceMode;
                // sourceOpen is held true only while the labels and spinners are updated and is
                // cleared afterwards, and targetOpen is likewise true only while the input text is
                // replaced.
                host.sourceOpen = true;
                host.sourceMode = swapSource;
                host.targetMode = swapTarget;
                if (host.sourceLabel != null) host.sourceLabel.setText(swapSource);
                if (host.targetLabel != null) host.targetLabel.setText(host.targetMode);
                // The label "文本" maps to spinner item 0 and any other mode name maps to item 1,
                // matching a two-item list.
                int sourceIndex = host.sourceMode.equals("文本") ? 0 : 1;
                int targetIndex = host.targetMode.equals("文本") ? 0 : 1;
                if (host.sourceSpinner != null) host.sourceSpinner.select(sourceIndex, false);
                if (host.targetSpinner != null) host.targetSpinner.select(targetIndex, false);
                host.sourceOpen = false;
                host.targetOpen = true;
                host.inputField.setText(result);
                // Puts the cursor after the pasted text.
                host.inputField.setSelection(result.length());
                host.targetOpen = false;
                // Runs the conversion in the new direction, with the previous output now as its
                // input.
                host.convert();
                break;
            default:
                CharSequence output = host.resultView.getText();
                if (output == null || output.length() == 0) return;
                ClipboardManager cm = (ClipboardManager)
                        host.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm == null) return;
                cm.setPrimaryClip(ClipData.newPlainText("base64", output));
                Toast.makeText(host.getContext(),
                        "已复制", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
