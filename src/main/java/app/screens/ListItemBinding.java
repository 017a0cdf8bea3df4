/*
 * Holds references to the views of a list item that exists in three layout variants, one per
 * constructor. Fields are declared as View, ViewGroup or a common widget type, so each variant's
 * differing widget fits the same slot. One field can hold different classes depending on the
 * constructor. Code that needs a specific class must know which variant built the binding before
 * casting. No field is set outside the constructors.
 */
package app.screens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.widget.ScaleRulerView;

public final class ListItemBinding {
  public final View headerView;
  /**
   * thumbnailImage, cardView, titleText and rootContainer have the same class in all three
   * variants, so they can be used without checking which constructor ran.
   */
  public final ImageView thumbnailImage;
  public final View badgeView;
  public final CardView cardView;
  public final View footerView;
  /**
   * dividerView and bannerView are typed ViewGroup because every variant passes a container there
   * (RelativeLayout, NestedScrollView or CardView), so children can be added without a cast.
   */
  public final ViewGroup dividerView;
  public final ViewGroup bannerView;
  public final View shadowView;
  public final View contentLayout;
  public final TextView titleText;
  public final View overlayView;
  public final LinearLayout rootContainer;
  public final View actionLayout;
  public final View subtitleView;
  public final View progressView;
  public final View spacerView;
  public final View emptyStateView;

  /**
   * First variant: overlayView is a ScaleRulerView, emptyStateView and spacerView are
   * RecyclerViews, and actionLayout is a TextView.
   */
  public ListItemBinding(RelativeLayout dividerView, View headerView, View badgeView,
      View footerView, View contentLayout, RelativeLayout bannerView, ImageView thumbnailImage,
      ImageView shadowView, RelativeLayout subtitleView, RelativeLayout progressView,
      CardView cardView, LinearLayout rootContainer, RecyclerView emptyStateView,
      ScaleRulerView overlayView, TextView titleText, TextView actionLayout,
      RecyclerView spacerView) {
    this.dividerView = dividerView;
    this.headerView = headerView;
    this.badgeView = badgeView;
    this.footerView = footerView;
    this.contentLayout = contentLayout;
    this.bannerView = bannerView;
    this.thumbnailImage = thumbnailImage;
    this.shadowView = shadowView;
    this.subtitleView = subtitleView;
    this.progressView = progressView;
    this.cardView = cardView;
    this.rootContainer = rootContainer;
    this.emptyStateView = emptyStateView;
    this.overlayView = overlayView;
    this.titleText = titleText;
    this.actionLayout = actionLayout;
    this.spacerView = spacerView;
  }

  /**
   * Second variant: overlayView is a ShimmerRecyclerView, spacerView a ShapeableImageView, and
   * subtitleView, progressView and emptyStateView are TextViews. A cast that works for the first
   * variant fails here with ClassCastException.
   */
  public ListItemBinding(FrameLayout headerView, ImageView thumbnailImage,
      MaterialCardView badgeView, CardView cardView, CardView footerView,
      RelativeLayout dividerView, RelativeLayout bannerView, ImageView shadowView,
      CardView contentLayout, TextView titleText, ShimmerRecyclerView overlayView,
      LinearLayout rootContainer, TextView actionLayout, TextView subtitleView,
      TextView progressView, ShapeableImageView spacerView, TextView emptyStateView) {
    this.headerView = headerView;
    this.thumbnailImage = thumbnailImage;
    this.badgeView = badgeView;
    this.cardView = cardView;
    this.footerView = footerView;
    this.dividerView = dividerView;
    this.bannerView = bannerView;
    this.shadowView = shadowView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.overlayView = overlayView;
    this.rootContainer = rootContainer;
    this.actionLayout = actionLayout;
    this.subtitleView = subtitleView;
    this.progressView = progressView;
    this.spacerView = spacerView;
    this.emptyStateView = emptyStateView;
  }

  // The root view is accepted but not stored in this variant.
  public ListItemBinding(RelativeLayout rootView, CardView cardView, ImageView thumbnailImage,
      LinearLayout rootContainer, View headerView, ShapeableImageView spacerView,
      DallaRa shadowView, AppBarLayout badgeView, CardView footerView,
      NestedScrollView dividerView, CardView contentLayout, CardView bannerView,
      CardView actionLayout, ShimmerRecyclerView overlayView, SmartRefreshLayout subtitleView,
      CardView progressView, TextView titleText, View emptyStateView) {
    // Third variant: shadowView is a DallaRa, badgeView an AppBarLayout, dividerView a
    // NestedScrollView and subtitleView a SmartRefreshLayout. contentLayout, bannerView,
    // actionLayout and progressView are CardViews.
    this.cardView = cardView;
    this.thumbnailImage = thumbnailImage;
    this.rootContainer = rootContainer;
    this.headerView = headerView;
    this.spacerView = spacerView;
    this.shadowView = shadowView;
    this.badgeView = badgeView;
    this.footerView = footerView;
    this.dividerView = dividerView;
    this.contentLayout = contentLayout;
    this.bannerView = bannerView;
    this.actionLayout = actionLayout;
    this.overlayView = overlayView;
    this.subtitleView = subtitleView;
    this.progressView = progressView;
    this.titleText = titleText;
    this.emptyStateView = emptyStateView;
  }
}
