/*
 * Shows text options in a RecyclerView, one ToolViewHolder per entry, with at most one highlighted
 * row. onBindViewHolder sets each row's text, color, weight and check icon from selectedPos and
 * selectable. It also attaches an ActionClickListener3 of type 17 that receives the adapter and
 * the holder. All fields are final, so a different selection needs a new adapter.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dispatch.ActionListener;
import com.galderix.kit.adapter.ActionClickListener3;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class OptionListAdapter extends RecyclerView.Adapter {
    /**
     * Entries must be CharSequence, because onBindViewHolder casts each one.
     */
    public final ArrayList items;
    public final int selectedPos;
    /**
     * When true, no row is highlighted, whatever selectedPos holds.
     */
    public final boolean selectable;
    public final ActionListener listener;

    public OptionListAdapter(ArrayList items, int selectedPos, boolean selectable, ActionListener listener) {
        this.items = items;
        this.selectedPos = selectedPos;
        this.selectable = selectable;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToolViewHolder viewHolder = (ToolViewHolder) holder;
        Context context = viewHolder.itemView.getContext();
        CharSequence item = (CharSequence) this.items.get(position);
        TextView title = viewHolder.title;
        title.setText(item);
        // A row is highlighted only when selectable is false and its position equals selectedPos;
        // a selectedPos of -1 or past the end highlights nothing.
        boolean selected = !this.selectable && position == this.selectedPos;
        // The selected color comes from a color resource, and other rows use a fixed ARGB value;
        // the icon takes the same tint.
        int color = selected ? context.getColor(2131100470) : -14735049;
        title.setTextColor(color);
        title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        ImageView icon = viewHolder.icon;
        icon.setImageResource(2131755135);
        icon.setColorFilter(color);
        // 0 is VISIBLE and 4 is INVISIBLE, so a hidden icon still takes its space and the row text
        // stays aligned.
        icon.setVisibility(selected ? 0 : 4);
        // Each bind sets a new click listener, replacing the one left from the row's previous
        // position.
        viewHolder.itemView.setOnClickListener(new ActionClickListener3(this, viewHolder, 17));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558680, parent, false));
    }
}
