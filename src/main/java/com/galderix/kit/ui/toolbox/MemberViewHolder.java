/*
 * RecyclerView holder for one member row. It looks up the check box, avatar and three text views
 * once, when the holder is built, so binding code can reuse them without calling findViewById
 * again; any id not found in the row layout leaves its field null.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.widget.CheckBoxCapsule;
import androidx.recyclerview.widget.RecyclerView;

public final class MemberViewHolder extends RecyclerView.ViewHolder {
    public final CheckBoxCapsule checkBox;
    public final ImageView avatarView;
    public final TextView nameView, amountView, statusView;

    public MemberViewHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.resume_item_check);
        avatarView = itemView.findViewById(R.id.resume_item_icon);
        nameView = itemView.findViewById(R.id.resume_item_primary);
        amountView = itemView.findViewById(R.id.resume_item_secondary);
        statusView = itemView.findViewById(R.id.resume_item_tertiary);
    }
}
