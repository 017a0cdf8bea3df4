/*
 * Holds the views of one checkable list row so that binding code can reach them without searching
 * the row again.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.widget.CheckBoxCapsule;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckableItemViewHolder extends RecyclerView.ViewHolder {
    public final CheckBoxCapsule checkBox;
    public final ImageView thumbnail;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView tertiaryText;
    /**
     * Each lookup runs once, when the holder is created. findViewById returns null for an id the
     * inflated row lacks, so the row layout must contain all five ids or binding will hit a null
     * field.
     */
    public CheckableItemViewHolder(View itemView) {
      super(itemView);
      checkBox = itemView.findViewById(R.id.checkbox);
      thumbnail = itemView.findViewById(R.id.thumbnail);
      primaryText = itemView.findViewById(R.id.tv_primary);
      secondaryText = itemView.findViewById(R.id.tv_secondary);
      tertiaryText = itemView.findViewById(R.id.tv_tertiary);
    }
  }
