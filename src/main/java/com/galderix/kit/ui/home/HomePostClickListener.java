/*
 * One click listener class serves several actions on a post in the home screen, and mode chooses
 * the action. Mode 0 opens PostDetailActivity for the post. Every other mode builds a ShareHelper
 * through forPost with the post's file Uris and dallaRa's current position, attaches a
 * HomeActivityCallback and shows it.
 */
package com.galderix.kit.ui.home;

import android.content.Intent;
import android.view.View;

import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.utils.ShareHelper;

public final class HomePostClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeActivity activity;
    public final ShequPost post;

    public HomePostClickListener(HomeActivity activity, ShequPost post, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity act = activity;
        ShequPost item = post;
        switch (mode) {
            case 0: {
                Intent intent = new Intent(act.binding.headerLayout.getContext(), PostDetailActivity.class);
                // The post travels as the "shequPost" extra, so ShequPost must be a type that
                // Intent.putExtra accepts.
                intent.putExtra("shequPost", item);
                act.startActivity(intent);
                break;
            }
            case 1: {
                // Mode 1 attaches a callback in mode 2; the default branch below uses mode 1. The
                // viewer's current position is passed to both.
                ShareHelper helper = ShareHelper.forPost(act.binding.headerLayout.getContext(), item, item.getFile_list_uri(), act.dallaRa.getCurrentPosition());
                helper.sizeCallback = new HomeActivityCallback(act, 2);
                helper.show();
                break;
            }
            default: {
                ShareHelper helper = ShareHelper.forPost(act.binding.headerLayout.getContext(), item, item.getFile_list_uri(), act.dallaRa.getCurrentPosition());
                // sizeCallback is set before show(). HomeActivityCallback.onSizeChanged dismisses
                // dallaRa for any mode, so the 1 here and the 2 above differ only in the stored
                // mode.
                helper.sizeCallback = new HomeActivityCallback(act, 1);
                helper.show();
                break;
            }
        }
    }
}
