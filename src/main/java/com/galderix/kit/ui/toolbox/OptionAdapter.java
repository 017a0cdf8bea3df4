/*
 * List adapter for the convert dialog's options. Each bind first runs the base class binding and
 * then gives the row a click listener and a check-change listener, both carrying the row's
 * position. It reads the dialog's `items` list to decide which rows get listeners.
 */
package com.galderix.kit.ui.toolbox;

import com.galderix.kit.adapter.ActionClickListener;
import com.galderix.kit.adapter.DataListAdapter;
import com.galderix.kit.ui.helpfeedback.FeedbackActionCallback;
import com.galderix.kit.widget.CheckBoxCapsule;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class OptionAdapter extends DataListAdapter {
    public final ConvertDialog page;

    public OptionAdapter(ConvertDialog page, ArrayList data) {
        super(data);
        this.page = page;
    }
    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder must be a `CheckableItemViewHolder`; any other holder type fails the cast.
        bindCompressItem((CheckableItemViewHolder) holder, position);
    }

    @Override public final void bindCompressItem(CheckableItemViewHolder h, int pos) {
        super.bindCompressItem(h, pos);
        ConvertDialog p = page;

        // Positions outside the dialog's `items` keep only the base binding and get no listeners.
        if (pos < 0 || pos >= p.items.size()) return;
        CheckBoxCapsule cb = h.checkBox;
        // The previous listener is detached before the new one is attached, so a recycled row
        // never keeps a callback tied to its former position.
        cb.setOnCheckedChangeListener(null);
        h.itemView.setOnClickListener(new ActionClickListener(pos, 8,h, this));
        cb.setOnCheckedChangeListener(new FeedbackActionCallback(this, pos, 5));
    }

}
