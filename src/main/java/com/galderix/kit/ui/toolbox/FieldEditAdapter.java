/*
 * Shows one row per ExifTagItem in items, comparing each tag's value in originalValues with its
 * value in editedValues to pick the value text, colours and a status badge. Both maps are looked
 * up by the item's tag string, and a null map counts as no value. The list and both maps are
 * public fields that the adapter never copies or observes, so whoever changes them must also
 * trigger a rebind. Rows reuse the item_album layout, and each row's click goes to an
 * ActionClickListener3 built from this adapter and the bound item.
 */
package com.galderix.kit.ui.toolbox;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galderix.kit.R;
import com.galderix.kit.adapter.ActionClickListener3;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class FieldEditAdapter extends RecyclerView.Adapter {
    public final ArrayList<ExifTagItem> items = new ArrayList<>();
    public LinkedHashMap editedValues;
    public final int filledColor;
    public final ExifEditDialog listener;
    public LinkedHashMap originalValues;
    public final int emptyValueColor;
    public final int changedColor;

    public FieldEditAdapter(Context context, ExifEditDialog listener) {
        this.listener = listener;
        this.filledColor = context.getColor(R.color.lightTextColor);
        // Grey used for the placeholder dash when a tag has no original value.
        this.emptyValueColor = Color.parseColor("#B4BCC7");
        this.changedColor = context.getColor(R.color.latestVersionTextColor);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder5 viewHolder = (ItemViewHolder5) holder;
        ExifTagItem tag = this.items.get(position);
        // A missing key and a null map both give null here, and the casts assume the maps hold
        // String values.
        String original = this.originalValues == null ? null : (String) this.originalValues.get(tag.tag);
        String edited = this.editedValues == null ? null : (String) this.editedValues.get(tag.tag);

        // Title: label, subtitle: key
        viewHolder.titleView.setText(tag.getLabel());
        viewHolder.subtitleView.setText(tag.tag);

        // Value: original or "—" if empty
        boolean hasOriginal = original != null && !original.isEmpty();
        // An empty string is treated like a missing value, so both show the dash in the grey
        // placeholder colour.
        String displayValue = hasOriginal ? original : "—";
        viewHolder.sizeView.setText(displayValue);
        viewHolder.sizeView.setTextColor(hasOriginal ? Color.parseColor("#2F4054") : this.emptyValueColor);

        // Indicator color depends on whether the original value is present
        viewHolder.checkBox.setBackgroundColor(hasOriginal ? this.filledColor : this.changedColor);

        // Status badge
        boolean changed = original == null || original.isEmpty()
                ? (edited != null && !edited.isEmpty())
                : !original.equals(edited);

        // A locked item always shows the read-only badge, even when it has been edited. For other
        // items, changed compares the edited value with the original. With an empty original, an
        // edited "x" counts as changed but an edited "" does not. With an original of "a", an
        // edited null or "b" counts as changed, and only "a" does not.
        if (tag.locked) {
            viewHolder.dateView.setVisibility(View.VISIBLE);
            viewHolder.dateView.setText("只读");
            viewHolder.dateView.setTextColor(Color.parseColor("#96A0AE"));
        } else if (changed) {
            viewHolder.dateView.setVisibility(View.VISIBLE);
            viewHolder.dateView.setText("已改");
            viewHolder.dateView.setTextColor(Color.parseColor("#D4761A"));
        } else {
            viewHolder.dateView.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new ActionClickListener3(this, tag, 16));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        return new ItemViewHolder5(view);
    }
}
