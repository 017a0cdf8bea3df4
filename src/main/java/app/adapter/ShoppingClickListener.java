/*
 * Handles clicks on the shopping screen: mode 0 ends the activity, running the reverse shared
 * element transition if there is one, and every other mode opens activity.cacheDate as a link.
 */
package app.adapter;

import android.view.View;

import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;

// ============================================================
// 点击监听
// ============================================================
public final class ShoppingClickListener implements View.OnClickListener {
	public final int mode;
	public final ShoppingDiscountActivity activity;

	public ShoppingClickListener(ShoppingDiscountActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0:
				activity.supportFinishAfterTransition();
				break;
			case 1:
				String url1 = activity.cacheDate;
				// Null or blank becomes null, otherwise surrounding spaces are trimmed, e.g. "
				// abc " becomes "abc"; the field is read at click time.
				if (url1 == null || url1.trim().isEmpty())
					url1 = null;
				else
					url1 = activity.cacheDate.trim();
				ShoppingDiscountActivity.openLink(activity, url1);
				break;
			default:
				String url = activity.cacheDate;
				if (url == null || url.trim().isEmpty())
					url = null;
				else
					url = activity.cacheDate.trim();
				ShoppingDiscountActivity.openLink(activity, url);
				break;
		}
	}
}
