package com.galderix.kit.ui.home;

import app.dallara.callbacks.PageRefreshListener;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galderix.kit.utils.IndexCallback;
import com.galderix.kit.utils.SizeCallback;

/**
 * One callback type for several home listeners. The mode records which listener created it.
 */
public final class HomeActivityCallback implements PageRefreshListener, SizeCallback, IndexCallback, s6.j {
    public final int mode;
    public final HomeActivity activity;

    public HomeActivityCallback(HomeActivity activity,int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public void onImageClick(Uri uri, int i) {
        // A tap on the image closes the overlay only while it is visible, by clicking its close
        // view.
        if (((RelativeLayout) activity.binding.overlay).getVisibility() == View.VISIBLE) {
            ((ImageView) activity.binding.closeView).performClick();
        }
    }

    /**
     * Every mode, including unknown ones, calls refreshState, so the mode value does not change
     * the outcome here.
     */
    @Override public void onSizeChanged(int w, int h) {
        switch (mode) {
            case 1:
                activity.refreshState();
                break;
            case 2:
                activity.refreshState();
                break;
            case 3:
                activity.refreshState();
                break;
            default:
                activity.refreshState();
                break;
        }
    }

    /**
     * Any index change refreshes the activity state.
     */
    @Override public void onIndex(int i) {
        activity.refreshState();
    }
}
