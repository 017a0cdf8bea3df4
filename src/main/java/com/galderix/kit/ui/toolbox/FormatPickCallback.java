/*
 * Serves the convert dialog in two roles. onSelected records the chosen index and installs a new
 * ToggleItemAdapter, built from that option group, as both the list's adapter and
 * owner.listAdapter.
 */
package com.galderix.kit.ui.toolbox;

import com.galderix.kit.utils.ItemsCallback;

import common.CardDialog;

import java.util.ArrayList;

public final class FormatPickCallback implements IndexCallback, ItemsCallback {
    public final ConvertDialog owner;

    public FormatPickCallback(ConvertDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int index) {
        owner.selectedIndex = index;
        ToggleItemAdapter adapter = new ToggleItemAdapter(owner, owner.items, ConvertDialog.OPTION_GROUPS[index], 1);
        owner.recyclerView.setAdapter(adapter);
        owner.listAdapter = adapter;
    }

    @Override
    public void deliver(ArrayList items) {
        // An empty selection does nothing; otherwise a loading dialog is shown and ToolboxTask
        // with code 5 runs on a background thread.
        if (!items.isEmpty()) {
            CardDialog.showLoadingDialog(owner.getContext());
            new Thread(new ToolboxTask(owner, items, 5), "format-pick").start();
        }
    }
}
