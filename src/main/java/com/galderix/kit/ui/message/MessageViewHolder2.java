/*
 * Holds the views of one message row for a RecyclerView, looking each up by numeric resource id
 * once when the holder is built, and hides the check container in every row it wraps.
 */
package com.galderix.kit.ui.message;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galderix.kit.widget.CheckBoxCapsule;

import androidx.recyclerview.widget.RecyclerView;

public final class MessageViewHolder2 extends RecyclerView.ViewHolder {
    public final RelativeLayout itemLayout;
    public final TextView titleView;
    public final TextView timeView;
    public final CheckBoxCapsule checkBox;

    public MessageViewHolder2(View view) {
        super(view);
        // A view missing from the inflated layout leaves null here, and a view of another type
        // fails the cast at construction.
        itemLayout = (RelativeLayout) view.findViewById(2131362650);
        titleView = (TextView) view.findViewById(2131363468);
        timeView = (TextView) view.findViewById(2131362314);
        checkBox = (CheckBoxCapsule) view.findViewById(2131362138);
        view.findViewById(com.galderix.kit.R.id.check_container).setVisibility(View.GONE); // the report screen's half of the shared row
    }
}
