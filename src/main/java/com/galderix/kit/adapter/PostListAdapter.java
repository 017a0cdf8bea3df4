/*
 * Binds a list of post comments to rows. Each item's user JSON is parsed with Gson, and the row's
 * avatar, name, time, like state, expandable text, image grid and up to three reply rows are
 * filled in. Clicks go to listener objects that carry an action code. Names pass through
 * RemarkCache, with which lifecycleObserver is registered in the constructor and on attach, and
 * from which it is removed on detach. openUserDetails starts the user screen for a user with a
 * non-null id.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.json.editor.CallbackDispatcher;
import app.util.AppHelper;

import com.bumptech.glide.Glide;
import com.galderix.kit.R;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.RemarkCache;

import util.StringUtils;

import java.util.ArrayList;

public final class PostListAdapter extends RecyclerView.Adapter {
    /**
     * Raw list of ShequPostPl; it may be null, which getItemCount reports as an empty list.
     */
    public final ArrayList posts;
    public final Context context;
    public final com.google.gson.Gson gson;
    public final int maxLines = 3;
    public final DallaRa dallaRa;
    public final int contentWidth;
    public final RequestOptions requestOptions;
    public final AdapterRefreshCallback lifecycleObserver;
    public final DrawableTransitionOptions transition;
    public com.galderix.kit.ui.PostDetailListener detailListener;
    public OnPositionSelectedListener likeCallback;
    public OnPostSelectedListener moreCallback;
    public OnPositionSelectedListener replyCallback;

    public PostListAdapter(Context context, ArrayList posts, DallaRa dallaRa) {
        this.lifecycleObserver = new AdapterRefreshCallback(this, 2);
        this.gson = new com.google.gson.Gson();
        this.context = context;
        this.posts = posts;
        this.dallaRa = dallaRa;
        Display display = AppHelper.requireWindowManager().getDefaultDisplay();
        // Width given to the expandable text: display width minus AppUtils.dpToPx(context, 91).
        // For example, a 1080 px display with dpToPx returning 273 gives 807. It is computed once,
        // so a later rotation does not change it.
        this.contentWidth = display.getWidth() - AppUtils.dpToPx(context, 91.0F);
        this.requestOptions = (new RequestOptions()).centerCrop();
        this.transition = DrawableTransitionOptions.withCrossFade();
        RemarkCache.addListener(lifecycleObserver);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // addListener skips a listener already registered, so the first attach adds nothing.
        RemarkCache.addListener(this.lifecycleObserver);
    }

    @Override
    public final int getItemCount() {
        return this.posts == null ? 0 : this.posts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout params from the XML, so the next line
        // sets wrap_content (-2) for both width and height.
        View view = ((LayoutInflater) parent.getContext().getSystemService("layout_inflater"))
                .inflate(R.layout.post_recycle_item5, (ViewGroup) null);
        view.setLayoutParams(new RecyclerView.LayoutParams(-2, -2));
        return new PostViewHolder4(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PostViewHolder4 vh = (PostViewHolder4) holder;
        // Guards against a position past the current list size; such a row is left as it was.
        if (position < this.posts.size()) {
            ShequPostPl mPost = (ShequPostPl) this.posts.get(position);
            // getUser() holds JSON text, which Gson parses into a User using the type that
            // PostPlListAdapterUserType gives.
            User user = (User) this.gson.fromJson(mPost.getUser(), (new PostPlListAdapterUserType()).getType());
            com.xiaomi.push.service.I0_2.y(user, Glide.with(this.context), 100, 100)
                    .into(vh.avatarView);
            RemarkCache.bindRemark(context, vh.nameView, user.getId(), user.getName());
            // 0 is View.VISIBLE and 8 is View.GONE, so genderView shows only for VIP users.
            int vipVisibility = user.isVip() ? 0 : 8;
            vh.genderView.setVisibility(vipVisibility);
            String builder = AppUtils.formatTimeAndIp(mPost.getTime(), user.getIp());
            vh.timeView.setText(builder);
            // The like count is written here, before updatePlLikeView receives the same icon,
            // count view and post.
            vh.contentView.setText(String.valueOf(mPost.getLike()));
            PostActionBinder.updatePlLikeView(vh.expandIcon, vh.contentView, mPost, false, false);
            // Listeners are rebuilt on each bind so that they capture this adapter and holder. The
            // action codes used are 0 for imageLayout, 1 for likeCard, and 2 and 3 for a click and
            // a long click on contentText.
            vh.imageLayout.setOnClickListener(new PostActionListener(this, vh, 0));
            AppUtils.bindExpireTime(this.context, user.getEtime(), vh.likeCount, vh.commentLayout);
            vh.avatarView.setOnClickListener(new UserClickListener2(this, user, 0));
            vh.nameView.setOnClickListener(new UserClickListener2(this, user, 1));
            // Content is trimmed first, so text made only of whitespace hides the view (GONE).
            String content = mPost.getContent().trim();
            if (content.isEmpty()) {
                vh.contentText.setVisibility(8);
            } else {
                vh.contentText.setVisibility(0);
                // The expandable text gets its width, a limit of maxLines (3) lines, animation and
                // suffix colors before setOriginalText hands it the content.
                vh.contentText.initWidth(this.contentWidth);
                vh.contentText.setMaxLines(maxLines);
                vh.contentText.setHasAnimation(true);
                vh.contentText.setCloseInNewLine(false);
                vh.contentText.setOpenSuffixColor(this.context.getColor(R.color.colorPrimaryDark));
                vh.contentText.setCloseSuffixColor(this.context.getColor(R.color.colorPrimaryDark));
                AppUtils.setViewSize(-1, -2, 0, vh.contentText);
                vh.contentText.setOnClickListener(new PostActionListener(this, vh, 2));
                vh.contentText.setOnLongClickListener(new LongClickHandler(this, vh, 3));
                vh.contentText.setOriginalText(content);
            }

            // The grid is shown only for a non-null, non-empty file list. Each bind gives it a new
            // PostImageAdapter with the adapter's shared centerCrop options and transition.
            if (mPost.getFile_list_uri() != null && !mPost.getFile_list_uri().isEmpty()) {
                vh.imageGrid.setVisibility(0);
                vh.imageGrid.setOnImageClickListener(new CallbackDispatcher(this, mPost, 6));
                vh.imageGrid.setAdapter(new PostImageAdapter(this.context, this.requestOptions, this.transition, mPost.getFile_list_uri()));
            } else {
                vh.imageGrid.setVisibility(8);
            }

            int commentCount = mPost.getSonCommentCount();
            // A count of zero or below hides the reply card.
            if (commentCount <= 0) {
                vh.likeCard.setVisibility(8);
            } else {
                vh.likeCard.setVisibility(0);
                // The parsed JSON list must hold at least min(count, 3) entries, or list.get below
                // throws.
                ArrayList list = (ArrayList) this.gson.fromJson(mPost.getSonComment(), (new PostPlListAdapterSonCommentListType()).getType());
                // Recycled holders still carry the rows of an earlier bind, so those are cleared
                // before new ones are added.
                vh.likeLayout.removeAllViews();

                // At most three rows are shown. For a count of 2, both rows are replies; for a
                // count of 5, rows 0 and 1 are replies and row 2 is the link to all replies.
                for (int i = 0; i < Math.min(commentCount, 3); ++i) {
                    SonComment sonComment = (SonComment) list.get(i);
                    LinearLayout layout = new LinearLayout(this.context);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    vh.likeLayout.addView(layout);
                    TextView textView = new TextView(this.context);
                    textView.setMaxLines(2);
                    textView.setTextColor(this.context.getColor(R.color.secondary_text_dark));
                    textView.setTextSize(14.0F);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setLineSpacing(0.0F, 1.3F);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                    params.setMargins(AppUtils.dpToPx(this.context, 10.0F), AppUtils.dpToPx(this.context, 3.0F), AppUtils.dpToPx(this.context, 10.0F), AppUtils.dpToPx(this.context, 3.0F));
                    textView.setLayoutParams(params);
                    layout.addView(textView);
                    // Each row gets its own MediaTask, with code 7, which is passed to that row's
                    // span callback.
                    app.color.MediaTask mediaTask = new app.color.MediaTask(this, vh, 7);
                    String commentContent = sonComment.getContent().trim();
                    User sonCommentUser = sonComment.getUser();
                    // i == 2 is reached only when the count is at least 3, so the third row always
                    // becomes the link that shows the total count.
                    if (commentCount > 2 && i == 2) {
                        // Special case: Show "View All Replies" link
                        String[] texts = new String[]{"查看全部回复", StringUtils.concat(commentCount, "(", "条)")};
                        boolean[] underlines = new boolean[]{false, false};
                        int[] sizes = new int[]{14, 14};
                        int[] colors = new int[]{this.context.getColor(R.color.secondary_text_dark), this.context.getColor(R.color.secondary_text_dark)};
                        // colors, sizes, underlines and texts are read index by index, so all four
                        // arrays must keep the same length: 2 here, and 5 and 4 in the branches
                        // below.
                        textView.setText(AppUtils.buildSpannable(this.context, colors, sizes, underlines, texts, new CommentCallback(mediaTask, 3)));
                    } else if (commentContent.contains("[***]回复 uid:") && commentContent.contains("[***/]")) {
                        // Case 1: This is a reply to another user
                        String authorName = RemarkCache.getRemark(this.context, sonCommentUser.getId(), sonCommentUser.getName());
                        // A reply carries both markers. The text after the closing marker is the
                        // content shown, and the replied-to name comes from
                        // RemarkCache.resolveReplyName with a full-width colon added.
                        String repliedToUserName = RemarkCache.resolveReplyName(this.context, commentContent) + "：";
                        String actualContent = AppUtils.substringAfter(commentContent, "[***/]");
                        // The image marker is empty text when the comment has no files, so the
                        // span arrays keep their length.
                        String imageIndicator = sonComment.getFiles() > 0 ? "[图片]" : "";
                        int[] colors = new int[]{this.context.getColor(R.color.secondary_text_dark), this.context.getColor(R.color.theme_blue), this.context.getColor(R.color.colorPrimaryDark), this.context.getColor(R.color.secondary_text_dark), this.context.getColor(R.color.theme_blue)};
                        int[] sizes = new int[]{14, 14, 14, 14, 14};
                        boolean[] underlines = new boolean[]{false, false, false, false, false};
                        String[] texts = new String[]{authorName, " 回复 ", repliedToUserName, imageIndicator, actualContent};
                        textView.setText(AppUtils.buildSpannable(this.context, colors, sizes, underlines, texts, new UserCallback(this, sonCommentUser, authorName, mediaTask, 0)));
                    } else {
                        // Case 2: Regular comment (no reply)
                        String authorName = RemarkCache.getRemark(this.context, sonCommentUser.getId(), sonCommentUser.getName());
                        String imageIndicator = sonComment.getFiles() > 0 ? "[图片]" : "";
                        int[] colors = new int[]{this.context.getColor(R.color.secondary_text_dark), this.context.getColor(R.color.theme_blue), this.context.getColor(R.color.secondary_text_dark), this.context.getColor(R.color.theme_blue)};
                        int[] sizes = new int[]{14, 14, 14, 14};
                        boolean[] underlines = new boolean[]{false, false, false, false};
                        String[] texts = new String[]{authorName, "：", imageIndicator, commentContent};
                        textView.setText(AppUtils.buildSpannable(this.context, colors, sizes, underlines, texts, new UserCallback(this, sonCommentUser, authorName, mediaTask, 1)));
                    }
                }

                vh.likeCard.setOnClickListener(new PostActionListener(this, vh, 1));
            }
        }

    }

    /**
     * Does nothing when the user has no id. Otherwise it starts UserDetailsActivity from this
     * adapter's context, with id, head image and name extras.
     */
    public final void openUserDetails(User user) {
        if (user.getId() != null) {
            Intent intent = new Intent(this.context, UserDetailsActivity.class);
            intent.putExtra("id", user.getId());
            intent.putExtra("headImg", user.getHeadimg());
            intent.putExtra("name", user.getName());
            this.context.startActivity(intent);
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Balances the addListener call made in the constructor or on attach.
        RemarkCache.removeListener(this.lifecycleObserver);
    }
}
