/*
 * Item holder that keeps a V_2 object as source and uses its b field, cast to LinearLayout, as the
 * row view.
 */
package com.galderix.kit.ui.message;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.LinearLayout;

public final class LinearItemViewHolder extends RecyclerView.ViewHolder {

	public final com.xiaomi.push.service.V_2 source;

	public LinearItemViewHolder(com.xiaomi.push.service.V_2 location) {
		super((LinearLayout) location.b);
		this.source = location;
	}

}
