package com.galderix.kit.ui.home.fragment.community;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Views of the community tab (layout fragment_home_two): the pager of the two lists
 * (headerLayout), the "recommended" and "following" tab titles (avatarImage, backgroundView) and
 * the search bar (nameText), under the names the page builder reads.
 */
public final class HomeTwoBinding {
    public final View root;
    public final View headerLayout;
    public final View avatarImage;
    public final View backgroundView;
    public final View nameText;

    public HomeTwoBinding(View root, ViewPager headerLayout, TextView avatarImage, TextView backgroundView,
                          LinearLayout nameText) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.avatarImage = avatarImage;
        this.backgroundView = backgroundView;
        this.nameText = nameText;
    }
}
