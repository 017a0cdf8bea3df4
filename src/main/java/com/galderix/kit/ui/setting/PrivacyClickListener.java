/*
 * Click handler for the privacy settings screen: mode 0 closes it, mode 1 opens a bottom sheet for
 * choosing msgPrivacy between the all and friends options, and any other mode forwards the click
 * to the windowStyler switch. The sheet marks the current msgPrivacy choice. Its two options hand
 * the activity and the sheet to PrivacyOptionListener, which saves the choice and closes the
 * sheet.
 */
package com.galderix.kit.ui.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.galderix.kit.R;

import app.dispatch.ClickDispatcher;
import base.BaseActivity;
import views.ViewFinder;

public final class PrivacyClickListener implements View.OnClickListener {
    public final int mode;
    public final PrivacySettingActivity activity;

    public PrivacyClickListener(PrivacySettingActivity privacySettingActivity, int mode) {
        this.mode = mode;
        this.activity = privacySettingActivity;
    }

    @Override
    public final void onClick(View v) {
        PrivacySettingActivity privacySettingActivity = this.activity;
        switch (this.mode) {
            case 0: {
                int defaultValue = PrivacySettingActivity.DEFAULT_VALUE;
                privacySettingActivity.finish();
                return;
            }
            case 1: {
                int defaultValue = PrivacySettingActivity.DEFAULT_VALUE;
                // The base.BaseActivity instance serves as the dialog and is passed on to
                // PrivacyOptionListener as its BottomSheetDialog.
                BaseActivity baseDialog = new BaseActivity(privacySettingActivity);
                View root = privacySettingActivity.getLayoutInflater().inflate(R.layout.setting_bottom_sheet, (ViewGroup) null, false);
                // missingId always holds the ID about to be looked up, so if any lookup returns
                // null the exception below names that view; a layout without optionFriends, for
                // example, fails naming R.id.optionFriends.
                int missingId = R.id.btnClose;
                ImageView closeButton = (ImageView) ViewFinder.findView(R.id.btnClose, root);
                if (closeButton != null) {
                    missingId = R.id.optionAll;
                    RelativeLayout allOption = (RelativeLayout) ViewFinder.findView(R.id.optionAll, root);
                    if (allOption != null) {
                        missingId = R.id.optionFriends;
                        RelativeLayout friendsOption = (RelativeLayout) ViewFinder.findView(R.id.optionFriends, root);
                        if (friendsOption != null) {
                            missingId = R.id.optionSettingAll;
                            ImageView allCheck = (ImageView) ViewFinder.findView(R.id.optionSettingAll, root);
                            if (allCheck != null) {
                                missingId = R.id.optionSettingFriends;
                                ImageView friendsCheck = (ImageView) ViewFinder.findView(R.id.optionSettingFriends, root);
                                if (friendsCheck != null) {
                                    // The inflated root must be a LinearLayout for this cast to
                                    // succeed.
                                    baseDialog.setContentView((LinearLayout) root);
                                    // Bottom sheet container of the dialog
                                    View bottomSheet = baseDialog.findViewById(2131362315);
                                    if (bottomSheet != null) {
                                        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                                        // The ratio is just under 1 because the behavior accepts
                                        // only half-expanded ratios strictly between 0 and 1, so a
                                        // half-expanded stop sits at nearly full height.
                                        // skipCollapsed makes a downward drag hide the sheet
                                        // instead of collapsing it.
                                        bottomSheetBehavior.setHalfExpandedRatio(0.9999F);
                                        bottomSheetBehavior.setSkipCollapsed(true);
                                    }
                                    // Each check mark is View.VISIBLE only for the matching
                                    // msgPrivacy value and View.GONE otherwise, so a value other
                                    // than 0 or 1 shows neither.
                                    allCheck.setVisibility(privacySettingActivity.msgPrivacy == 0 ? 0 : 8);
                                    friendsCheck.setVisibility(privacySettingActivity.msgPrivacy == 1 ? 0 : 8);
                                    allOption.setOnClickListener(new PrivacyOptionListener(privacySettingActivity, baseDialog, 0));
                                    friendsOption.setOnClickListener(new PrivacyOptionListener(privacySettingActivity, baseDialog, 1));
                                    closeButton.setOnClickListener(new ClickDispatcher(baseDialog, 12));
                                    baseDialog.show();
                                    return;
                                }
                            }
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
            }
            // Tapping the row toggles the switch through performClick, which runs the switch's own
            // click and checked-change handling.
            default:
                ((MaterialSwitch) privacySettingActivity.binding.windowStyler).performClick();
                return;
        }
    }
}
