/*
 * Holds final references to the account-cancel screen's views. Each one is set once in the
 * constructor and cannot be swapped afterwards, so the object stays bound to one inflated layout
 * for its whole life.
 */
package app.screens;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Views of the account-cancel screen, looked up by id in its layout (AccountCancelActivity).
 */
public final class AccountCancelBinding {
  /**
   * The layout's top-level view, typed as RelativeLayout.
   */
  public final RelativeLayout root;
  public final TextView attentionText;
  public final View headerBackground;
  public final View headerOverlay;
  public final TextView fansText;
  public final ShapeableImageView avatarImage;
  public final ImageView backButton;
  public final LinearLayout cancelButton;
  public final CardView cancelCard;
  public final TextView cancelText;
  public final TextView nameText;
  public final TextView praiseText;
  public final LinearLayout etimeLayout;
  public final TextView etimeText;
  /**
   * Five plain Views with no shared array or list, so code that handles all of them must name each
   * one.
   */
  public final View gradientView1;
  public final View gradientView2;
  public final View gradientView3;
  public final View gradientView4;
  public final View gradientView5;

  /**
   * All nineteen arguments are positional and many share a type, such as the run of TextViews or
   * the five Views at the end. A swapped pair still compiles but binds the wrong widget, so keep
   * each call's order in step with this list.
   */
  public AccountCancelBinding(RelativeLayout root, TextView attentionText, View headerBackground, View headerOverlay, TextView fansText, ShapeableImageView avatarImage, ImageView backButton, LinearLayout cancelButton, CardView cancelCard, TextView cancelText, TextView nameText, TextView praiseText, LinearLayout etimeLayout, TextView etimeText, View gradientView1, View gradientView2, View gradientView3, View gradientView4, View gradientView5) {
    this.root = root;
    this.attentionText = attentionText;
    this.headerBackground = headerBackground;
    this.headerOverlay = headerOverlay;
    this.fansText = fansText;
    this.avatarImage = avatarImage;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.cancelCard = cancelCard;
    this.cancelText = cancelText;
    this.nameText = nameText;
    this.praiseText = praiseText;
    this.etimeLayout = etimeLayout;
    this.etimeText = etimeText;
    this.gradientView1 = gradientView1;
    this.gradientView2 = gradientView2;
    this.gradientView3 = gradientView3;
    this.gradientView4 = gradientView4;
    this.gradientView5 = gradientView5;
  }
}
