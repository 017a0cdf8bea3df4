/*
 * Holds direct references to the search layout's views so callers reach each one through a typed
 * field instead of a repeated findViewById lookup. Nothing is inflated or looked up here: whoever
 * builds the binding finds all thirty-eight views first and passes them in, and afterwards the
 * fields are only read.
 */
package databinding;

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

/**
 * Views of the search screen (activity_search), in the order SearchActivity looks them up: the
 * history and hot-post page, the result pager, and the image viewer's post panel.
 */
public final class ActivitySearchListBinding {
    /**
     * Every field is final and set once in the constructor, so a binding cannot be pointed at
     * other views; a freshly inflated layout needs a new instance.
     */
    public final RelativeLayout rootLayout;
    public final LinearLayout headerLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageView backIcon;
    public final ImageView moreIcon;
    /**
     * tagFlowLayout and descriptionText are the only app-specific view types here; the rest come
     * from the platform, AndroidX, the Material library and SmartRefreshLayout.
     */
    public final FlowLayout tagFlowLayout;
    public final LinearLayout tagContainer;
    /**
     * refreshLayout is the one SmartRefreshLayout, the pull-to-refresh container, and listView
     * below is the one RecyclerView, so any list adapter of this screen attaches to listView.
     */
    public final SmartRefreshLayout refreshLayout;
    public final LinearLayout mainLayout;
    public final RelativeLayout contentLayout;
    public final RelativeLayout emptyLayout;
    public final LinearLayout filterLayout;
    public final ExpandTextView descriptionText;
    public final ScrollView scrollView;
    public final RelativeLayout bottomBar;
    public final RelativeLayout titleBar;
    public final ImageView closeIcon;
    public final TextView countText;
    public final LinearLayout sortLayout;
    public final ImageView sortIcon;
    public final LinearLayout postCountLayout;
    public final TextView searchHint;
    public final LinearLayout tabContainer;
    public final ImageView arrowIcon;
    public final LinearLayout likeLayout;
    public final TextView errorText;
    /**
     * avatarImage is typed as ShapeableImageView, a subclass of ImageView, so plain ImageView
     * calls such as setImageDrawable work on it too.
     */
    public final ShapeableImageView avatarImage;
    public final TextView nameText;
    public final TextView hotTitleText;
    public final View dividerView;
    public final RecyclerView listView;
    public final TextView emptyText;
    /**
     * searchInput is the only EditText here, so the query is read from it; StringUtils.textOf in
     * common turns its text into a String and gives "" when getText returns null.
     */
    public final EditText searchInput;
    public final View overlayView;
    public final LinearLayout bottomLayout;
    /**
     * tabLayout and viewPager are only stored side by side; this class does not connect them, so
     * syncing tabs with pages is left to the code holding the binding.
     */
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    /**
     * Takes all thirty-eight views by position. Several neighbouring parameters share a type, such
     * as titleText and subtitleText, backIcon and moreIcon, or bottomBar and titleBar, so swapping
     * two of them still compiles but binds the wrong view; the call site must keep exactly this
     * order.
     */
    public ActivitySearchListBinding(RelativeLayout rootLayout,
                                       LinearLayout headerLayout,
                                       TextView titleText,
                                       TextView subtitleText,
                                       ImageView backIcon,
                                       ImageView moreIcon,
                                       FlowLayout tagFlowLayout,
                                       LinearLayout tagContainer,
                                       SmartRefreshLayout refreshLayout,
                                       LinearLayout mainLayout,
                                       RelativeLayout contentLayout,
                                       RelativeLayout emptyLayout,
                                       LinearLayout filterLayout,
                                       ExpandTextView descriptionText,
                                       ScrollView scrollView,
                                       RelativeLayout bottomBar,
                                       RelativeLayout titleBar,
                                       ImageView closeIcon,
                                       TextView countText,
                                       LinearLayout sortLayout,
                                       ImageView sortIcon,
                                       LinearLayout postCountLayout,
                                       TextView searchHint,
                                       LinearLayout tabContainer,
                                       ImageView arrowIcon,
                                       LinearLayout likeLayout,
                                       TextView errorText,
                                       ShapeableImageView avatarImage,
                                       TextView nameText,
                                       TextView hotTitleText,
                                       View dividerView,
                                       RecyclerView listView,
                                       TextView emptyText,
                                       EditText searchInput,
                                       View overlayView,
                                       LinearLayout bottomLayout,
                                       TabLayout tabLayout,
                                       ViewPager viewPager) {
        // The assignments mirror the parameter order one to one with no null checks, so a view
        // missing from the layout is stored as null and fails only when a caller uses that field.
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.backIcon = backIcon;
        this.moreIcon = moreIcon;
        this.tagFlowLayout = tagFlowLayout;
        this.tagContainer = tagContainer;
        this.refreshLayout = refreshLayout;
        this.mainLayout = mainLayout;
        this.contentLayout = contentLayout;
        this.emptyLayout = emptyLayout;
        this.filterLayout = filterLayout;
        this.descriptionText = descriptionText;
        this.scrollView = scrollView;
        this.bottomBar = bottomBar;
        this.titleBar = titleBar;
        this.closeIcon = closeIcon;
        this.countText = countText;
        this.sortLayout = sortLayout;
        this.sortIcon = sortIcon;
        this.postCountLayout = postCountLayout;
        this.searchHint = searchHint;
        this.tabContainer = tabContainer;
        this.arrowIcon = arrowIcon;
        this.likeLayout = likeLayout;
        this.errorText = errorText;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.hotTitleText = hotTitleText;
        this.dividerView = dividerView;
        this.listView = listView;
        this.emptyText = emptyText;
        this.searchInput = searchInput;
        this.overlayView = overlayView;
        this.bottomLayout = bottomLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
