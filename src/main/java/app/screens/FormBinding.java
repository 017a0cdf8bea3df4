/*
 * Holds references to the views of a form that comes in two layout variants, one per constructor.
 * Fields are typed broadly (ViewGroup, View) so both variants fit. The report helpers reach the
 * input, count, title and description through four alias fields, and which views those point at
 * depends on the constructor used. Readers of countView must handle null, since the first variant
 * sets it to null.
 */
package app.screens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public final class FormBinding {
  public final LinearLayout formLayout;
  public final TextView titleText;
  public final EditText inputField;
  public final ViewGroup cardContainer;
  public final FrameLayout firstSlot;
  public final FrameLayout secondSlot;
  public final FrameLayout thirdSlot;
  public final FrameLayout fourthSlot;
  public final TextView labelOne;
  public final TextView labelTwo;
  public final TextView labelThree;
  public final View dividerView;
  public final LinearLayout buttonBar;
  public final MaterialButton submitButton;
  public final MaterialButton cancelButton;
  public final View topSpacer;
  public final View bottomSpacer;
  public final FrameLayout emptyContainer;
  public final RecyclerView optionList;
  /** The names the report screen's helpers read: the description input, its character count, and
   *  the chosen reason's title and description (null where a layout has no such view). */
  public final EditText contentInput;
  public final TextView countView;
  public final TextView titleView;
  public final TextView descriptionView;

  /**
   * First variant: a CardView container and divider with LinearLayout spacers. Here titleView is
   * the titleText argument.
   */
  public FormBinding(LinearLayout formLayout, TextView titleText, EditText inputField,
      CardView cardContainer, FrameLayout firstSlot, FrameLayout secondSlot,
      FrameLayout thirdSlot, FrameLayout fourthSlot, TextView labelOne, TextView labelTwo,
      TextView labelThree, CardView dividerView, LinearLayout buttonBar,
      MaterialButton submitButton, MaterialButton cancelButton, LinearLayout topSpacer,
      LinearLayout bottomSpacer, FrameLayout emptyContainer, RecyclerView optionList) {
    this.formLayout = formLayout;
    this.titleText = titleText;
    this.inputField = inputField;
    this.cardContainer = cardContainer;
    this.firstSlot = firstSlot;
    this.secondSlot = secondSlot;
    this.thirdSlot = thirdSlot;
    this.fourthSlot = fourthSlot;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.dividerView = dividerView;
    this.buttonBar = buttonBar;
    this.submitButton = submitButton;
    this.cancelButton = cancelButton;
    this.topSpacer = topSpacer;
    this.bottomSpacer = bottomSpacer;
    this.emptyContainer = emptyContainer;
    this.optionList = optionList;
    // contentInput is inputField and descriptionView is labelThree in both variants, so only
    // countView and titleView depend on the constructor.
    this.contentInput = inputField;
    // With this constructor a count update through countView must be guarded, or it fails with
    // NullPointerException.
    this.countView = null;
    this.titleView = titleText;
    this.descriptionView = labelThree;
  }

  /**
   * Second variant: a RelativeLayout container, an ImageView divider and a TextView top spacer.
   * The parameter order differs from the first constructor, so arguments must match this list by
   * position.
   */
  public FormBinding(RelativeLayout cardContainer, ImageView dividerView, TextView titleText,
      EditText inputField, FrameLayout firstSlot, FrameLayout secondSlot,
      FrameLayout thirdSlot, FrameLayout fourthSlot, TextView labelOne, TextView labelTwo,
      TextView labelThree, MaterialButton submitButton, MaterialButton cancelButton,
      LinearLayout formLayout, LinearLayout buttonBar, FrameLayout emptyContainer,
      RecyclerView optionList, TextView topSpacer, View bottomSpacer) {
    this.cardContainer = cardContainer;
    this.dividerView = dividerView;
    this.titleText = titleText;
    this.inputField = inputField;
    this.firstSlot = firstSlot;
    this.secondSlot = secondSlot;
    this.thirdSlot = thirdSlot;
    this.fourthSlot = fourthSlot;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.submitButton = submitButton;
    this.cancelButton = cancelButton;
    this.formLayout = formLayout;
    this.buttonBar = buttonBar;
    this.emptyContainer = emptyContainer;
    this.optionList = optionList;
    this.topSpacer = topSpacer;
    this.bottomSpacer = bottomSpacer;
    this.contentInput = inputField;
    // Here the titleText argument is the view countView reaches, and labelTwo becomes titleView.
    // Code that writes the title through titleView lands on a different label than in the first
    // variant.
    this.countView = titleText;
    this.titleView = labelTwo;
    this.descriptionView = labelThree;
  }
}
