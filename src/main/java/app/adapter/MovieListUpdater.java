/*
 * Puts a film list on screen; it touches views, so it must run on the main thread, and
 * DoubanLoadTask posts it through listHandler with mode 1. Mode 0 installs items as they are; any
 * other mode first shows a no-data message for an empty list and returns. Installing hands the
 * same list object to the adapter, refreshes it fully, hides the shimmer placeholder, shows the
 * list and hides counterText.
 */
package app.adapter;

import android.view.View;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;

import java.util.ArrayList;

// ============================================================
// Runnables
// ============================================================
public final class MovieListUpdater implements Runnable {
	public final int mode;
	public final ShoppingDiscountActivity activity;
	public final ArrayList items;

	public MovieListUpdater(ShoppingDiscountActivity activity, ArrayList items, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				activity.filmAdapter.data = items;
				activity.filmAdapter.notifyDataSetChanged();
				((ShimmerRecyclerView) activity.binding.listDivider).hideShimmerAdapter();
				activity.binding.listDivider.setVisibility(View.VISIBLE);
				activity.binding.counterText.setVisibility(View.GONE);
				break;
			default:    //显示列表
				ShoppingDiscountActivity a = activity;
				ArrayList l = items;
				if (l.isEmpty()) {
					a.showFilmMessage("暂无影片数据");
					return;
				}
				a.filmAdapter.data = l;
				a.filmAdapter.notifyDataSetChanged();
				((ShimmerRecyclerView) a.binding.listDivider).hideShimmerAdapter();
				a.binding.listDivider.setVisibility(View.VISIBLE);
				a.binding.counterText.setVisibility(View.GONE);
				break;
		}
	}
}
