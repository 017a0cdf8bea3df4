/*
 * Handles selections in a post's comment list, reaching the PostDetailActivity through the
 * handler's activity field. Selecting a post passes it to the activity's bindComment with the root
 * layout's context. Selecting a position either opens a reply dialog for that comment (type 0) or
 * opens its detail sheet (any other type).
 */
package com.galderix.kit.ui;

import android.content.Context;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.adapter.OnPositionSelectedListener;
import com.galderix.kit.adapter.OnPostSelectedListener;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.CommentDetailSheet;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.RemarkCache;
import app.screens.SearchPanel;

import java.lang.reflect.Type;

public final class PostDetailCommentListener
    implements OnPositionSelectedListener, OnPostSelectedListener {

  public final int type;
  public final ForumResponseHandler handler;

  @Override
  public void onPostSelected(ShequPostPl shequPostPl) {
    PostDetailActivity activity = (PostDetailActivity) this.handler.activity;
    activity.bindComment(activity.binding.rootLayout.getContext(), shequPostPl);
  }

  @Override
  public void onItemSelected(int i) {
    switch (this.type) {
      case 0:
        ImagePickerSheet.release();
        // The comment's user is stored as JSON and decoded with Gson; i must be a valid index into
        // the activity's comments.
        Type type = new UserTypeToken().getType();
        ForumResponseHandler v0 = this.handler;
        User u1 = (User) ((PostDetailActivity) v0.activity).gson
            .fromJson(((PostDetailActivity) v0.activity).comments.get(i).getUser(), type);
        PostDetailActivity detail = (PostDetailActivity) v0.activity;
        int commentId = detail.comments.get(i).getId();
        // Remembers the selected position on the activity before the reply input is reset and
        // shown.
        detail.pendingCount = i;
        PostDetailActivity.updateContentView(detail, "", 0);
        SearchPanel replyDialog = SearchPanel.obtain(detail);
        String hint = "\u56de\u590d " + RemarkCache.getRemark(detail, u1.getId(), u1.getName()) + ":";
        ((TextInputEditText) replyDialog.inputView).setHint(hint);
        // The submit listener is built from this listener, the comment id read above and tag 9.
        replyDialog.setSelectListener(new app.ui.holder.UiTaskHolder(this, commentId, 9)::onTextSubmitted);
        replyDialog.showDialog();
        return;
      default:
        ForumResponseHandler v1 = this.handler;
        Context context = ((PostDetailActivity) v1.activity).binding.rootLayout.getContext();
        PostDetailActivity activity = (PostDetailActivity) v1.activity;
        CommentDetailSheet sheet = CommentDetailSheet.show(
            context,
            activity.comments.get(i));
        // These callbacks are static fields on CommentDetailSheet, so opening another sheet
        // replaces them; they are set after show() but before showDialog().
        CommentDetailSheet.currentSelection = new PostDetailListener(activity, 13);
        CommentDetailSheet.activeCallback = new PostDetailListener(activity, 14);
        sheet.showDialog();
        return;
    }
  }

  public PostDetailCommentListener(ForumResponseHandler v0, int i) {
    this.type = i;
    this.handler = v0;
  }
}
