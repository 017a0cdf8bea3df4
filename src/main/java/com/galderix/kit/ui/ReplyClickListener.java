/*
 * Handles a click on a reply (ShequPostPl) shown in UserDetailsActivity. Modes 0 and 1 open a
 * share sheet for the reply's files at dallaRa's current position, and set UserDetailsCallback
 * code 9 or 10 as its size callback. Any other mode opens a CommentDetailSheet for the reply, with
 * UserDetailsCallback code 8 as the selection callback.
 */
package com.galderix.kit.ui;

import android.content.Context;
import android.view.View;

import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.utils.CommentDetailSheet;
import com.galderix.kit.utils.ShareHelper;

public final class ReplyClickListener implements View.OnClickListener {

    public final int mode;

    public final UserDetailsActivity activity;
    public final ShequPostPl reply;

    public ReplyClickListener(UserDetailsActivity activity, ShequPostPl reply, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.reply = reply;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                UserDetailsActivity activity = this.activity;
                Context context = activity.binding.rootLayout.getContext();
                ShequPostPl reply = this.reply;
                // The position is read at click time, so it matches whatever page the viewer shows
                // now.
                ShareHelper helper = ShareHelper.forPostReply(context, reply, reply.getFile_list_uri(), activity.dallaRa.getCurrentPosition());
                helper.sizeCallback = new UserDetailsCallback(activity, 9);
                helper.show();
                break;
            case 1:
                UserDetailsActivity activity2 = this.activity;
                Context context2 = activity2.binding.rootLayout.getContext();
                ShequPostPl reply2 = this.reply;
                ShareHelper helper2 = ShareHelper.forPostReply(context2, reply2, reply2.getFile_list_uri(), activity2.dallaRa.getCurrentPosition());
                helper2.sizeCallback = new UserDetailsCallback(activity2, 10);
                helper2.show();
                break;
            default:
                UserDetailsActivity activity3 = this.activity;
                CommentDetailSheet sheet = CommentDetailSheet.show(activity3.binding.rootLayout.getContext(), this.reply);
                // currentSelection is static and shared by every sheet. It is set between show and
                // showDialog, so this activity's callback is in place before the dialog appears,
                // and a later sheet replaces it.
                CommentDetailSheet.currentSelection = new UserDetailsCallback(activity3, 8);
                sheet.showDialog();
        }
    }
}
