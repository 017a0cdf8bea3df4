/*
 * Holds the title, time and content TextViews of one list row. They are looked up once per row
 * view, so binding code can set text without repeated findViewById calls.
 */
package com.galderix.kit.ui.message;

import android.view.View;
import android.widget.TextView;

import com.galderix.kit.R;

import androidx.recyclerview.widget.RecyclerView;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    public final TextView contentView;
    public final TextView timeView;
    public final TextView titleView;

    public MessageViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.timeView = (TextView) view.findViewById(R.id.tv_time);
        this.contentView = (TextView) view.findViewById(R.id.tv_content);
    }
}
