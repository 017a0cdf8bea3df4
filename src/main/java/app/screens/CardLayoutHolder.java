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

/**
 * Holds the views of one card screen layout. Each field is final and set once in the constructor,
 * with no checks, so a null argument leaves that field null for the holder's lifetime.
 */
public final class CardLayoutHolder {

    public final LinearLayout actionLayout;

    public final LinearLayout secondaryLayout;

    public final FrameLayout frameLayout;

    public final LinearLayout footerLayout;

    public final TextView footerText;

    public final LinearLayout tabContent;

    public final LinearLayout infoLayout;

    public final View separatorView;

    public final MaterialCardView cardView;

    public final RelativeLayout bottomLayout;

    public final RelativeLayout mainLayout;

    public final MaterialCardView floatCard;

    public final TextView nameText;

    public final TextView subtitleText;

    public final ShapeableImageView coverImage;

    public final CardView sideCard;

    public final ImageView iconView;

    public final SmartRefreshLayout refreshLayout;

    public final TextView durationText;

    public final RecyclerView itemList;

    public final ImageView sideIcon;

    public final TextView titleText;

    public final ConsecutiveScrollerLayout scrollerLayout;

    public final ImageView scrollerIcon;

    public final TextView labelText;

    public final TextView extraText;

    public final LinearLayout extraLayout;

    public final TextView countText;

    public final ShapeableImageView avatarImage;

    public final CardView topCard;

    public final RelativeLayout rootLayout;

    public final LinearLayout floatLayout;

    public final ImageView floatIcon;

    public final TabLayout tabLayout;

    public final ConsecutiveViewPager pagerView;

    public final TextView floatText;

    /**
     * Arguments are positional, and several types repeat (TextView, LinearLayout, ImageView,
     * CardView, RelativeLayout), so swapped arguments of one type compile and bind the wrong
     * views. MaterialCardView also fits a CardView slot. Parameter order differs from field order,
     * so match callers against this signature.
     */
    public CardLayoutHolder(RelativeLayout rootLayout, MaterialCardView cardView, TextView nameText, LinearLayout actionLayout, FrameLayout frameLayout, View separatorView, RecyclerView itemList, TextView subtitleText, LinearLayout secondaryLayout, ShapeableImageView coverImage, ImageView iconView, ShapeableImageView avatarImage, TextView titleText, TextView durationText, TextView labelText, TextView extraText, SmartRefreshLayout refreshLayout, LinearLayout footerLayout, TextView footerText, ConsecutiveScrollerLayout scrollerLayout, ImageView scrollerIcon, CardView sideCard, CardView topCard, ImageView sideIcon, TabLayout tabLayout, LinearLayout tabContent, RelativeLayout mainLayout, RelativeLayout bottomLayout, LinearLayout infoLayout, TextView countText, LinearLayout extraLayout, ConsecutiveViewPager pagerView, MaterialCardView floatCard, LinearLayout floatLayout, TextView floatText, ImageView floatIcon) {
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.nameText = nameText;
        this.actionLayout = actionLayout;
        this.frameLayout = frameLayout;
        this.separatorView = separatorView;
        this.itemList = itemList;
        this.subtitleText = subtitleText;
        this.secondaryLayout = secondaryLayout;
        this.coverImage = coverImage;
        this.iconView = iconView;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.durationText = durationText;
        this.labelText = labelText;
        this.extraText = extraText;
        this.refreshLayout = refreshLayout;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.scrollerLayout = scrollerLayout;
        this.scrollerIcon = scrollerIcon;
        this.sideCard = sideCard;
        this.topCard = topCard;
        this.sideIcon = sideIcon;
        this.tabLayout = tabLayout;
        this.tabContent = tabContent;
        this.mainLayout = mainLayout;
        this.bottomLayout = bottomLayout;
        this.infoLayout = infoLayout;
        this.countText = countText;
        this.extraLayout = extraLayout;
        this.pagerView = pagerView;
        this.floatCard = floatCard;
        this.floatLayout = floatLayout;
        this.floatText = floatText;
        this.floatIcon = floatIcon;
    }

}
