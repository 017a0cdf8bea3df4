package com.galderix.kit.ui.home;

import app.dallara.callbacks.PageRefreshListener;

import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.galderix.kit.utils.IndexCallback;
import com.google.android.material.navigation.NavigationBarView;
import com.galderix.kit.utils.SizeCallback;

/**
 * One callback type for several home listeners. The mode records which listener created it.
 */
public final class HomeActivityCallback implements PageRefreshListener, SizeCallback, IndexCallback, NavigationBarView.OnItemReselectedListener {
    public final int mode;
    public final HomeActivity activity;

    public HomeActivityCallback(HomeActivity activity,int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public void onImageLongPress(Uri uri, int i) {
        // A tap on the image closes the overlay only while it is visible, by clicking its close
        // view.
        if (((RelativeLayout) activity.binding.toolbarContainer).getVisibility() == View.VISIBLE) {
            activity.binding.avatarImage.performClick();
        }
    }

    /**
     * Every mode, including unknown ones, closes the image viewer, so the mode value does not change
     * the outcome here.
     */
    @Override public void onSizeChanged(int w, int h) {
        switch (mode) {
            case 1:
                activity.dismissDallaRa();
                break;
            case 2:
                activity.dismissDallaRa();
                break;
            case 3:
                activity.dismissDallaRa();
                break;
            default:
                activity.dismissDallaRa();
                break;
        }
    }

    /**
     * Any index change closes the image viewer.
     */
    @Override public void onIndex(int i) {
        activity.dismissDallaRa();
    }

    /**
     * Reselecting the current tab only closes the image viewer; the tab stays as it is.
     */
    @Override public void onNavigationItemReselected(MenuItem item) {
        activity.dismissDallaRa();
    }
}
