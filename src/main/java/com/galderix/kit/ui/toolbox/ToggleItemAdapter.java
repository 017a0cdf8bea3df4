/*
 * Binds image rows for a ConvertDialog and adds click and checkbox handling to each row. The two
 * modes bind the same way and differ only in the action codes they pass on. Mode 0 uses 9 for row
 * clicks and 6 for checkbox changes; any other mode uses 10 and 7. Positions outside host.items
 * still get the base binding but no listeners.
 */
package com.galderix.kit.ui.toolbox;

import androidx.recyclerview.widget.RecyclerView;
import com.galderix.kit.adapter.ActionClickListener;
import com.galderix.kit.ui.helpfeedback.FeedbackActionCallback;
import com.galderix.kit.widget.CheckBoxCapsule;

import java.util.ArrayList;

public final class ToggleItemAdapter extends AudioAdapter {
    public final int mode;
    public final ConvertDialog host;

    public ToggleItemAdapter(ConvertDialog convertDialog, ArrayList arrayList, String str, int i) {
        super(str, arrayList, 1);
        this.mode = i;
        this.host = convertDialog;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.mode) {
            case 0:
                ItemViewHolder4 itemViewHolder4 = (ItemViewHolder4) viewHolder;
                super.bindImageItem(itemViewHolder4, i);
                // Listeners are attached only when i is a valid index into host.items.
                if (i >= 0 && i < this.host.items.size()) {
                    CheckBoxCapsule checkBoxCapsule = itemViewHolder4.checkBox;
                    // The checkbox listener from a previous binding of this recycled holder is
                    // removed before a new one tied to position i is attached.
                    checkBoxCapsule.setOnCheckedChangeListener(null);
                    ActionClickListener actionClickListener = new ActionClickListener(i, 9, itemViewHolder4, this);
                    itemViewHolder4.itemView.setOnClickListener(actionClickListener);
                    checkBoxCapsule.setOnCheckedChangeListener(new FeedbackActionCallback(this, i, 6));
                    return;
                }
                return;
            default:
                ItemViewHolder4 itemViewHolder42 = (ItemViewHolder4) viewHolder;
                super.bindImageItem(itemViewHolder42, i);
                if (i >= 0 && i < this.host.items.size()) {
                    CheckBoxCapsule checkBoxCapsule2 = itemViewHolder42.checkBox;
                    checkBoxCapsule2.setOnCheckedChangeListener(null);
                    ActionClickListener actionClickListener2 = new ActionClickListener(i, 10, itemViewHolder42, this);
                    itemViewHolder42.itemView.setOnClickListener(actionClickListener2);
                    checkBoxCapsule2.setOnCheckedChangeListener(new FeedbackActionCallback(this, i, 7));
                    return;
                }
                return;
        }
    }
}
