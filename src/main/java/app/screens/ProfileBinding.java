/*
 * Holds references to the views of a screen that exists in three layout variants, one per
 * constructor. The main fields are final and typed broadly so each variant's differing widget
 * fits. The second-name fields at the end are non-final and set only by the constructor whose
 * screen reads them; otherwise they stay null. Code must know which constructor built the binding
 * before casting a field or reading a second name. For example, tabContainer is a CardView,
 * SmartRefreshLayout or ScrollView depending on the variant.
 */
package app.screens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.widget.AutoPollRecyclerView;
import com.galderix.kit.widget.AvatarStackView;

public final class ProfileBinding {
  public final RelativeLayout headerLayout;
  public final RelativeLayout infoLayout;
  public final RelativeLayout footerLayout;
  public final LinearLayout bodyLayout;
  public final View sectionDivider;
  public final ViewGroup tabContainer;
  public final ViewGroup chipContainer;
  public final ViewGroup toolbarContainer;
  public final ImageView avatarImage;
  public final TextView nameText;
  public final LinearLayout statsLayout;
  public final View followButton;
  public final LinearLayout buttonRow;
  public final TextView bioText;
  /**
   * Declared as Object because the second constructor passes the SearchPanel of an included
   * layout while the other two pass a LinearLayout. A reader must check which one it holds before
   * casting.
   */
  public final Object payload;
  public final View coverView;
  public final ViewGroup gridContainer;
  public final TextView countText;
  public final View emptyView;
  public final TextView dateText;
  public final View loadingView;
  public final TextView summaryText;
  public final View backgroundView;
  /**
   * Second names of views above, set by the constructor of the screen that reads them: the image
   * viewer's page counter and top bar of the home screen, the topic screen's list, toolbar and
   * scrolling header.
   */
  public TextView pageIndex;
  public TextView pageTotal;
  public View pageIndicator;
  public View previewLayout;
  public View titleBar;
  public View recyclerView;
  public View toolbarBackground;
  public View headerContainer;

  /**
   * First variant: payload and gridContainer are LinearLayouts, chipContainer a
   * LinearLayoutCompat, sectionDivider a FrameLayout, and toolbarContainer, tabContainer,
   * emptyView and loadingView are CardViews.
   */
  public ProfileBinding(LinearLayoutCompat chipContainer, LinearLayout bodyLayout,
      TextView nameText, TextView bioText, CardView toolbarContainer, TextView countText,
      ImageView avatarImage, View backgroundView, FrameLayout sectionDivider, TextView dateText,
      RelativeLayout headerLayout, CardView tabContainer, RelativeLayout infoLayout,
      LinearLayout statsLayout, TextView summaryText, LinearLayout buttonRow,
      LinearLayout payload, LinearLayout gridContainer, LinearLayout followButton,
      LinearLayout coverView, RelativeLayout footerLayout, CardView emptyView,
      CardView loadingView) {
    this.chipContainer = chipContainer;
    this.bodyLayout = bodyLayout;
    this.nameText = nameText;
    this.bioText = bioText;
    this.toolbarContainer = toolbarContainer;
    this.countText = countText;
    this.avatarImage = avatarImage;
    this.backgroundView = backgroundView;
    this.sectionDivider = sectionDivider;
    this.dateText = dateText;
    this.headerLayout = headerLayout;
    this.tabContainer = tabContainer;
    this.infoLayout = infoLayout;
    this.statsLayout = statsLayout;
    this.summaryText = summaryText;
    this.buttonRow = buttonRow;
    this.payload = payload;
    this.gridContainer = gridContainer;
    this.followButton = followButton;
    this.coverView = coverView;
    this.footerLayout = footerLayout;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
  }

  /**
   * Second variant: payload is a SearchPanel, gridContainer an AutoPollRecyclerView,
   * toolbarContainer a CollapsingToolbarLayout, tabContainer a SmartRefreshLayout and emptyView a
   * NestedScrollView.
   */
  public ProfileBinding(RelativeLayout headerLayout, AvatarStackView chipContainer,
      View backgroundView, LinearLayout bodyLayout, ImageView avatarImage,
      CollapsingToolbarLayout toolbarContainer, SearchPanel payload,
      AutoPollRecyclerView gridContainer, TextView nameText, ImageView followButton,
      LinearLayout statsLayout, ImageView coverView, TextView bioText, CardView sectionDivider,
      SmartRefreshLayout tabContainer, NestedScrollView emptyView, TextView countText,
      TextView dateText, TextView summaryText, TextView loadingView, RelativeLayout infoLayout,
      RelativeLayout footerLayout, LinearLayout buttonRow) {
    this.headerLayout = headerLayout;
    this.chipContainer = chipContainer;
    this.backgroundView = backgroundView;
    this.bodyLayout = bodyLayout;
    this.avatarImage = avatarImage;
    this.toolbarContainer = toolbarContainer;
    this.payload = payload;
    this.gridContainer = gridContainer;
    this.nameText = nameText;
    this.followButton = followButton;
    this.statsLayout = statsLayout;
    this.coverView = coverView;
    this.bioText = bioText;
    this.sectionDivider = sectionDivider;
    this.tabContainer = tabContainer;
    this.emptyView = emptyView;
    this.countText = countText;
    this.dateText = dateText;
    this.summaryText = summaryText;
    this.loadingView = loadingView;
    this.infoLayout = infoLayout;
    this.footerLayout = footerLayout;
    this.buttonRow = buttonRow;
    // recyclerView, toolbarBackground and headerContainer alias gridContainer, infoLayout and
    // buttonRow. They are set only here, so code reading them gets null after either other
    // constructor.
    this.recyclerView = gridContainer;
    this.toolbarBackground = infoLayout;
    this.headerContainer = buttonRow;
  }

  /**
   * Third variant: sectionDivider is an ExpandTextView, tabContainer a ScrollView, emptyView a
   * ShapeableImageView and loadingView a BottomNavigationView.
   */
  public ProfileBinding(RelativeLayout headerLayout, RelativeLayout infoLayout,
      RelativeLayout footerLayout, LinearLayout bodyLayout, ExpandTextView sectionDivider,
      ScrollView tabContainer, RelativeLayout chipContainer, RelativeLayout toolbarContainer,
      ImageView avatarImage, TextView nameText, LinearLayout statsLayout, ImageView followButton,
      LinearLayout buttonRow, TextView bioText, LinearLayout payload, ImageView coverView,
      LinearLayout gridContainer, TextView countText, ShapeableImageView emptyView,
      TextView dateText, BottomNavigationView loadingView, TextView summaryText,
      View backgroundView) {
    this.headerLayout = headerLayout;
    this.infoLayout = infoLayout;
    this.footerLayout = footerLayout;
    this.bodyLayout = bodyLayout;
    this.sectionDivider = sectionDivider;
    this.tabContainer = tabContainer;
    this.chipContainer = chipContainer;
    this.toolbarContainer = toolbarContainer;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.statsLayout = statsLayout;
    this.followButton = followButton;
    this.buttonRow = buttonRow;
    this.bioText = bioText;
    this.payload = payload;
    this.coverView = coverView;
    this.gridContainer = gridContainer;
    this.countText = countText;
    this.emptyView = emptyView;
    this.dateText = dateText;
    this.loadingView = loadingView;
    this.summaryText = summaryText;
    this.backgroundView = backgroundView;
    // pageIndex and pageTotal alias summaryText and countText, and pageIndicator aliases
    // statsLayout; all three are null after either other constructor.
    this.pageIndex = summaryText;
    this.pageTotal = countText;
    this.pageIndicator = statsLayout;
    // The chained assignment sets titleBar and then previewLayout to the same toolbarContainer, so
    // both second names point at one view.
    this.previewLayout = this.titleBar = toolbarContainer;
  }
}
