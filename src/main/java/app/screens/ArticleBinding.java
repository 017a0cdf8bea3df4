/*
 * Holds references to the views of one screen, so screen code reaches them through public fields
 * instead of looking each one up. The single constructor stores its arguments once, and every
 * field is final, so the mapping cannot change afterwards. Many views are stored under two field
 * names: the screen's own name and the name a helper reads. Setting text or visibility through
 * either name changes the same widget. getRoot hands back the top-level layout passed as the first
 * argument.
 */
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
 * There are no setters, so a different set of views needs a new instance.
 */
public final class ArticleBinding {
  public final RelativeLayout root;
  public final CstAppbarLayout appBarLayout;
  public final CardView heroCard;
  public final RelativeLayout contentLayout;
  public final ViewPager viewPager;
  public final ImageView backImage;
  public final View dividerView;
  public final MaterialCardView topActionCard;
  public final View spacerView;
  public final RelativeLayout leftPanel;
  public final RelativeLayout contentContainer;
  public final LinearLayout postContentLayout;
  public final ExpandTextView contentText;
  public final ScrollView contentScroll;
  public final RelativeLayout metaLayout;
  public final TextView titleText;
  public final LinearLayout imageCountLayout;
  public final ImageView postMoreImage;
  public final TextView likeCountText;
  public final LinearLayout postReplyLayout;
  public final ImageView likeImage;
  public final LinearLayout postActionLayout;
  public final TextView imageCountText;
  public final ShapeableImageView userAvatar;
  public final TextView nameText;
  public final TextView timeText;
  public final TextView sourceText;
  public final RelativeLayout gradientLayout;
  public final ImageView thumbOne;
  public final ImageView plateImage;
  public final ImageView plateIconImage;
  public final RelativeLayout infoLayout;
  public final TextView plateNameText;
  public final TextView reviewText;
  public final TextView viewCountText;
  public final MaterialCardView headerCard;
  public final TabLayout tabLayout;
  public final Toolbar toolbar;
  public final RelativeLayout bottomLayout;
  /** The names the detail helpers read for views listed above under their screen names. */
  public final ImageView backgroundImage;
  public final ImageView avatarImage;
  public final TextView commentCountText;
  /** Second names the plate screen's app-bar and image-viewer listeners read for views above. */
  public final ImageView backButton;
  public final RelativeLayout collapsedBar;
  public final RelativeLayout heatCard;
  public final TextView heatText;
  public final RelativeLayout imageOverlay;
  public final LinearLayout pageCounter;
  public final TextView pageNumberText;
  public final TextView pageTotalText;
  public final RelativeLayout popupLayout;
  public final ImageView popupClose;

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
    this.root = rootLayout;
    this.appBarLayout = appBarLayout;
    this.heroCard = heroCard;
    // The parameter names above are guesses. Where a field's readers use a view other than its
    // own parameter, it takes the one the caller's local of that name passes: the post's text
    // panel 2592, header picture 3019, plate title 3035, like count 2601, avatar 2611 and comment
    // count 2605.
    this.contentLayout = leftPanel;
    this.viewPager = pager;
    // backImage takes the backgroundImage argument, while the backgroundImage field takes
    // thumbOne. Later, backButton shares backImage's view, and backgroundImage shares thumbOne's.
    this.backImage = backgroundImage;
    this.backgroundImage = thumbOne;
    this.dividerView = dividerView;
    this.topActionCard = authorCard;
    this.spacerView = spacerView;
    this.leftPanel = leftPanel;
    this.contentContainer = rightPanel;
    this.postContentLayout = tagRow;
    this.contentText = descriptionText;
    this.contentScroll = scrollContainer;
    this.metaLayout = metaLayout;
    // titleText is given the reviewText argument, the same view the reviewText field holds;
    // likeCountText is given the titleText argument.
    this.titleText = reviewText;
    this.imageCountLayout = actionRow;
    this.postMoreImage = iconImage;
    this.likeCountText = titleText;
    this.postReplyLayout = shareRow;
    // likeImage takes the avatarImage argument, whereas the avatarImage field takes userAvatar and
    // so matches the userAvatar field.
    this.likeImage = avatarImage;
    this.avatarImage = userAvatar;
    this.postActionLayout = commentRow;
    // The two count fields cross over: imageCountText gets the commentCountText argument, and
    // commentCountText gets the likeCountText argument. When choosing which text to set, go by the
    // field, not the argument name.
    this.imageCountText = commentCountText;
    this.commentCountText = likeCountText;
    this.userAvatar = userAvatar;
    this.nameText = userNameText;
    this.timeText = timeText;
    this.sourceText = sourceText;
    this.gradientLayout = previewLayout;
    this.thumbOne = thumbOne;
    this.plateImage = thumbTwo;
    this.plateIconImage = thumbThree;
    this.infoLayout = sliderLayout;
    this.plateNameText = scoreText;
    this.reviewText = reviewText;
    this.viewCountText = viewCountText;
    this.headerCard = promoCard;
    this.tabLayout = tabBar;
    this.toolbar = topToolbar;
    this.bottomLayout = bottomLayout;
    // From here on each field is a second name for a view already stored above: backButton with
    // backImage, collapsedBar with bottomLayout, heatCard with infoLayout, heatText with
    // viewCountText, pageCounter with imageCountLayout, pageNumberText with sourceText,
    // pageTotalText with imageCountText, and popupClose with postMoreImage.
    this.backButton = backgroundImage;
    this.collapsedBar = bottomLayout;
    this.heatCard = sliderLayout;
    this.heatText = viewCountText;
    this.imageOverlay = metaLayout;
    this.pageCounter = actionRow;
    this.pageNumberText = sourceText;
    this.pageTotalText = commentCountText;
    // imageOverlay and popupLayout both take metaLayout, so that view serves under three field
    // names.
    this.popupLayout = metaLayout;
    this.popupClose = iconImage;
  }

  /**
   * Returns the rootLayout argument; no other field of this class holds it.
   */
  public RelativeLayout getRoot() {
    return root;
  }
}
