package com.galderix.kit.ui.message;

import android.widget.LinearLayout;

public final class LinearItemViewHolder extends s0.Z_2 {

	public final com.xiaomi.push.service.V_2 source;

	/**
	 * location.b must be a LinearLayout or the cast throws.
	 */
	public LinearItemViewHolder(com.xiaomi.push.service.V_2 location) {
		super((LinearLayout) location.b);
		this.source = location;
	}

}
