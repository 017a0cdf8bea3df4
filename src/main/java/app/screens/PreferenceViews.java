package app.screens;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Views of two settings layouts, one constructor each: change password and notification settings.
 * Both share the root, the two header backgrounds (phoneNumber, username) and the icon; the other
 * fields stay null in the layout that lacks them. Fields holding different widget types in the two
 * layouts are declared as View; readers cast them.
 */
public final class PreferenceViews {
  public View root;
  public View phoneNumber;
  public View username;
  public ImageView avatarImage;
  /**
   * The same view as avatarImage on the password screen: the captcha picture. On the notification
   * screen avatarImage is the back button.
   */
  public ImageView captchaImage;
  public View back;
  public View loginBtn;
  public View notifyToggle;
  public View copyVerifyCodeTextView;
  public View soundToggle;
  /** The same switch as soundToggle, under the name the permission dialog reads. */
  public View mainSwitch;
  public View syncToggle;
  public View adsToggle;
  public EditText oldPasswordInput;
  public EditText passwordInput;
  public EditText confirmInput;
  public EditText captchaInput;
  /** The same view as captchaInput, under the name the password-result callback reads. */
  public EditText codeInput;

  /**
   * Change password: old-password card, captcha card and image, the submit row. The second image
   * (0x7f0a039c) is the back button, as in every other settings layout that holds that id
   * (notification settings, account security, account cancel).
   */
  public PreferenceViews(RelativeLayout rootLayout, View firstDecor, View secondDecor,
      EditText firstInput, EditText secondInput, CardView firstCard, ImageView firstImage,
      ImageView secondImage, LinearLayout rowLayout, EditText thirdInput, EditText fourthInput,
      CardView secondCard) {
    this.root = rootLayout;
    this.phoneNumber = firstDecor;
    this.username = secondDecor;
    this.oldPasswordInput = firstInput;
    this.passwordInput = secondInput;
    this.notifyToggle = firstCard;
    this.back = secondImage;
    this.avatarImage = firstImage;
    this.captchaImage = firstImage;
    this.copyVerifyCodeTextView = rowLayout;
    this.confirmInput = thirdInput;
    this.captchaInput = fourthInput;
    this.codeInput = fourthInput;
    this.loginBtn = secondCard;
  }

  /**
   * Notification settings: the main switch, then follow, post like, comment like, post reply,
   * comment reply and message switches.
   */
  public PreferenceViews(RelativeLayout rootLayout, View firstDecor, View secondDecor,
      ImageView iconImage, MaterialSwitch firstSwitch, MaterialSwitch secondSwitch,
      MaterialSwitch thirdSwitch, MaterialSwitch fourthSwitch, MaterialSwitch fifthSwitch,
      MaterialSwitch sixthSwitch, MaterialSwitch seventhSwitch) {
    this.root = rootLayout;
    this.phoneNumber = firstDecor;
    this.username = secondDecor;
    this.avatarImage = iconImage;
    this.soundToggle = firstSwitch;
    this.mainSwitch = firstSwitch;
    this.back = secondSwitch;
    this.syncToggle = thirdSwitch;
    this.copyVerifyCodeTextView = fourthSwitch;
    this.notifyToggle = fifthSwitch;
    this.loginBtn = sixthSwitch;
    this.adsToggle = seventhSwitch;
  }
}
