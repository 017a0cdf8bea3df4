/*
 * Shows an account cancellation screen. It inflates the layout, checks that each expected child
 * view exists, wraps the views in AccountCancelBinding, sizes and paints the header and decorative
 * views with gradients, and fills the avatar, name, counts and expiry from the user stored by
 * UserManager. The cancel button starts dimmed and disabled while an AccountCancelCountdownTimer
 * runs. That timer and an AccountCancelClickListener, shared by the back and cancel buttons, both
 * receive this activity, whose binding and timer fields are public. onDestroy stops the timer so
 * it cannot tick after the screen is gone.
 */
package com.galderix.kit.ui.setting;

import com.bumptech.glide.Glide;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.imageview.ShapeableImageView;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import app.screens.AccountCancelBinding;
import views.ViewFinder;

public class AccountCancelActivity extends BaseActivity {
    public AccountCancelBinding binding;
    public final com.google.gson.Gson gson = new com.google.gson.Gson();
    
    public CountDownTimer countDownTimer;
    public boolean cancelConfirmed = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.activity.EdgeToEdge.enable(this);
        // The view is inflated with no parent and is not attached. The root is later cast to
        // RelativeLayout and passed to setContentView, so the layout's top element must be a
        // RelativeLayout or the cast fails.
        View view = getLayoutInflater().inflate(2131558429, null, false);
        // Some requireView results are discarded. Those calls still make onCreate throw, naming
        // the resource, if any of these views is missing from the layout.
        requireView(2131361904, view);
        TextView attentionText = (TextView) requireView(2131361915, view);
        requireView(2131361916, view);
        View headerBackground = requireView(2131361937, view);
        View headerOverlay = requireView(2131361938, view);
        TextView fansText = (TextView) requireView(2131362430, view);
        requireView(2131362432, view);
        requireView(2131362509, view);
        ShapeableImageView avatarImage = (ShapeableImageView) requireView(2131362522, view);
        ImageView backButton = (ImageView) requireView(2131362716, view);
        LinearLayout cancelButton = (LinearLayout) requireView(2131362771, view);
        CardView cancelCard = (CardView) requireView(2131362772, view);
        TextView cancelText = (TextView) requireView(2131362773, view);
        requireView(2131362777, view);
        RelativeLayout root = (RelativeLayout) view;
        TextView nameText = (TextView) requireView(2131362887, view);
        TextView praiseText = (TextView) requireView(2131363071, view);
        requireView(2131363073, view);
        requireView(2131363173, view);
        LinearLayout etimeLayout = (LinearLayout) requireView(2131363205, view);
        TextView etimeText = (TextView) requireView(2131363207, view);
        View gradientView1 = requireView(2131363469, view);
        View gradientView2 = requireView(2131363470, view);
        View gradientView3 = requireView(2131363471, view);
        View gradientView4 = requireView(2131363472, view);
        View gradientView5 = requireView(2131363473, view);
        requireView(2131363844, view);
        // The arguments are positional, so their order must match the AccountCancelBinding
        // constructor. Swapping two views of the same type would compile but bind the wrong
        // widgets.
        binding = new AccountCancelBinding(root, attentionText, headerBackground, headerOverlay, fansText,
                avatarImage, backButton, cancelButton, cancelCard, cancelText, nameText, praiseText,
                etimeLayout, etimeText, gradientView1, gradientView2, gradientView3, gradientView4,
                gradientView5);
        setContentView(root);
        // Integer division runs first. On a 1080-pixel-wide screen, 1080 / 5 = 216 and 216 * 2 =
        // 432 for the header background, while the overlay gets 432 / 3 = 144. A width below 5
        // pixels yields 0.
        AppUtils.setViewSize(0, (AppUtils.getScreenWidth(this) / 5) * 2, 2, binding.headerBackground);
        AppUtils.setViewSize(0, (AppUtils.getScreenWidth(this) / 5) * 2/3, 2, binding.headerOverlay);

        // Each gradient gets its own orientation and colour pair, and getColor resolves each
        // colour against the activity's current theme.
        AppUtils
                .setGradientBackground(
                        binding.headerBackground,
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[] {
                                getColor(2131100471),
                                getColor(2131099680)
                        });
        AppUtils
                .setGradientBackground(
                        binding.headerOverlay,
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] {
                                getColor(2131100550),
                                getColor(2131100467)
                        });
        AppUtils
                .setGradientBackground(
                        binding.cancelButton,
                        GradientDrawable.Orientation.TL_BR,
                        new int[] {
                                getColor(2131100472),
                                getColor(2131100470)
                        });
        // One colour pair is built once and shared by all five decorative views, so they render
        // the same gradient.
        final int[] array = {
                getColor(2131100550),
                getColor(2131100471)
        };
        AppUtils.setGradientBackground(binding.gradientView1, GradientDrawable.Orientation.TL_BR, array);
        AppUtils.setGradientBackground(binding.gradientView2, GradientDrawable.Orientation.TL_BR, array);
        AppUtils.setGradientBackground(binding.gradientView3, GradientDrawable.Orientation.TL_BR, array);
        AppUtils.setGradientBackground(binding.gradientView4, GradientDrawable.Orientation.TL_BR, array);
        AppUtils.setGradientBackground(binding.gradientView5, GradientDrawable.Orientation.TL_BR, array);
        
        User user = new UserManager(this).loadUser();
        // With no stored user the profile views keep their layout values, but the countdown and
        // click listeners below are still set up.
        if (user != null) {
            Glide.with(this)
                    .load(user.getHeadimg())
                    .into(binding.avatarImage);
            binding.nameText.setText(user.getName());
            AccountCancelActivity self = this;
            // Praise and fans go through AppUtils.formatCount, whereas attention is shown as the
            // raw number.
            binding.praiseText.setText(AppUtils.formatCount(user.getPraise()));
            binding.attentionText.setText(String.valueOf(user.getAttention()));
            binding.fansText.setText(AppUtils.formatCount(user.getFans()));
            int i = user.getEtime();
            AccountCancelBinding accountCancelBinding = self.binding;
            // The expiry value is handed over together with both its text view and its container,
            // so their content is left to AppUtils.bindExpireTime.
            AppUtils.bindExpireTime(self, i, accountCancelBinding.etimeText, accountCancelBinding.etimeLayout);
        }
        
        // The cancel button stays disabled until the countdown finishes.
        binding.cancelCard.setAlpha(0.5f);
        // A disabled view does not run its click listener. The 0.5 alpha on the enclosing card
        // only changes how the button looks.
        binding.cancelButton.setEnabled(false);
        // The initial label is written here so the button reads correctly before the timer's first
        // tick.
        binding.cancelText.setText("狠心注销(10s)");
        // The started timer is kept in countDownTimer so that onDestroy can cancel it.
        countDownTimer = new AccountCancelCountdownTimer(this).start();
        // The integer picks the action inside the shared listener class: 0 for the back arrow and
        // 1 for the cancel button.
        binding.backButton.setOnClickListener(new AccountCancelClickListener(this, 0));
        binding.cancelButton.setOnClickListener(new AccountCancelClickListener(this, 1));
    }

    /** Finds a required child view, failing with the view's resource name when it is absent. */
    private static View requireView(int id, View root) {
        View found = ViewFinder.findChildViewById(id, root);
        if (found == null) {
            // getResourceName is only called on failure. It throws Resources.NotFoundException if
            // the id itself is unknown.
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return found;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending onTick and onFinish calls, which would otherwise still reach
        // this destroyed activity. Setting the field to null makes a repeated call skip the
        // cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public static final int DEFAULT_FLAG = 0;
}
