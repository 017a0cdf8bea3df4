/*
 * Holds a row's avatar image, name text and time text, looked up once by numeric resource ids at
 * construction so the binding adapter can fill them without repeated lookups.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


public final class PlateViewHolder3 extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final TextView nameView;
    public final TextView timeView;

    public PlateViewHolder3(View itemView) {
        super(itemView);
        this.avatar = itemView.findViewById(2131363031);
        this.nameView = itemView.findViewById(2131363034);
        this.timeView = itemView.findViewById(2131363029);
    }
}
