/*
 * Click listener for the ShequPostPl held as comment. Modes 0 and 1 build a ShareHelper through
 * forPostReply with the comment's file Uris and dallaRa's current position, and differ only in the
 * HomeActivityCallback mode they attach. Any other mode opens a CommentDetailSheet for the
 * comment.
 */
package com.galderix.kit.ui.home;

import android.content.Context;
import android.view.View;

import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.utils.CommentDetailSheet;
import com.galderix.kit.utils.ShareHelper;

public final class HomePostPlClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeActivity activity;
    public final ShequPostPl comment;

    public HomePostPlClickListener(HomeActivity activity, ShequPostPl comment, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity act = activity;
        switch (mode) {
            case 0: {
                Context context = act.binding.headerLayout.getContext();
                // Mode 0 attaches a callback in mode 4, mode 1 uses mode 3. The viewer's position
                // goes along in both cases.
                ShareHelper helper = ShareHelper.forPostReply(context, comment, comment.getFile_list_uri(), act.dallaRa.getCurrentPosition());
                // The callback is attached before show(), so it is already in place when the
                // helper is displayed.
                helper.sizeCallback = new HomeActivityCallback(act, 4);
                helper.show();
                break;
            }
            case 1: {
                Context context = act.binding.headerLayout.getContext();
                ShareHelper helper = ShareHelper.forPostReply(context, comment, comment.getFile_list_uri(), act.dallaRa.getCurrentPosition());
                helper.sizeCallback = new HomeActivityCallback(act, 3);
                helper.show();
                break;
            }
            default: {
                CommentDetailSheet sheet = CommentDetailSheet.show(act.binding.headerLayout.getContext(), comment);
                // currentSelection is static, so it holds the callback of the last sheet opened
                // this way and replaces any earlier one. It is set before showDialog().
                CommentDetailSheet.currentSelection = new HomeActivityCallback(act, 5);
                sheet.showDialog();
                break;
            }
        }
    }
}
