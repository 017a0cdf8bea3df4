/*
 * Holds the four views of one audio row, looked up by id once when the holder is created so the
 * adapter can bind rows without searching the layout again.
 */
package com.galderix.kit.ui.toolbox;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galderix.kit.R;

public final class AudioItemViewHolder extends RecyclerView.ViewHolder {
    public final View checkBox;
    public final View deleteButton;
    public final TextView titleView;
    public final TextView durationView;

    public AudioItemViewHolder(View view) {
        super(view);
        this.checkBox = view.findViewById(R.id.audio_check_box);
        this.deleteButton = view.findViewById(R.id.audio_delete_button);
        // The title and duration ids must name TextViews in the row layout, or these casts throw.
        this.titleView = (TextView) view.findViewById(R.id.audio_title_text);
        this.durationView = (TextView) view.findViewById(R.id.audio_duration_text);
    }
}
