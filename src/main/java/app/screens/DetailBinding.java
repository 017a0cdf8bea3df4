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

/**
 * Holds the views of the detail screen, 56 fields in all. Each field keeps the concrete type of
 * its parameter, so no cast is needed when reading one.
 */
public final class DetailBinding {
  public final RelativeLayout rootLayout;
  public final RelativeLayout headerLayout;
  public final RelativeLayout bodyLayout;
  public final CardView cardTop;
  public final TextView titleText;
  public final TextView subtitleText;
  public final MaterialCardView avatarCard;
  public final RelativeLayout sectionOne;
  public final RelativeLayout sectionTwo;
  public final LinearLayout infoRow;
  public final ExpandTextView descriptionView;
  public final ScrollView contentScroll;
  public final RelativeLayout leftPanel;
  public final RelativeLayout rightPanel;
  public final ImageView logoImage;
  public final TextView captionText;
  public final LinearLayout tagRow;
  public final ImageView thumbnailImage;
  public final LinearLayout detailRow;
  public final TextView statusText;
  public final LinearLayout actionRow;
  public final ImageView iconImage;
  public final LinearLayout footerRow;
  public final TextView priceText;
  public final ShapeableImageView productImage;
  public final TextView ratingText;
  public final CardView cardBottom;
  public final RelativeLayout bottomPanel;
  public final RelativeLayout buttonPanel;
  public final ImageView bannerImage;
  public final TextView subtitleTwoText;
  public final ShapeableImageView photoView;
  public final NineGridView galleryGrid;
  public final NestedScrollView nestedScroll;
  public final TextView dateText;
  public final TextView authorText;
  public final View dividerView;
  public final RelativeLayout toolbarLayout;
  public final TextView countText;
  public final ImageView badgeImage;
  public final MaterialCardView linkCard;
  public final TextView likeText;
  public final ShimmerRecyclerView videoList;
  public final TextView shareLabel;
  public final ImageView shareIcon;
  public final LinearLayout chipRow;
  public final ImageView stickerImage;
  public final View spacerView;
  public final SmartRefreshLayout refreshLayout;
  public final LinearLayout listFooter;
  public final TextView hintText;
  public final MaterialCardView bottomCard;
  public final TextView nameText;
  public final ShapeableImageView avatarImage;
  public final TextView infoText;
  public final ImageView moreImage;

  // containerLayout is accepted but not stored.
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
    this.rootLayout = rootLayout;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.cardTop = cardTop;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.avatarCard = avatarCard;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.infoRow = infoRow;
    this.descriptionView = descriptionView;
    this.contentScroll = contentScroll;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.logoImage = logoImage;
    this.captionText = captionText;
    this.tagRow = tagRow;
    this.thumbnailImage = thumbnailImage;
    this.detailRow = detailRow;
    this.statusText = statusText;
    this.actionRow = actionRow;
    this.iconImage = iconImage;
    this.footerRow = footerRow;
    this.priceText = priceText;
    this.productImage = productImage;
    this.ratingText = ratingText;
    this.cardBottom = cardBottom;
    this.bottomPanel = bottomPanel;
    this.buttonPanel = buttonPanel;
    this.bannerImage = bannerImage;
    this.subtitleTwoText = subtitleTwoText;
    this.photoView = photoView;
    this.galleryGrid = galleryGrid;
    this.nestedScroll = nestedScroll;
    this.dateText = dateText;
    this.authorText = authorText;
    this.dividerView = dividerView;
    this.toolbarLayout = toolbarLayout;
    this.countText = countText;
    this.badgeImage = badgeImage;
    this.linkCard = linkCard;
    this.likeText = likeText;
    this.videoList = videoList;
    this.shareLabel = shareLabel;
    this.shareIcon = shareIcon;
    this.chipRow = chipRow;
    this.stickerImage = stickerImage;
    this.spacerView = spacerView;
    this.refreshLayout = refreshLayout;
    this.listFooter = listFooter;
    this.hintText = hintText;
    this.bottomCard = bottomCard;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.infoText = infoText;
    this.moreImage = moreImage;
  }
}
