/*
 * Holds the six views of one list screen as final fields, set once from the constructor; the
 * holder looks nothing up itself, so the caller finds the views and passes them in.
 */
package app.screens;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.core.widget.NestedScrollView;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Views of the new-followers screen, looked up by id in its layout (FansNotifyActivity).
 */
public final class ListViews {
  public final RelativeLayout root;
  public final ImageView emptyIcon;
  public final NestedScrollView scrollView;
  public final ShimmerRecyclerView listView;
  public final SmartRefreshLayout refreshLayout;
  public final View loadingView;

  /**
   * Each argument goes to one field in order, with no null checks, so a view the caller could not
   * find only shows up where its field is read.
   */
  public ListViews(RelativeLayout relativeLayout, ImageView imageView, NestedScrollView nestedScrollView, ShimmerRecyclerView shimmerRecyclerView, SmartRefreshLayout smartRefreshLayout, View statusBarView) {
    this.root = relativeLayout;
    this.emptyIcon = imageView;
    this.scrollView = nestedScrollView;
    this.listView = shimmerRecyclerView;
    this.refreshLayout = smartRefreshLayout;
    this.loadingView = statusBarView;
  }
}
