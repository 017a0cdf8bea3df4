/*
 * Caches the title, subtitle, size, date and checkbox views of one list row, so each bind reuses
 * them instead of searching the row again.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.TextView;

import com.galderix.kit.R;

public final class ItemViewHolder5 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView sizeView;
        public final TextView dateView;
        public final View checkBox;

        /**
         * Every lookup runs once per holder, and the fields are final. A layout that lacks one of
         * these ids leaves that field null.
         */
        public ItemViewHolder5(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            sizeView = itemView.findViewById(R.id.size);
            dateView = itemView.findViewById(R.id.date);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
