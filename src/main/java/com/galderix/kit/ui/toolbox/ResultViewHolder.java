/*
 * Holds the three TextViews of one result row, looked up by numeric view id once in the
 * constructor, so they are found once per row view.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ResultViewHolder extends RecyclerView.ViewHolder {

    public final TextView provinceView;
    public final TextView cityView;
    public final TextView codeView;

    public ResultViewHolder(View itemView) {
        super(itemView);
        provinceView = itemView.findViewById(2131363626);
        cityView = itemView.findViewById(2131363779);
        codeView = itemView.findViewById(2131363608);
    }
}
