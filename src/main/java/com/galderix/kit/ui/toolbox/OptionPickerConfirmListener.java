/*
 * Confirm handler for a roulette option editor. It splits the entered text on runs of whitespace
 * and accepts between 2 and 12 options. On success it replaces the roulette's items, resets the
 * result text to "-", hands the items to the canvas and dismisses the dialog. For example, "  a  b
 * " gives [a, b], while empty input gives no options and only a toast.
 */
package com.galderix.kit.ui.toolbox;

import common.CardDialog;

import android.widget.Toast;

import com.galderix.kit.utils.EmojiPickListener;

import java.util.ArrayList;

import dialog.ConfirmDialog;

public final class OptionPickerConfirmListener implements ToolboxCallback, EmojiPickListener {
    public final RouletteDialog dialog;


    public OptionPickerConfirmListener(RouletteDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onEmojiPicked(ConfirmDialog ed) {
        RouletteDialog dlg = dialog;
        CharSequence raw = CardDialog.getInputText();
        String[] parts = (raw == null ? "" : raw.toString()).trim().split("\\s+");
        ArrayList<String> list = new ArrayList<>();
        for (String p : parts) if (p != null && p.length() > 0) list.add(p);
        // On either limit it returns before touching items, so the old options stay and the dialog
        // stays open.
        if (list.size() < 2) { Toast.makeText(dlg.getContext(), "至少需要 2 个有效选项", Toast.LENGTH_SHORT).show(); return; }
        if (list.size() > 12) { Toast.makeText(dlg.getContext(), "最多支持 12 个选项", Toast.LENGTH_SHORT).show(); return; }
        dlg.items.clear();
        dlg.items.addAll(list);
        dlg.resultText.setText("-");
        dlg.rouletteCanvas.setItems(dlg.items);
        ed.dismiss();
    }

    /**
     * The CardDialog argument is accepted but not kept.
     */
    public OptionPickerConfirmListener(RouletteDialog dialog, CardDialog viewUtils) {
        this.dialog = dialog;
    }
}
