/*
 * Bundles the views of a detail screen layout into final public fields, so screen code can reach
 * each one once the layout is built. The constructor takes every view by position and stores it
 * under the field of the same name, with one exception: the scrollerIcon argument has no field of
 * its own and is stored as sideIcon and moreIcon. Several views are then stored a second time
 * under names that other helpers read, so many fields are aliases of one view. When the view fed
 * to one name changes, every alias fed from the same argument changes with it, and readers of
 * different names keep agreeing only while those assignments stay together.
 */
package app.screens;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.base.ExpandTextView;

public final class DetailLayoutHolder {

    public final TextView actionText;

    public final FrameLayout frameLayout;

    public final LinearLayout footerLayout;

    public final ConsecutiveScrollerLayout scrollerLayout;

    /**
     * Also stored as floatText, so both names reach one TextView.
     */
    public final TextView scrollerText;

    public final TextView commentText;

    public final CardView topCard;

    public final LinearLayout tabContent;

    public final CardView cardView;

    public final View separatorView;

    public final RelativeLayout mainLayout;

    public final RelativeLayout bottomLayout;

    public final MaterialCardView floatCard;

    public final LinearLayout floatLayout;

    public final LinearLayout infoLayout;

    public final TextView titleText;

    public final ShapeableImageView thumbImage;

    public final ImageView playIcon;

    public final TextView durationText;

    public final ShapeableImageView coverImage;

    public final CardView sideCard;

    public final ImageView actionIcon;

    public final SmartRefreshLayout refreshLayout;

    public final TextView countText;

    public final LinearLayout chipLayout;

    public final ImageView chipIcon;

    public final TextView chipText;

    public final ImageView leftIcon;

    public final LinearLayout toolLayout;

    public final TextView subtitleText;

    /**
     * Filled from the pagerView argument, like pagerView and tagLayout, so all three fields hold
     * one pager.
     */
    public final ConsecutiveViewPager pager;

    public final LinearLayout badgeLayout;

    public final ImageView badgeIcon;

    public final LinearLayout actionLayout;

    public final LinearLayout statusLayout;

    public final RecyclerView itemList;

    public final TextView shareText;

    public final TextView labelText;

    public final LinearLayout extraLayout;

    public final TextView extraText;

    public final LinearLayout menuLayout;

    public final TextView menuText;

    public final CardView bottomCard;

    public final TextView likeText;

    public final TabLayout tabLayout;

    public final MaterialCardView promoCard;

    public final ImageView promoIcon;

    public final TextView metaText;

    public final TextView metaSubText;

    /**
     * The follow / edit button's label. It is the one TextView no other field reads (passed as
     * scrollerText); headerText is the image viewer's like count, so the two must differ.
     */
    public final TextView floatText;

    public final ShapeableImageView menuImage;

    public final ImageView floatIcon;

    /**
     * The only field typed as the kit's ExpandTextView.
     */
    public final ExpandTextView contentText;

    public final RelativeLayout panelLayout;

    /**
     * The only plain ScrollView field. scrollerLayout is a separate ConsecutiveScrollerLayout.
     */
    public final ScrollView contentScroll;

    public final RelativeLayout headerLayout;

    /**
     * Filled from the constructor argument named scrollerIcon, since this holder has no
     * scrollerIcon field.
     */
    public final ImageView sideIcon;

    public final LinearLayout gridLayout;

    public final LinearLayout secondaryLayout;

    public final LinearLayout tertiaryLayout;

    public final RelativeLayout overlayLayout;

    public final RelativeLayout rootLayout;
    /** The same view as rootLayout, under the name the load callbacks read. */
    public final RelativeLayout root;
    /** The names the detail helpers read for views listed above under their screen names. */
    public final ConsecutiveViewPager pagerView;
    public final TextView headerText;
    /** Second names the profile screen's scroll, badge and avatar helpers read for views above. */
    public final ShapeableImageView avatarImage;
    /**
     * Holds the leftIcon argument, so it and leftIcon are one ImageView.
     */
    public final ImageView backIcon;
    /**
     * Holds the argument named scrollerIcon, the same ImageView as sideIcon.
     */
    public final ImageView moreIcon;
    /**
     * A LinearLayout, the same one as extraLayout.
     */
    public final LinearLayout toolbar;
    /**
     * The same RelativeLayout as mainLayout, not headerLayout, which takes its own argument.
     */
    public final RelativeLayout headerContainer;
    /**
     * The same LinearLayout as secondaryLayout.
     */
    public final LinearLayout introLayout;
    /**
     * The same TextView as countText, so text set through either name replaces the other's.
     */
    public final TextView timeText;
    /**
     * A ConsecutiveViewPager, the same one held by pager and pagerView.
     */
    public final ConsecutiveViewPager tagLayout;
    /**
     * The same ConsecutiveScrollerLayout as scrollerLayout.
     */
    public final ConsecutiveScrollerLayout contentLayout;

    /**
     * Arguments are matched by position, in an order unlike the field declarations, so callers
     * must follow this parameter list. Two parameters of the same type swapped by mistake still
     * compile but wire the wrong views. When changing which argument feeds a view, update every
     * assignment below that reads that argument, not just the first.
     */
    public DetailLayoutHolder(RelativeLayout rootLayout, MaterialCardView floatCard, LinearLayout actionLayout, TextView actionText, TextView titleText, LinearLayout footerLayout, ImageView playIcon, CardView topCard, FrameLayout frameLayout, View separatorView, RecyclerView itemList, TextView scrollerText, LinearLayout tabContent, ImageView actionIcon, TextView commentText, LinearLayout floatLayout, ShapeableImageView thumbImage, ImageView chipIcon, ShapeableImageView coverImage, TextView durationText, RelativeLayout mainLayout, RelativeLayout bottomLayout, LinearLayout infoLayout, ExpandTextView contentText, ScrollView contentScroll, RelativeLayout panelLayout, TextView countText, LinearLayout chipLayout, ImageView leftIcon, TextView chipText, LinearLayout toolLayout, ImageView badgeIcon, LinearLayout badgeLayout, TextView subtitleText, ShapeableImageView menuImage, TextView shareText, TextView labelText, CardView cardView, TextView extraText, TextView menuText, TextView likeText, SmartRefreshLayout refreshLayout, LinearLayout statusLayout, TextView metaText, ConsecutiveScrollerLayout scrollerLayout, ImageView scrollerIcon, CardView sideCard, CardView bottomCard, ImageView promoIcon, TabLayout tabLayout, LinearLayout extraLayout, RelativeLayout headerLayout, RelativeLayout overlayLayout, LinearLayout menuLayout, TextView metaSubText, LinearLayout gridLayout, LinearLayout secondaryLayout, ConsecutiveViewPager pagerView, MaterialCardView promoCard, LinearLayout tertiaryLayout, ImageView floatIcon, TextView headerText) {
        this.rootLayout = rootLayout;
        this.root = rootLayout;
        this.floatCard = floatCard;
        this.actionLayout = actionLayout;
        this.actionText = actionText;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
        this.playIcon = playIcon;
        this.topCard = topCard;
        this.frameLayout = frameLayout;
        this.separatorView = separatorView;
        this.itemList = itemList;
        this.scrollerText = scrollerText;
        this.tabContent = tabContent;
        this.actionIcon = actionIcon;
        this.commentText = commentText;
        this.floatLayout = floatLayout;
        this.thumbImage = thumbImage;
        this.chipIcon = chipIcon;
        this.coverImage = coverImage;
        this.durationText = durationText;
        this.mainLayout = mainLayout;
        this.bottomLayout = bottomLayout;
        this.infoLayout = infoLayout;
        this.contentText = contentText;
        this.contentScroll = contentScroll;
        this.panelLayout = panelLayout;
        this.countText = countText;
        this.chipLayout = chipLayout;
        this.leftIcon = leftIcon;
        this.chipText = chipText;
        this.toolLayout = toolLayout;
        this.badgeIcon = badgeIcon;
        this.badgeLayout = badgeLayout;
        this.subtitleText = subtitleText;
        this.menuImage = menuImage;
        this.shareText = shareText;
        this.labelText = labelText;
        this.cardView = cardView;
        this.extraText = extraText;
        this.menuText = menuText;
        this.likeText = likeText;
        this.refreshLayout = refreshLayout;
        this.statusLayout = statusLayout;
        this.metaText = metaText;
        this.scrollerLayout = scrollerLayout;
        this.sideIcon = scrollerIcon;
        this.sideCard = sideCard;
        this.bottomCard = bottomCard;
        this.promoIcon = promoIcon;
        this.tabLayout = tabLayout;
        this.extraLayout = extraLayout;
        this.headerLayout = headerLayout;
        // Reads coverImage, not thumbImage or menuImage, which are the other ShapeableImageViews
        // here.
        this.avatarImage = coverImage;
        this.backIcon = leftIcon;
        this.moreIcon = scrollerIcon;
        this.toolbar = extraLayout;
        this.headerContainer = mainLayout;
        this.introLayout = secondaryLayout;
        this.timeText = countText;
        this.tagLayout = pagerView;
        this.contentLayout = scrollerLayout;
        this.overlayLayout = overlayLayout;
        this.menuLayout = menuLayout;
        this.metaSubText = metaSubText;
        this.gridLayout = gridLayout;
        this.secondaryLayout = secondaryLayout;
        this.pager = pagerView;
        this.pagerView = pagerView;
        this.promoCard = promoCard;
        this.tertiaryLayout = tertiaryLayout;
        this.floatIcon = floatIcon;
        this.floatText = scrollerText;
        this.headerText = headerText;
    }

}
