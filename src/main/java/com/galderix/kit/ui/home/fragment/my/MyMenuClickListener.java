/*
 * One listener class serves several profile menu views, and the action code given at construction
 * picks the screen that onClick opens. Code 0 and the default case both open FollowFansActivity
 * for the stored user and differ only in the type extra and the title. Codes 1 and 4 both open
 * VipActivity. Code 2 opens EditInformationActivity, 3 opens the avatar preview, 5 opens
 * SettingActivity and 6 opens BadgeActivity. Any code outside 0 to 6 takes the default follow-list
 * branch.
 */
package com.galderix.kit.ui.home.fragment.my;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.imageview.ShapeableImageView;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.AvatarPreviewActivity;
import com.galderix.kit.ui.BadgeActivity;
import com.galderix.kit.ui.FollowFansActivity;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.ui.setting.EditInformationActivity;
import com.galderix.kit.ui.setting.SettingActivity;
import com.galderix.kit.utils.UserManager;

public final class MyMenuClickListener implements View.OnClickListener {
    public final int action;
    public final HomeFourFragment fragment;

    public MyMenuClickListener(HomeFourFragment homeFourFragment, int i) {
        this.action = i;
        this.fragment = homeFourFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // Fans list of the current user
                HomeFourFragment homeFourFragment = this.fragment;
                // The user is read from UserManager on each click, not from the fragment's
                // currentUser field.
                User user = new UserManager(homeFourFragment.requireContext()).loadUser();
                Intent intent = new Intent(homeFourFragment.requireContext(), FollowFansActivity.class);
                intent.putExtra("type", 1);
                // Without a stored user or id, u_id is left out and the activity receives only
                // type and title.
                if (user != null && user.getId() != null) {
                    intent.putExtra("u_id", user.getId());
                }
                intent.putExtra("title", "\u6211\u7684\u7c89\u4e1d");
                homeFourFragment.startActivity(intent);
                return;
            }
            case 1: {
                HomeFourFragment homeFourFragment = this.fragment;
                homeFourFragment.startActivity(new Intent(homeFourFragment.requireContext(), VipActivity.class));
                return;
            }
            case 2: {
                HomeFourFragment homeFourFragment = this.fragment;
                homeFourFragment.startActivity(new Intent(homeFourFragment.requireContext(), EditInformationActivity.class));
                return;
            }
            case 3: {
                HomeFourFragment homeFourFragment = this.fragment;
                // The avatar image view is passed along with the activity. A null currentUser
                // sends a null image URL instead of throwing.
                FragmentActivity activity = homeFourFragment.requireActivity();
                ShapeableImageView avatarImage = homeFourFragment.binding.avatarImage;
                User currentUser = homeFourFragment.currentUser;
                AvatarPreviewActivity.launch(activity, avatarImage, null, currentUser == null ? null : currentUser.getHeadimg());
                return;
            }
            case 4: {
                HomeFourFragment homeFourFragment = this.fragment;
                homeFourFragment.startActivity(new Intent(homeFourFragment.requireContext(), VipActivity.class));
                return;
            }
            case 5: {
                HomeFourFragment homeFourFragment = this.fragment;
                homeFourFragment.startActivity(new Intent(homeFourFragment.requireContext(), SettingActivity.class));
                return;
            }
            case 6: {
                HomeFourFragment homeFourFragment = this.fragment;
                homeFourFragment.startActivity(new Intent(homeFourFragment.requireContext(), BadgeActivity.class));
                return;
            }
            default: {
                // Follow list of the current user
                HomeFourFragment homeFourFragment = this.fragment;
                // Same steps as the fans branch, except that type is 0 and the title string is
                // different.
                User user = new UserManager(homeFourFragment.requireContext()).loadUser();
                Intent intent = new Intent(homeFourFragment.requireContext(), FollowFansActivity.class);
                intent.putExtra("type", 0);
                if (user != null && user.getId() != null) {
                    intent.putExtra("u_id", user.getId());
                }
                intent.putExtra("title", "\u6211\u7684\u5173\u6ce8");
                homeFourFragment.startActivity(intent);
                return;
            }
        }
    }
}
