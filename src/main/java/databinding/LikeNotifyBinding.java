package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Views of the like-notification list: the back button (emptyIcon), the empty view (scrollView),
 * the list, its refresh layout and the status-bar spacer (loadingView).
 */
public final class LikeNotifyBinding {
    public final RelativeLayout root;
    public final ImageView emptyIcon;
    public final NestedScrollView scrollView;
    public final ShimmerRecyclerView listView;
    public final SmartRefreshLayout refreshLayout;
    public final View loadingView;

    public LikeNotifyBinding(RelativeLayout root, ImageView emptyIcon, NestedScrollView scrollView,
                             ShimmerRecyclerView listView, SmartRefreshLayout refreshLayout, View loadingView) {
        this.root = root;
        this.emptyIcon = emptyIcon;
        this.scrollView = scrollView;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.loadingView = loadingView;
    }
}
