/*
 * Relays callbacks from the post detail screen's views, adapters and sheets back into a
 * PostDetailActivity. restoreViewState fills the post header, counts and click handlers from the
 * activity's current post and its user JSON. onPraiseResult refreshes the like icon and count, and
 * the removal callbacks delete a comment by position. The type changes behaviour only in
 * onSizeChanged, where types 3, 5 and 6 close the activity; every other method ignores it.
 */
package com.galderix.kit.ui;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import app.dallara.callbacks.PageRefreshListener;
import app.dallara.callbacks.UserInfoListener;
import app.click.ClickDispatcher2;
import app.click.ViewStateRestorer;
import com.galderix.kit.adapter.ClickActionListener;
import com.galderix.kit.adapter.PostImageAdapter;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.IndexCallback;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.SocketListener;
import com.galderix.kit.utils.SizeCallback;

import java.util.ArrayList;

public final class PostDetailListener
    implements
        ViewStateRestorer, UserInfoListener, SizeCallback, SocketListener, IndexCallback, PageRefreshListener {

  public final int type;
  public final PostDetailActivity activity;

  @Override
  public void onPraiseResult(String s, boolean b) {
    PostDetailActivity detail = this.activity;
    // A failed praise shows the server message if one came back; the icon and count are refreshed
    // either way from the post's state.
    if (!b && s != null) {
      AppUtils.showToast(detail, s);
    }
    int iconRes;
    // The icon follows the post's ispraise string, compared case-insensitively with "true"; any
    // other value, including null, picks the second resource.
    if ("true".equalsIgnoreCase(detail.post.getIspraise())) {
      iconRes = 2131755129;
    } else {
      iconRes = 2131755128;
    }

    detail.binding.iconImage.setImageResource(iconRes);
    detail.binding.captionText.setText(AppUtils.formatCount(detail.post.getLike()));
  }

  @Override
  public void onImageLongPress(Uri uri, int i) {
    // Visibility 0 is View.VISIBLE: while the right panel shows, a long press acts as a click on
    // the thumbnail.
    if (this.activity.binding.rightPanel.getVisibility() == 0) {
      this.activity.binding.thumbnailImage.performClick();
    }
  }

  public PostDetailListener(PostDetailActivity postDetailActivity, int type) {
    this.type = type;
    this.activity = postDetailActivity;
  }

  @Override
  public void restoreViewState(View view, SparseArray sparseArray) {
    PostDetailActivity detail = this.activity;
    detail.dallaRa.show((ImageView) view, sparseArray, detail.post.getFile_list_uri());
    Context ctxInner = detail.binding.rootLayout.getContext();
    ShequPost postInner = detail.post;
    User userInner = (User) detail.gson.fromJson(postInner.getUser(), new UserTypeTokenAlt().getType());
    // Prefers the parsed URI list size, then the files count, then 0; for example, three parsed
    // URIs give 3 and the price text reads "/3".
    int fileCount = (postInner.getFile_list_uri() != null ? postInner.getFile_list_uri().size() : (postInner.getFiles() == null ? 0 : postInner.getFiles()));
    com.xiaomi.push.service.I0_2.y(userInner, Glide.with(ctxInner), 100, 100)
        .into(detail.binding.productImage);
    RemarkCache.bindRemark(ctxInner, detail.binding.ratingText, userInner.getId(), userInner.getName());
    AppUtils.bindUser(ctxInner, userInner, detail.binding.productImage, detail.binding.ratingText);
    // a single file needs no page indicator
    detail.binding.tagRow.setVisibility(fileCount == 1 ? 8 : 0);
    detail.binding.priceText.setText("/" + fileCount);
    AppUtils.bindContent(detail.binding.contentScroll, detail.binding.descriptionView, detail.binding.sectionOne, detail.binding.sectionTwo, postInner.getContent());
    detail.binding.captionText.setText(AppUtils.formatCount(postInner.getLike()));
    detail.binding.statusText.setText(AppUtils.formatCount(postInner.getPosts()));
    // Types 0 and 1 give the thumbnail and the footer row separate handlers over the same post.
    detail.binding.thumbnailImage.setOnClickListener(new PostFileClickListener(detail, postInner, 0));
    detail.binding.footerRow.setOnClickListener(new PostFileClickListener(detail, postInner, 1));
    detail.binding.infoRow.setOnClickListener(new ClickActionListener(1));
    PostActionBinder.updateLikeView(detail.binding.iconImage, detail.binding.captionText, postInner, false);
    detail.binding.actionRow.setOnClickListener(new ClickDispatcher2(detail, ctxInner, postInner, 11));
  }

  @Override
  public void onSizeChanged(int action, int position) {
    PostDetailActivity detail = this.activity;
    // Types 3, 5 and 6 close the screen whatever the arguments; every other type removes the
    // comment at position only when action is 1.
    switch (this.type) {
      case 3:
        detail.finish();
        return;
      case 5:
        detail.finish();
        return;
      case 6:
        detail.finish();
        return;
      case 9:
        if (action == 1) {
          detail.removeComment(position);
        }
        return;
      default:
        if (action == 1) {
          detail.removeComment(position);
        }
        return;
    }
  }

  /**
   * Only decrements the activity's comment count; no comment is removed here.
   */
  public void onRefresh() {
    this.activity.decrementCommentCount();
  }

  @Override
  public void onIndex(int position) {
    PostDetailActivity detail = this.activity;
    // Each branch does the same removal, so the type makes no difference here.
    switch (this.type) {
      case 7:
        detail.removeComment(position);
        break;
      case 13:
        detail.removeComment(position);
        break;
      default:
        detail.removeComment(position);
    }
  }

  @Override
  public void onLiveModeChanged(boolean selected, Uri uri) {
    PostDetailActivity detail = this.activity;
    // The adapter is rebuilt only when a post is loaded, the grid is visible with children, and
    // the post has at least one file URI.
    if (detail.post != null && detail.binding.galleryGrid.getVisibility() == 0 && detail.binding.galleryGrid.getChildCount() != 0) {
      ArrayList<Uri> fileListUri = detail.post.getFile_list_uri();
      if (fileListUri != null && !fileListUri.isEmpty()) {
        detail.binding.galleryGrid.setAdapter(new PostImageAdapter(detail, detail.requestBuilder, detail.imageCache, fileListUri));
      }
    }
  }
}
