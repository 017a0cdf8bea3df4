package app.screens;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.galderix.kit.base.CstAppbarLayout;
import com.galderix.kit.base.ExpandTextView;

/**
 * Holds the views of the article screen. Every field has the same concrete type as its constructor
 * parameter, so callers can use widget-specific methods without casting.
 */
public final class ArticleBinding {
  public final RelativeLayout rootLayout;
  public final CstAppbarLayout appBarLayout;
  public final CardView heroCard;
  public final RelativeLayout contentLayout;
  public final ViewPager pager;
  public final ImageView backgroundImage;
  public final View dividerView;
  public final MaterialCardView authorCard;
  public final View spacerView;
  public final RelativeLayout leftPanel;
  public final RelativeLayout rightPanel;
  public final LinearLayout tagRow;
  public final ExpandTextView descriptionText;
  public final ScrollView scrollContainer;
  public final RelativeLayout metaLayout;
  public final TextView titleText;
  public final LinearLayout actionRow;
  public final ImageView iconImage;
  public final TextView likeCountText;
  public final LinearLayout shareRow;
  public final ImageView avatarImage;
  public final LinearLayout commentRow;
  public final TextView commentCountText;
  public final ShapeableImageView userAvatar;
  public final TextView userNameText;
  public final TextView timeText;
  public final TextView sourceText;
  public final RelativeLayout previewLayout;
  public final ImageView thumbOne;
  public final ImageView thumbTwo;
  public final ImageView thumbThree;
  public final RelativeLayout sliderLayout;
  public final TextView scoreText;
  public final TextView reviewText;
  public final TextView viewCountText;
  public final MaterialCardView promoCard;
  public final TabLayout tabBar;
  public final Toolbar topToolbar;
  public final RelativeLayout bottomLayout;

  /**
   * The 39 parameters bind by position, in the same order as the fields. Several neighbours share
   * a type: leftPanel and rightPanel, thumbOne through thumbThree, and the counter TextViews.
   * Passing them out of order still compiles and shows content in the wrong place. No argument is
   * checked for null.
   */
  public ArticleBinding(RelativeLayout rootLayout, CstAppbarLayout appBarLayout,
      CardView heroCard, RelativeLayout contentLayout, ViewPager pager,
      ImageView backgroundImage, View dividerView, MaterialCardView authorCard,
      View spacerView, RelativeLayout leftPanel, RelativeLayout rightPanel,
      LinearLayout tagRow, ExpandTextView descriptionText, ScrollView scrollContainer,
      RelativeLayout metaLayout, TextView titleText, LinearLayout actionRow,
      ImageView iconImage, TextView likeCountText, LinearLayout shareRow,
      ImageView avatarImage, LinearLayout commentRow, TextView commentCountText,
      ShapeableImageView userAvatar, TextView userNameText, TextView timeText,
      TextView sourceText, RelativeLayout previewLayout, ImageView thumbOne,
      ImageView thumbTwo, ImageView thumbThree, RelativeLayout sliderLayout,
      TextView scoreText, TextView reviewText, TextView viewCountText,
      MaterialCardView promoCard, TabLayout tabBar, Toolbar topToolbar,
      RelativeLayout bottomLayout) {
    this.rootLayout = rootLayout;
    this.appBarLayout = appBarLayout;
    this.heroCard = heroCard;
    this.contentLayout = contentLayout;
    this.pager = pager;
    this.backgroundImage = backgroundImage;
    this.dividerView = dividerView;
    this.authorCard = authorCard;
    this.spacerView = spacerView;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.tagRow = tagRow;
    this.descriptionText = descriptionText;
    this.scrollContainer = scrollContainer;
    this.metaLayout = metaLayout;
    this.titleText = titleText;
    this.actionRow = actionRow;
    this.iconImage = iconImage;
    this.likeCountText = likeCountText;
    this.shareRow = shareRow;
    this.avatarImage = avatarImage;
    this.commentRow = commentRow;
    this.commentCountText = commentCountText;
    this.userAvatar = userAvatar;
    this.userNameText = userNameText;
    this.timeText = timeText;
    this.sourceText = sourceText;
    this.previewLayout = previewLayout;
    this.thumbOne = thumbOne;
    this.thumbTwo = thumbTwo;
    this.thumbThree = thumbThree;
    this.sliderLayout = sliderLayout;
    this.scoreText = scoreText;
    this.reviewText = reviewText;
    this.viewCountText = viewCountText;
    this.promoCard = promoCard;
    this.tabBar = tabBar;
    this.topToolbar = topToolbar;
    this.bottomLayout = bottomLayout;
  }
}
