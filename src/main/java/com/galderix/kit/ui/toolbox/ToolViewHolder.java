/*
 * Holds a tool row's title and icon views, looked up once when the holder is created, so binding
 * code can reuse them without repeated findViewById calls.
 */
package com.galderix.kit.ui.toolbox;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


public final class ToolViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView icon;

    public ToolViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(2131363785);
        this.icon = (ImageView) view.findViewById(2131362681);
    }
}
