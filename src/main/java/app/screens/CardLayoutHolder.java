/*
 * Bundles the views of one screen layout into final public fields, so screen code can reach each
 * view by name once the layout is built. The single constructor takes every view by position and
 * stores it. Most parameter names do not match the fields they fill, so the argument order, not
 * the names, decides which view lands where. Three fields are second names for a view that another
 * field already holds: topBar with mainLayout, avatarBackground with iconView, and scrollerIcon
 * with actionImage.
 */
package app.screens;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class CardLayoutHolder {

    public final LinearLayout attentionLayout;

    public final LinearLayout fansLayout;

    public final FrameLayout badgeFrame;

    public final LinearLayout endTimeLayout;

    public final TextView endTimeText;

    public final LinearLayout tabsPartView;

    public final LinearLayout mainContentPanel;

    public final View separatorView;

    public final MaterialCardView cardView;

    public final RelativeLayout headerLayout;

    public final RelativeLayout mainLayout;
    /** The top bar; the same view as mainLayout. */
    public final RelativeLayout topBar;

    public final MaterialCardView vipCard;

    public final TextView attentionText;

    public final TextView fansText;

    /**
     * Filled from the constructor's coverImage argument. The smaller avatar in smallAvatarImage
     * comes from the argument named avatarImage.
     */
    public final ShapeableImageView avatarImage;

    public final CardView sexCard;

    public final ImageView iconView;
    /** The blurred header image; the same view as iconView, which moves with the scroll. */
    public final ImageView avatarBackground;

    public final SmartRefreshLayout refreshLayout;

    public final TextView introduceText;

    public final RecyclerView badgeList;

    public final ImageView actionImage;
    /** The settings icon, tinted as the header scrolls away; the same view as actionImage. */
    public final ImageView scrollerIcon;

    /**
     * Filled from the titleText argument. The argument named nameText goes to attentionText
     * instead.
     */
    public final TextView nameText;

    public final ConsecutiveScrollerLayout scrollerLayout;

    public final ImageView sexImage;

    public final TextView praiseText;

    public final TextView ipText;

    public final LinearLayout expandedSection;

    public final TextView smallNameText;

    public final ShapeableImageView smallAvatarImage;

    /**
     * A CardView filled from the topCard argument. It is separate from the badgeFrame FrameLayout
     * and the badgeList RecyclerView.
     */
    public final CardView badgeSection;

    public final RelativeLayout root;

    public final LinearLayout vipLayout;

    public final ImageView vipImage;

    public final TabLayout tabLayout;

    public final ConsecutiveViewPager viewPager;

    public final TextView vipText;

    /**
     * Arguments are matched by position, and their names often differ from the fields they fill:
     * nameText goes to attentionText, titleText to nameText, coverImage to avatarImage,
     * avatarImage to smallAvatarImage, and sideIcon to both actionImage and scrollerIcon. A caller
     * that passes views by what the parameter names suggest will wire the wrong views. Check the
     * assignments below before reordering or renaming parameters.
     */
    public CardLayoutHolder(RelativeLayout rootLayout, MaterialCardView cardView, TextView nameText, LinearLayout actionLayout, FrameLayout frameLayout, View separatorView, RecyclerView itemList, TextView subtitleText, LinearLayout secondaryLayout, ShapeableImageView coverImage, ImageView iconView, ShapeableImageView avatarImage, TextView titleText, TextView durationText, TextView labelText, TextView extraText, SmartRefreshLayout refreshLayout, LinearLayout footerLayout, TextView footerText, ConsecutiveScrollerLayout scrollerLayout, ImageView scrollerIcon, CardView sideCard, CardView topCard, ImageView sideIcon, TabLayout tabLayout, LinearLayout tabContent, RelativeLayout mainLayout, RelativeLayout bottomLayout, LinearLayout infoLayout, TextView countText, LinearLayout extraLayout, ConsecutiveViewPager pagerView, MaterialCardView floatCard, LinearLayout floatLayout, TextView floatText, ImageView floatIcon) {
        this.root = rootLayout;
        this.cardView = cardView;
        this.attentionText = nameText;
        this.attentionLayout = actionLayout;
        this.badgeFrame = frameLayout;
        this.separatorView = separatorView;
        this.badgeList = itemList;
        this.fansText = subtitleText;
        this.fansLayout = secondaryLayout;
        this.avatarImage = coverImage;
        this.iconView = iconView;
        this.avatarBackground = iconView;
        this.smallAvatarImage = avatarImage;
        this.nameText = titleText;
        this.introduceText = durationText;
        this.praiseText = labelText;
        this.ipText = extraText;
        this.refreshLayout = refreshLayout;
        this.endTimeLayout = footerLayout;
        this.endTimeText = footerText;
        this.scrollerLayout = scrollerLayout;
        // The argument named scrollerIcon fills sexImage, not the scrollerIcon field. That field
        // is filled from sideIcon a few steps below.
        this.sexImage = scrollerIcon;
        this.sexCard = sideCard;
        this.badgeSection = topCard;
        this.actionImage = sideIcon;
        this.scrollerIcon = sideIcon;
        this.tabLayout = tabLayout;
        this.tabsPartView = tabContent;
        this.mainLayout = mainLayout;
        this.topBar = mainLayout;
        this.headerLayout = bottomLayout;
        this.mainContentPanel = infoLayout;
        this.smallNameText = countText;
        this.expandedSection = extraLayout;
        this.viewPager = pagerView;
        this.vipCard = floatCard;
        this.vipLayout = floatLayout;
        this.vipText = floatText;
        this.vipImage = floatIcon;
    }

}
