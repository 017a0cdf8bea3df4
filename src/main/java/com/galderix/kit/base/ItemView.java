/*
 * Chart marker view inflated from item_chart_marker. It keeps references to its title and icon
 * views and to the list it was given.
 */
package com.galderix.kit.base;


import com.github.mikephil.charting.components.MarkerView;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.R;

import java.util.ArrayList;

public final class ItemView extends MarkerView {

    public final TextView titleView;
    public final ImageView iconView;
    public final ArrayList items;

    public ItemView(final Context context, final ArrayList items) {
        super(context, R.layout.item_chart_marker);

        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.icon);
        // The list is stored by reference, so later changes the caller makes to it are visible
        // here.
        this.items = items;
    }

}
