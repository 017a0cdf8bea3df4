/*
 * Holds references to the views of a detail screen, passed once to the constructor and exposed as
 * public final fields. Most views are stored under two or more names: the screen's own naming and
 * the names various helpers read. Each group of aliased fields points at one widget, so a change
 * made through any of them shows through all. The list is the widest case, reachable through five
 * fields. getRoot returns the rootLayout argument, which the rootLayout field also holds.
 */
package app.screens;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.widget.NineGridView;

public final class DetailBinding {
  public final RelativeLayout root;
  public final LinearLayout inputActions;
  public final RelativeLayout topBar;
  /** The same view as topBar, under the name the live-badge inset helper reads. */
  public final RelativeLayout titleBar;
  public final RelativeLayout inputLayout;
  public final CardView cardTop;
  public final TextView inputText;
  public final TextView contentText;
  public final MaterialCardView inputCard;
  public final RelativeLayout detailContentLayout;
  public final RelativeLayout detailMoreLayout;
  public final LinearLayout detailCommentLayout;
  public final ExpandTextView detailContentText;
  public final ScrollView detailScrollView;
  public final RelativeLayout detailMask;
  public final RelativeLayout rightPanel;
  public final ImageView detailClose;
  public final TextView detailLikeCount;
  public final LinearLayout detailPageLayout;
  public final ImageView detailMoreIcon;
  public final LinearLayout detailRow;
  public final TextView detailReplyCount;
  public final LinearLayout detailShareLayout;
  public final ImageView detailLikeIcon;
  public final LinearLayout detailReplyLayout;
  public final TextView detailPageTotal;
  public final ShapeableImageView detailAvatar;
  public final TextView detailName;
  public final CardView followCard;
  public final RelativeLayout followLayout;
  public final RelativeLayout followedLayout;
  public final ImageView moreIcon;
  public final TextView likeCount;
  public final ShapeableImageView myAvatar;
  public final NineGridView imageGrid;
  public final NestedScrollView nestedScroll;
  public final TextView dateText;
  public final TextView plateName;
  public final View dividerView;
  public final RelativeLayout plateLayout;
  public final TextView plateHeat;
  public final ImageView plateIcon;
  public final MaterialCardView plateCard;
  public final TextView commentTitle;
  public final ShimmerRecyclerView commentList;
  /** The same view as commentList, under the names the comment submit and scroll helpers read. */
  public final ShimmerRecyclerView contentList;
  public final ShimmerRecyclerView commentInput;
  public final TextView commentCount;
  public final ImageView commentIcon;
  public final LinearLayout likeLayout;
  public final ImageView likeIcon;
  public final View gradientView;
  public final SmartRefreshLayout refreshLayout;
  public final LinearLayout expireLayout;
  public final TextView expireText;
  public final MaterialCardView sendCard;
  public final TextView timeText;
  public final ShapeableImageView avatar;
  public final TextView infoText;
  public final ImageView vipIcon;
  /** The names the detail helpers read for views listed above under their screen names. */
  public final RelativeLayout rootLayout;
  public final TextView titleText;
  public final RelativeLayout sectionOne;
  public final RelativeLayout sectionTwo;
  public final LinearLayout infoRow;
  public final ExpandTextView descriptionView;
  public final ScrollView contentScroll;
  public final RelativeLayout leftPanel;
  public final TextView captionText;
  public final LinearLayout tagRow;
  public final ImageView thumbnailImage;
  public final TextView statusText;
  public final LinearLayout actionRow;
  public final ImageView iconImage;
  public final LinearLayout footerRow;
  public final TextView priceText;
  public final ShapeableImageView productImage;
  public final TextView ratingText;
  public final TextView subtitleTwoText;
  public final NineGridView galleryGrid;
  public final ShimmerRecyclerView videoList;
  public final ImageView stickerImage;
  public final TextView nameText;
  /** The names the comment-posted handler (ForumResponseHandler) reads for views above. */
  public final TextView postCountView;
  public final TextView postCountLabel;
  public final ShimmerRecyclerView contentView;
  public final NestedScrollView emptyView;
  public final TextView commentHint;
  public final MaterialCardView loadingView;
  public final LinearLayout commentBar;
  /** The bottom bar's like icon, under the name the like-result callback reads. */
  public final ImageView promoCard;

  public DetailBinding(RelativeLayout rootLayout, RelativeLayout headerLayout,
      LinearLayout containerLayout, RelativeLayout bodyLayout, CardView cardTop,
      TextView titleText, TextView subtitleText, MaterialCardView avatarCard,
      RelativeLayout sectionOne, RelativeLayout sectionTwo, LinearLayout infoRow,
      ExpandTextView descriptionView, ScrollView contentScroll, RelativeLayout leftPanel,
      RelativeLayout rightPanel, ImageView logoImage, TextView captionText,
      LinearLayout tagRow, ImageView thumbnailImage, LinearLayout detailRow,
      TextView statusText, LinearLayout actionRow, ImageView iconImage,
      LinearLayout footerRow, TextView priceText, ShapeableImageView productImage,
      TextView ratingText, CardView cardBottom, RelativeLayout bottomPanel,
      RelativeLayout buttonPanel, ImageView bannerImage, TextView subtitleTwoText,
      ShapeableImageView photoView, NineGridView galleryGrid, NestedScrollView nestedScroll,
      TextView dateText, TextView authorText, View dividerView, RelativeLayout toolbarLayout,
      TextView countText, ImageView badgeImage, MaterialCardView linkCard, TextView likeText,
      ShimmerRecyclerView videoList, TextView shareLabel, ImageView shareIcon,
      LinearLayout chipRow, ImageView stickerImage, View spacerView,
      SmartRefreshLayout refreshLayout, LinearLayout listFooter, TextView hintText,
      MaterialCardView bottomCard, TextView nameText, ShapeableImageView avatarImage,
      TextView infoText, ImageView moreImage) {
    this.root = rootLayout;
    // root and rootLayout are the same view; getRoot reads root.
    this.rootLayout = rootLayout;
    this.inputActions = containerLayout;
    this.topBar = headerLayout;
    // topBar and titleBar both hold headerLayout, so insets applied through titleBar move the top
    // bar.
    this.titleBar = headerLayout;
    this.inputLayout = bodyLayout;
    this.cardTop = cardTop;
    // inputText and commentHint both take the titleText argument, while the titleText field takes
    // captionText. So titleText, captionText and detailLikeCount name one view.
    this.inputText = titleText;
    this.titleText = captionText;
    this.contentText = subtitleText;
    this.inputCard = avatarCard;
    this.detailContentLayout = sectionOne;
    this.sectionOne = sectionOne;
    this.detailMoreLayout = sectionTwo;
    this.sectionTwo = sectionTwo;
    this.detailCommentLayout = infoRow;
    this.infoRow = infoRow;
    this.detailContentText = descriptionView;
    this.descriptionView = descriptionView;
    this.detailScrollView = contentScroll;
    this.contentScroll = contentScroll;
    // detailMask and leftPanel hold the same view.
    this.detailMask = leftPanel;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.detailClose = logoImage;
    this.detailLikeCount = captionText;
    this.captionText = captionText;
    this.detailPageLayout = tagRow;
    this.tagRow = tagRow;
    this.detailMoreIcon = thumbnailImage;
    this.thumbnailImage = thumbnailImage;
    this.detailRow = detailRow;
    this.detailReplyCount = statusText;
    this.statusText = statusText;
    this.detailShareLayout = actionRow;
    this.actionRow = actionRow;
    this.detailLikeIcon = iconImage;
    this.iconImage = iconImage;
    this.detailReplyLayout = footerRow;
    this.footerRow = footerRow;
    this.detailPageTotal = priceText;
    this.priceText = priceText;
    this.detailAvatar = productImage;
    this.productImage = productImage;
    this.detailName = ratingText;
    this.ratingText = ratingText;
    // followCard, followLayout, followedLayout, moreIcon and myAvatar each take a differently
    // named argument and have no second name.
    this.followCard = cardBottom;
    this.followLayout = bottomPanel;
    this.followedLayout = buttonPanel;
    this.moreIcon = bannerImage;
    this.likeCount = subtitleTwoText;
    this.subtitleTwoText = subtitleTwoText;
    this.myAvatar = photoView;
    this.imageGrid = galleryGrid;
    this.galleryGrid = galleryGrid;
    this.nestedScroll = nestedScroll;
    this.dateText = dateText;
    // The plate fields and commentTitle are filled from arguments with unrelated names
    // (authorText, toolbarLayout, countText, badgeImage, linkCard, likeText). A caller must pass
    // views in parameter order, not by name.
    this.plateName = authorText;
    this.dividerView = dividerView;
    this.plateLayout = toolbarLayout;
    this.plateHeat = countText;
    this.plateIcon = badgeImage;
    this.plateCard = linkCard;
    this.commentTitle = likeText;
    // commentList, videoList, contentList, commentInput and contentView all hold the videoList
    // argument. An adapter or scroll set through any one of them applies to the single list.
    this.commentList = videoList;
    this.videoList = videoList;
    this.contentList = videoList;
    this.commentInput = videoList;
    // commentCount and postCountView both hold shareLabel; commentTitle and postCountLabel both
    // hold likeText.
    this.commentCount = shareLabel;
    this.commentIcon = shareIcon;
    this.likeLayout = chipRow;
    // likeIcon, stickerImage and promoCard all hold stickerImage, so the like-result callback
    // updating promoCard changes the icon seen as likeIcon.
    this.likeIcon = stickerImage;
    this.stickerImage = stickerImage;
    this.gradientView = spacerView;
    this.refreshLayout = refreshLayout;
    this.expireLayout = listFooter;
    this.expireText = hintText;
    this.sendCard = bottomCard;
    // timeText takes the nameText argument, and the nameText field takes infoText, the view the
    // infoText field also holds.
    this.timeText = nameText;
    this.avatar = avatarImage;
    this.infoText = infoText;
    this.nameText = infoText;
    this.vipIcon = moreImage;
    // The handler-facing names map onto views above: postCountView with commentCount,
    // postCountLabel with commentTitle, contentView with the list, emptyView with nestedScroll,
    // commentHint with inputText, loadingView with sendCard, and commentBar with inputActions.
    this.postCountView = shareLabel;
    this.postCountLabel = likeText;
    this.contentView = videoList;
    this.emptyView = nestedScroll;
    this.commentHint = titleText;
    this.loadingView = bottomCard;
    this.commentBar = containerLayout;
    this.promoCard = stickerImage;
  }

  /**
   * Returns the rootLayout argument, the same object as the rootLayout field.
   */
  public RelativeLayout getRoot() {
    return root;
  }
}
