/*
 * Bundles the views of a list screen layout into final public fields, so screen code can reach
 * each view once the layout is built. The constructor stores each argument in the field of the
 * same name and makes no aliases, so every field has an argument of its own.
 */
package app.screens;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.widget.FlowLayout;

public final class ListLayoutHolder {

    public final RelativeLayout actionBar;

    public final ImageView arrowIcon;

    public final RelativeLayout bottomBar;

    public final TextView countText;

    public final TextView emptyText;

    /**
     * A RelativeLayout of its own, separate from emptyText, which is the TextView from the
     * emptyText argument.
     */
    public final RelativeLayout emptyLayout;

    public final TextView errorText;

    public final ExpandTextView descriptionText;

    public final RelativeLayout contentLayout;

    public final TextView nameText;

    public final ShapeableImageView avatarImage;

    public final TextView timeText;

    public final RecyclerView listView;

    /**
     * The only editable field. searchHint is a separate TextView.
     */
    public final EditText searchInput;

    public final LinearLayout searchLayout;

    public final TextView searchHint;

    public final ImageView closeIcon;

    public final LinearLayout sheetLayout;

    public final LinearLayout filterLayout;

    public final ScrollView scrollView;

    public final LinearLayout bottomLayout;

    public final ImageView backIcon;

    public final LinearLayout headerLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ImageView moreIcon;

    public final LinearLayout tagContainer;

    /**
     * The kit's FlowLayout. tagContainer is a separate LinearLayout from its own argument.
     */
    public final FlowLayout tagFlowLayout;

    public final View dividerView;

    /**
     * A SmartRefreshLayout, the same library widget the card and detail holders keep for their
     * refresh.
     */
    public final SmartRefreshLayout refreshLayout;

    public final RelativeLayout rootLayout;

    public final LinearLayout footerLayout;

    public final ImageView sortIcon;

    public final LinearLayout sortLayout;

    public final TabLayout tabLayout;

    public final LinearLayout tabContainer;

    /**
     * A plain androidx ViewPager, unlike the ConsecutiveViewPager held by the card and detail
     * holders.
     */
    public final ViewPager viewPager;

    /**
     * A plain View, like dividerView. Each is stored from its own argument.
     */
    public final View overlayView;

    /**
     * The parameter order differs from the field declaration order, so callers must pass views in
     * this list's order. Swapping two parameters of the same type, such as two TextViews or two
     * ImageViews, compiles but wires the wrong view into each field.
     */
    public ListLayoutHolder(RelativeLayout rootLayout, LinearLayout searchLayout, TextView countText, TextView emptyText, ImageView arrowIcon, ImageView closeIcon, FlowLayout tagFlowLayout, LinearLayout sheetLayout, SmartRefreshLayout refreshLayout, LinearLayout filterLayout, RelativeLayout actionBar, RelativeLayout bottomBar, LinearLayout bottomLayout, ExpandTextView descriptionText, ScrollView scrollView, RelativeLayout emptyLayout, RelativeLayout contentLayout, ImageView backIcon, TextView errorText, LinearLayout headerLayout, ImageView moreIcon, LinearLayout tagContainer, TextView nameText, LinearLayout footerLayout, ImageView sortIcon, LinearLayout sortLayout, TextView timeText, ShapeableImageView avatarImage, TextView searchHint, TextView titleText, View dividerView, RecyclerView listView, TextView subtitleText, EditText searchInput, View overlayView, LinearLayout tabContainer, TabLayout tabLayout, ViewPager viewPager) {
        this.rootLayout = rootLayout;
        this.searchLayout = searchLayout;
        this.countText = countText;
        this.emptyText = emptyText;
        this.arrowIcon = arrowIcon;
        this.closeIcon = closeIcon;
        this.tagFlowLayout = tagFlowLayout;
        this.sheetLayout = sheetLayout;
        this.refreshLayout = refreshLayout;
        this.filterLayout = filterLayout;
        this.actionBar = actionBar;
        this.bottomBar = bottomBar;
        this.bottomLayout = bottomLayout;
        this.descriptionText = descriptionText;
        this.scrollView = scrollView;
        this.emptyLayout = emptyLayout;
        this.contentLayout = contentLayout;
        this.backIcon = backIcon;
        this.errorText = errorText;
        this.headerLayout = headerLayout;
        this.moreIcon = moreIcon;
        this.tagContainer = tagContainer;
        this.nameText = nameText;
        this.footerLayout = footerLayout;
        this.sortIcon = sortIcon;
        this.sortLayout = sortLayout;
        this.timeText = timeText;
        this.avatarImage = avatarImage;
        this.searchHint = searchHint;
        this.titleText = titleText;
        this.dividerView = dividerView;
        this.listView = listView;
        this.subtitleText = subtitleText;
        this.searchInput = searchInput;
        this.overlayView = overlayView;
        this.tabContainer = tabContainer;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

}
