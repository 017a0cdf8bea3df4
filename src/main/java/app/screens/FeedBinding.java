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

/**
 * Holds the views of the feed screen. Each field keeps the exact type of its parameter, so no cast
 * is needed when reading one.
 */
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
  public final ImageView iconImage;
  public final RelativeLayout headerLayout;
  public final MaterialCardView firstCard;
  public final RelativeLayout middleLayout;
  public final RelativeLayout footerLayout;
  public final RecyclerView firstList;
  public final TextView titleText;
  public final RecyclerView secondList;
  public final SmartRefreshLayout refreshLayout;
  public final RecyclerView thirdList;
  public final ConstraintLayout contentLayout;
  public final MaterialCardView secondCard;
  public final RelativeLayout inputLayout;
  public final EditText inputText;
  public final TextView firstLabel;
  public final TextView secondLabel;
  public final MaterialCardView thirdCard;
  public final FrameLayout frameContainer;
  public final View overlayView;
  public final TextView thirdLabel;
  public final LinearLayout bottomLayout;

  /**
   * The 37 parameters bind by position, in the same order as the fields. Keep both lists aligned
   * when adding a view. Runs of same-typed parameters compile even when swapped, and then silently
   * bind the wrong view. Examples are firstList, secondList and thirdList, topDivider and
   * bottomDivider, and firstLabel and secondLabel. Nulls are stored unchecked.
   */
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
    this.iconImage = iconImage;
    this.headerLayout = headerLayout;
    this.firstCard = firstCard;
    this.middleLayout = middleLayout;
    this.footerLayout = footerLayout;
    this.firstList = firstList;
    this.titleText = titleText;
    this.secondList = secondList;
    this.refreshLayout = refreshLayout;
    this.thirdList = thirdList;
    this.contentLayout = contentLayout;
    this.secondCard = secondCard;
    this.inputLayout = inputLayout;
    this.inputText = inputText;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdCard = thirdCard;
    this.frameContainer = frameContainer;
    this.overlayView = overlayView;
    this.thirdLabel = thirdLabel;
    this.bottomLayout = bottomLayout;
  }
}
