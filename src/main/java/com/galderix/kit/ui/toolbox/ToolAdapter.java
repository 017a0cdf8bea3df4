/*
 * Binds GifItemViewHolder rows for a ConvertDialog. It reuses the base class's bindAudioItem, then
 * attaches listeners built for each position. The two modes differ only in the action codes: 5 or
 * 6 for ActionClickListener, and 2 or 3 for FeedbackActionCallback.
 */
package com.galderix.kit.ui.toolbox;

import androidx.recyclerview.widget.RecyclerView;
import com.galderix.kit.adapter.ActionClickListener;
import com.galderix.kit.ui.helpfeedback.FeedbackActionCallback;
import com.galderix.kit.widget.CheckBoxCapsule;


import java.util.ArrayList;

public final class ToolAdapter extends AudioAdapter {
    public final int mode;
    public final ConvertDialog host;

    public ToolAdapter(ConvertDialog host, ArrayList list, String s, int i) {
        super(s, list, 0);
        this.mode = i;
        this.host = host;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0: {
                GifItemViewHolder gifHolder = (GifItemViewHolder) holder;
                super.bindAudioItem(gifHolder, position);
                // Listeners are replaced only when the position lies inside host.items. Otherwise
                // the row keeps whatever listeners an earlier binding left on it.
                if (position >= 0 && position < this.host.items.size()) {
                    CheckBoxCapsule checkBox = gifHolder.checkBox;
                    checkBox.setOnCheckedChangeListener(null);
                    // Each bound row gets listeners built with its own position, so a recycled
                    // holder stops reporting the position it showed before.
                    ActionClickListener clickListener = new ActionClickListener(position, 5, gifHolder, this);
                    gifHolder.itemView.setOnClickListener(clickListener);
                    checkBox.setOnCheckedChangeListener(new FeedbackActionCallback(this, position, 2));
                }
                return;
            }
            default: {
                GifItemViewHolder gifHolder = (GifItemViewHolder) holder;
                super.bindAudioItem(gifHolder, position);
                if (position >= 0 && position < this.host.items.size()) {
                    CheckBoxCapsule checkBox = gifHolder.checkBox;
                    checkBox.setOnCheckedChangeListener(null);
                    ActionClickListener clickListener = new ActionClickListener(position, 6, gifHolder, this);
                    gifHolder.itemView.setOnClickListener(clickListener);
                    checkBox.setOnCheckedChangeListener(new FeedbackActionCallback(this, position, 3));
                }
                return;
            }
        }
    }
}
