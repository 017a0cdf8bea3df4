/*
 * Holds one row of the GIF batch list, caching the checkbox and the three text views, all found
 * once when the holder is built.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.galderix.kit.widget.CheckBoxCapsule;

/**
 * GIF 批次转换列表中单项的视图持有者，缓存复选框以及标题与详情文本的引用，减少重复查找。
 */
public final class GifItemViewHolder extends RecyclerView.ViewHolder {

    public final CheckBoxCapsule checkBox;
    public final TextView titleView;
    public final TextView infoView;
    public final TextView detailView;

    /**
     * Each id must exist in the row layout, since findViewById returns null for a missing id and
     * the field would stay null.
     */
    public GifItemViewHolder(View v) {
        super(v);
        checkBox = v.findViewById(2131362183);
        ImageView imageView = v.findViewById(2131362695);
        titleView = v.findViewById(2131363701);
        infoView = v.findViewById(2131363773);
        detailView = v.findViewById(2131363746);
    }
}
