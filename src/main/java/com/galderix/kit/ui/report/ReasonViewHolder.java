/*
 * Holds the views of one row in the report reason list: a container, a checkbox capsule, a label
 * and a subtitle. They are looked up by id once, when the holder is created, so binding a row
 * reuses them.
 */
package com.galderix.kit.ui.report;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.widget.CheckBoxCapsule;

import androidx.recyclerview.widget.RecyclerView;

public final class ReasonViewHolder extends RecyclerView.ViewHolder {

    public final CheckBoxCapsule checkBox;
    public final TextView label;
    public final RelativeLayout container;
    public final TextView subtitle;

    public ReasonViewHolder(View view) {
        super(view);
        this.container = (RelativeLayout) view.findViewById(R.id.check_container);
        this.label = (TextView) view.findViewById(R.id.option_label);
        this.subtitle = (TextView) view.findViewById(R.id.option_subtitle);
        this.checkBox = (CheckBoxCapsule) view.findViewById(R.id.check_capsule);
        // GONE, rather than INVISIBLE, also removes that view's space from the row layout.
        view.findViewById(R.id.item_layout_35a).setVisibility(View.GONE); // the chat settings' half of the shared row
    }
}
