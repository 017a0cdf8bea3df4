/*
 * Routes taps on the home screen cards, with one listener per card chosen by the index fixed at
 * construction. Indexes 0 to 4 start plain activities. Indexes 5 to 7 start activities with a
 * shared-element transition from a view in the fragment's binding. Any other index opens the
 * weather page, or, without location permission, a dialog explaining why it is needed. Every
 * branch uses the fragment's context, so the fragment must be attached when the tap arrives.
 */
package home;

import common.CardDialog;

import app.dispatch.ActionListener;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.XXPermissions;
import com.galderix.kit.ui.TopicActivity;
import com.galderix.kit.ui.home.fragment.home.HomeOneFragment;
import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;
import com.galderix.kit.ui.smalltools.TopSearchActivity;
import com.galderix.kit.ui.tools.DiaryActivity;
import com.galderix.kit.ui.tools.FindFriendActivity;
import com.galderix.kit.ui.tools.FindResourceActivity;
import com.galderix.kit.ui.tools.SleepActivity;
import com.galderix.kit.ui.tools.ToolBoxActivity;


import listener.DismissListener;

public final class HomeClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value outside 0 to 7 falls to the weather branch.
     */
    public final int index;
    public final HomeOneFragment fragment;

    public HomeClickListener(HomeOneFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0: {
                Fragment fragment = this.fragment;
                // Throws NullPointerException here if no fragment was given, before any activity
                // is started.
                fragment.getClass();
                // requireContext throws IllegalStateException if the fragment is detached, so the
                // tap then fails instead of starting the activity.
                fragment.startActivity(new Intent(fragment.requireContext(), ToolBoxActivity.class));
                break;
            }
            case 1: {
                Fragment fragment = this.fragment;
                fragment.getClass();
                fragment.startActivity(new Intent(fragment.requireContext(), DiaryActivity.class));
                break;
            }
            case 2: {
                Fragment fragment = this.fragment;
                fragment.getClass();
                fragment.startActivity(new Intent(fragment.requireContext(), SleepActivity.class));
                break;
            }
            case 3: {
                Fragment fragment = this.fragment;
                fragment.getClass();
                fragment.startActivity(new Intent(fragment.requireContext(), FindFriendActivity.class));
                break;
            }
            case 4: {
                Fragment fragment = this.fragment;
                fragment.getClass();
                fragment.startActivity(new Intent(fragment.requireContext(), FindResourceActivity.class));
                break;
            }
            case 5: {
                HomeOneFragment f = this.fragment;
                f.getClass();
                Intent intent2 = new Intent(f.requireContext(), ShoppingDiscountActivity.class);
                FragmentActivity activity = f.getActivity();
                // The transition name must match the one the target activity gives its shared
                // view, or no shared element is animated.
                Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(activity, f.binding.taobaoCard, "shared_element_taobao_root").toBundle();
                f.startActivity(intent2, bundle);
                break;
            }
            case 6: {
                HomeOneFragment f2 = this.fragment;
                f2.getClass();
                Intent intent3 = new Intent(f2.requireContext(), TopicActivity.class);
                // The destination receives the banner image URL and the fragment's cachedHour
                // value, the latter under the topic id key.
                intent3.putExtra("extra_parallax_img_url", f2.imageUrl);
                intent3.putExtra("extra_topic_id", f2.cachedHour);
                Bundle bundle2 = ActivityOptions.makeSceneTransitionAnimation(f2.getActivity(), f2.binding.bannerImage, "shared_element_banner_parallax").toBundle();
                f2.startActivity(intent3, bundle2);
                break;
            }
            case 7: {
                HomeOneFragment f3 = this.fragment;
                f3.getClass();
                Intent intent4 = new Intent(f3.requireContext(), TopSearchActivity.class);
                Bundle bundle3 = ActivityOptions.makeSceneTransitionAnimation(f3.getActivity(), f3.binding.hotCard, "shared_element_hot_root").toBundle();
                f3.startActivity(intent4, bundle3);
                break;
            }
            default: {
                HomeOneFragment f4 = this.fragment;
                // Permission is checked on each tap, so granting it later takes effect on the next
                // tap without rebuilding the listener.
                if (XXPermissions.isGranted(f4.requireContext(), "android.permission.ACCESS_FINE_LOCATION")) {
                    f4.openWeatherPage();
                } else {
                    // The dialog says the weather needs location permission. Its secondary button
                    // carries an ActionListener bound to the fragment with code 2, and its
                    // positive button carries a DismissListener.
                    CardDialog showCardDialog = CardDialog.showCardDialog(f4.requireContext());
                    showCardDialog.setFooterText("天气预报需要定位权限");
                    showCardDialog.setMessageText("为了获取你所在地区的天气信息，需要授予定位权限。");
                    showCardDialog.setSecondaryText("确定");
                    showCardDialog.setPositiveText("取消");
                    showCardDialog.setCancelable(true);
                    showCardDialog.setSecondaryClickListener(new ActionListener(f4, 2));
                    showCardDialog.setPositiveClickListener(new DismissListener(7));
                    showCardDialog.showDialog();
                }
                break;
            }
        }
    }
}
