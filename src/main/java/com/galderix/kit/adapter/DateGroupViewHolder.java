/*
 * Holds a date group row's title view and nested list. The items field records which list the
 * nested adapter shows, so rebinding can skip rebuilding it.
 */
package com.galderix.kit.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;

import java.util.List;

public final class DateGroupViewHolder extends RecyclerView.ViewHolder {
    public final TextView dateText;
    public final RecyclerView recyclerView;
    public List items;

    public DateGroupViewHolder(View itemView) {
        super(itemView);
        dateText = itemView.findViewById(R.id.aio);
        recyclerView = itemView.findViewById(R.id.a7k);
    }
}
