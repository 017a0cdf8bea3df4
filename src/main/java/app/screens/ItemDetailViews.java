/*
 * Bundles the widgets of either of two inflated layouts under shared slot names, and the
 * constructor used decides what each slot holds. Every field is final, so each constructor must
 * assign all fourteen exactly once. A field added later has to be set in both constructors or the
 * class will not compile.
 */
package app.screens;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.galderix.kit.widget.RealtimeBlurView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Views of two layouts, one constructor each: the post preview dialog (SessionWaitCallback) and
 * the account security screen. Fields holding different widget types in the two layouts are
 * declared as View; readers cast them.
 */
public final class ItemDetailViews {
  public final View rootView;
  public final View headerView;
  public final ImageView coverImage;
  public final View cardTop;
  public final View cardBottom;
  public final View blurView;
  public final View actionContainer;
  /**
   * In the preview dialog this is the content NestedScrollView that DragUpdateListener kind 4
   * scrolls to the animated value; on the security screen it is the WeChat row.
   */
  public final View scrollContainer;
  public final View infoContainer;
  public final View footerView;
  public final TextView subtitleView;
  public final TextView titleView;
  public final View avatarView;
  public final TextView countView;

  /** The post preview dialog. */
  public ItemDetailViews(FrameLayout root, TextView authorText, View gradientView,
      RealtimeBlurView blurView, CardView firstCard, CardView secondCard, TextView contentText,
      NestedScrollView contentScroll, ImageView coverImage, RelativeLayout infoLayout,
      TextView likeText, CardView thirdCard, CardView fourthCard, ShapeableImageView avatarImage) {
    // The preview dialog maps the author to titleView, the post text to subtitleView and the like
    // count to countView, and its four cards to cardTop, cardBottom, actionContainer and
    // footerView.
    this.rootView = root;
    this.titleView = authorText;
    this.headerView = gradientView;
    this.blurView = blurView;
    this.cardTop = firstCard;
    this.cardBottom = secondCard;
    this.subtitleView = contentText;
    this.scrollContainer = contentScroll;
    this.coverImage = coverImage;
    this.infoContainer = infoLayout;
    this.countView = likeText;
    this.actionContainer = thirdCard;
    this.footerView = fourthCard;
    this.avatarView = avatarImage;
  }

  /** The account security screen; root is only the content view and is not kept. */
  public ItemDetailViews(RelativeLayout root, View headerBackground, View headerOverlay,
      LinearLayout cancelRow, ImageView backButton, LinearLayout passwordRow,
      TextView passwordText, LinearLayout phoneRow, TextView phoneText, LinearLayout qqRow,
      TextView qqText, LinearLayout userIdRow, TextView userIdText, LinearLayout wxRow,
      TextView wxText) {
    // Here rootView holds the header overlay, not a layout root. Each row goes to a View slot and
    // its text to a TextView slot, for example the phone row in blurView and the phone text in
    // subtitleView.
    this.headerView = headerBackground;
    this.rootView = headerOverlay;
    this.cardBottom = cancelRow;
    this.coverImage = backButton;
    this.cardTop = passwordRow;
    this.titleView = passwordText;
    this.blurView = phoneRow;
    this.subtitleView = phoneText;
    this.actionContainer = qqRow;
    this.countView = qqText;
    this.infoContainer = userIdRow;
    this.footerView = userIdText;
    this.scrollContainer = wxRow;
    this.avatarView = wxText;
  }
}
