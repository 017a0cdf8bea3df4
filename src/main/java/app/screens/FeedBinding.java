/*
 * Holds references to the views of one screen, set once by the constructor and exposed as public
 * final fields. There is no root getter, so callers read rootLayout directly. A later block of
 * fields gives second names to views stored earlier, so the publish helpers and the screen address
 * the same widget under different names. Each alias is copied from the same argument as its first
 * name, so reordering constructor parameters moves every name bound to that argument.
 */
package app.screens;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.dallara.DallaRa;

public final class FeedBinding {
  public final ConstraintLayout rootLayout;
  public final RelativeLayout toolbarLayout;
  public final RelativeLayout sidebarLayout;
  public final CardView topCard;
  public final ImageView coverImage;
  public final DallaRa imageViewer;
  public final View separatorView;
  public final CardView summaryCard;
  public final ShapeableImageView profileImage;
  public final TextView nameText;
  public final CardView infoCard;
  public final ImageView thumbnailImage;
  public final LinearLayout tagLayout;
  public final RecyclerView commentList;
  public final View topDivider;
  public final View bottomDivider;
  public final ImageView badgeImage;
  public final RelativeLayout headerLayout;
  public final MaterialCardView statusCard;
  public final RelativeLayout filterLayout;
  public final RelativeLayout footerLayout;
  public final RecyclerView historyList;
  public final TextView countText;
  public final RecyclerView imageList;
  /** The same view as imageList: the grid of picked images. */
  public final RecyclerView suggestionList;
  public final SmartRefreshLayout refreshLayout;
  public final RecyclerView thirdList;
  public final ConstraintLayout contentLayout;
  public final MaterialCardView priceCard;
  public final RelativeLayout actionLayout;
  public final EditText searchInput;
  /** The same view as searchInput, under the name the publish helpers read. */
  public final EditText contentInput;
  public final TextView firstLabel;
  public final TextView discountText;
  public final MaterialCardView ratingCard;
  public final FrameLayout progressContainer;
  public final View emptyView;
  public final TextView thirdLabel;
  public final LinearLayout bottomLayout;
  /** Second names that the publish helpers read for views above. */
  public final RecyclerView feedList;
  public final View overlayLayout;
  public final RelativeLayout searchLayout;
  public final RelativeLayout previewLayout;
  public final TextView wordCountText;
  public final MaterialCardView topPanel;
  public final FrameLayout hintView;
  public final TextView deleteZoneText;
  public final LinearLayout deleteZone;

  public FeedBinding(ConstraintLayout rootLayout, RelativeLayout toolbarLayout,
      RelativeLayout sidebarLayout, CardView topCard, ImageView coverImage,
      DallaRa imageViewer, View separatorView, CardView summaryCard,
      ShapeableImageView profileImage, TextView nameText, CardView infoCard,
      ImageView thumbnailImage, LinearLayout tagLayout, RecyclerView commentList,
      View topDivider, View bottomDivider, ImageView iconImage, RelativeLayout headerLayout,
      MaterialCardView firstCard, RelativeLayout middleLayout, RelativeLayout footerLayout,
      RecyclerView firstList, TextView titleText, RecyclerView secondList,
      SmartRefreshLayout refreshLayout, RecyclerView thirdList, ConstraintLayout contentLayout,
      MaterialCardView secondCard, RelativeLayout inputLayout, EditText inputText,
      TextView firstLabel, TextView secondLabel, MaterialCardView thirdCard,
      FrameLayout frameContainer, View overlayView, TextView thirdLabel,
      LinearLayout bottomLayout) {
    this.rootLayout = rootLayout;
    this.toolbarLayout = toolbarLayout;
    this.sidebarLayout = sidebarLayout;
    this.topCard = topCard;
    this.coverImage = coverImage;
    this.imageViewer = imageViewer;
    this.separatorView = separatorView;
    this.summaryCard = summaryCard;
    this.profileImage = profileImage;
    this.nameText = nameText;
    this.infoCard = infoCard;
    this.thumbnailImage = thumbnailImage;
    this.tagLayout = tagLayout;
    this.commentList = commentList;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    // Several fields take differently named arguments: badgeImage from iconImage, statusCard from
    // firstCard, filterLayout from middleLayout, historyList from firstList, and countText from
    // titleText. Callers fill them by position.
    this.badgeImage = iconImage;
    this.headerLayout = headerLayout;
    this.statusCard = firstCard;
    this.filterLayout = middleLayout;
    this.footerLayout = footerLayout;
    this.historyList = firstList;
    this.countText = titleText;
    // imageList and suggestionList both hold secondList, so an adapter set on one is the adapter
    // of the other.
    this.imageList = secondList;
    this.suggestionList = secondList;
    this.refreshLayout = refreshLayout;
    this.thirdList = thirdList;
    this.contentLayout = contentLayout;
    // priceCard, actionLayout, discountText, ratingCard, progressContainer and emptyView are
    // likewise filled from secondCard, inputLayout, secondLabel, thirdCard, frameContainer and
    // overlayView.
    this.priceCard = secondCard;
    this.actionLayout = inputLayout;
    // searchInput and contentInput are one EditText, so text entered there is what the publish
    // helpers read.
    this.searchInput = inputText;
    this.contentInput = inputText;
    this.firstLabel = firstLabel;
    this.discountText = secondLabel;
    this.ratingCard = thirdCard;
    this.progressContainer = frameContainer;
    // emptyView takes overlayView, an argument separate from separatorView, which overlayLayout
    // aliases.
    this.emptyView = overlayView;
    this.thirdLabel = thirdLabel;
    this.bottomLayout = bottomLayout;
    // Aliases: feedList with thirdList, overlayLayout with separatorView, searchLayout with
    // footerLayout, previewLayout with actionLayout, wordCountText with firstLabel, topPanel with
    // ratingCard, hintView with progressContainer, deleteZoneText with thirdLabel, and deleteZone
    // with bottomLayout.
    this.feedList = thirdList;
    this.overlayLayout = separatorView;
    this.searchLayout = footerLayout;
    this.previewLayout = inputLayout;
    this.wordCountText = firstLabel;
    this.topPanel = thirdCard;
    this.hintView = frameContainer;
    this.deleteZoneText = thirdLabel;
    this.deleteZone = bottomLayout;
  }
}
