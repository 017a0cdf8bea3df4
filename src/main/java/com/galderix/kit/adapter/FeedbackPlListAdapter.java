/*
 * Binds FeedbackPostPl comments into item_feedback_pl rows. Each row shows the author's avatar,
 * name and official badge, the time, the like count and praise state, collapsible text, an image
 * grid and up to three inline replies. Click handling goes through FeedbackItemClickListener,
 * which reads the public reply and delete listener fields only when clicked, so the caller can set
 * them after construction. A RemarkCache listener is added in the constructor and on attach, and
 * removed on detach.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ClickRouter;
import span.SpanConfig;
import util.StringUtils;
import app.util.AppHelper;
import com.galderix.kit.R;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.helpfeedback.FeedbackDetailsActivity;
import com.galderix.kit.ui.helpfeedback.FeedbackReplyCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.FeedbackPraiseUtils;
import com.galderix.kit.utils.RemarkCache;

import java.util.ArrayList;
import java.util.List;

final public class FeedbackPlListAdapter extends RecyclerView.Adapter {
    public final com.google.gson.Gson gson;  
    /**
     * Listener this adapter registers with RemarkCache; it is built around this adapter with code
     * 0.
     */
    public final AdapterRefreshCallback emojiListener;
    public final FeedbackDetailsActivity activity; 
    /**
     * Glide options with center crop, handed with imageCache to every PostImageAdapter created
     * during binding.
     */
    public final RequestOptions imageLoader;
    /**
     * A Glide cross-fade transition, passed to PostImageAdapter alongside imageLoader.
     */
    public final DrawableTransitionOptions imageCache;
    /**
     * Raw list of FeedbackPostPl items, kept by reference rather than copied; getItemCount and
     * binding read it directly.
     */
    public final ArrayList items;
    /**
     * Set by the owner after construction; while null, the matching clicks in
     * FeedbackItemClickListener do nothing.
     */
    public FeedbackReplyCallback replyListener; 
    public FeedbackReplyCallback deleteListener; 
    public FeedbackReplyCallback likeListener; 
    public final DallaRa dallaRa;
    /**
     * Wrap width for the collapsible text: screen width minus 91dp. For example, a 1080px-wide
     * screen at density 3 gives 1080 - 273 = 807px.
     */
    public final int imageWidth;

    public FeedbackPlListAdapter(FeedbackDetailsActivity activity, ArrayList items, DallaRa dallaRa) {
        this.gson =  new com.google.gson.Gson();  
        this.emojiListener = new AdapterRefreshCallback(this, 0);   
        this.activity=activity;
        this.items = items;
        this.dallaRa = dallaRa; 
        this.imageWidth = AppHelper.requireWindowManager().getDefaultDisplay().getWidth() - AppUtils.dpToPx(activity, 91.0F);
        this.imageLoader = new RequestOptions().centerCrop();
        this.imageCache = DrawableTransitionOptions.withCrossFade();
        RemarkCache.addListener(emojiListener);   
    }

    /**
     * Fills one row from the item at position; a position at or beyond the list size leaves the
     * row as it is.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) { 
        final FeedbackViewHolder vh = (FeedbackViewHolder) holder;
        if (position < items.size()) {
            final FeedbackPostPl myData = (FeedbackPostPl) items.get(position); 
            // The user arrives as a JSON string; Gson returns null for a null string, and the next
            // lines swap in an empty User so later getters have an object.
            User user = gson.fromJson(myData.getUser(), new FeedbackPlListAdapter$2().getType());   
            Context ctx = activity;
            User user_ = user == null ? new User() : user; 
            RequestBuilder builder = com.xiaomi.push.service.I0_2.y(user_,
                    Glide.with(ctx), 100, 100);
            ImageView iv = vh.avatar;
            builder.into(iv);
            Integer id = user_.getId();
            String name = user_.getName();
            TextView tv = vh.nameText;
            // The name text goes through RemarkCache with the user's id and raw name instead of
            // being set directly.
            RemarkCache.bindRemark(ctx, tv, id, name);

            Boolean official = user_.getOfficial();
            // 0 is View.VISIBLE and 8 is View.GONE, so a null or false official flag hides the
            // badge.
            int v = Boolean.TRUE.equals(official) ? 0 : 8;
            vh.officialBadge.setVisibility(v);
            String time = AppUtils.formatTime(myData.getTime());
            vh.timeText.setText(time);
            String likeAmount = String.valueOf(myData.getLike());
            vh.likeCountText.setText(likeAmount);
            // Praise state is re-applied on every bind because a recycled row may still show
            // another item's state.
            FeedbackPraiseUtils.applyPraiseState(vh.likeIcon, vh.likeCountText, myData, false); 
            FeedbackItemClickListener clickListener = new FeedbackItemClickListener(this, vh, 0);
            vh.likeLayout.setOnClickListener(clickListener);

            // Avatar and name share one router built from the row's user.
            ClickRouter clickRouter = new ClickRouter(this, user_, 10);
            vh.avatar.setOnClickListener(clickRouter);
            vh.nameText.setOnClickListener(clickRouter); 
            // Null content becomes empty, and whitespace-only content hides the text view.
            String content = myData.getContent() == null ? "" : myData.getContent().trim();
            if (content.isEmpty()) {
                vh.contentText.setVisibility(8);
            } else {
                vh.contentText.setVisibility(View.VISIBLE);
                vh.contentText.initWidth(imageWidth);
                vh.contentText.setMaxLines(3);
                vh.contentText.setHasAnimation(true);   
                vh.contentText.setCloseInNewLine(false);
                vh.contentText.setOpenSuffixColor(activity.getColor(R.color.post_card_comment));   
                vh.contentText.setCloseSuffixColor( activity.getColor(R.color.post_card_comment));   
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                AppUtils.setViewSize(-1, -2, 0,  vh.contentText);
                // Code 2 falls into the default branch of FeedbackItemClickListener, so a tap on
                // the text reaches deleteListener.
                vh.contentText.setOnClickListener(new FeedbackItemClickListener( this,vh,2));
                // Text is applied after width, three-line limit and suffix colors are configured.
                vh.contentText.setOriginalText(content);
            }

            // Parsed URIs are cached on the item, so file_list is split only on the first bind.
            // For example, "a.jpg, ,b.jpg" yields two URIs, "a.jpg" yields one, and null or ""
            // yields an empty list that is also cached and hides the grid.
            ArrayList file_list_uri = myData.getFile_list_uri();
            if (file_list_uri == null) {
                List imageUris = new ArrayList();
                String file_list = myData.getFile_list();
                file_list = file_list == null ? null : file_list.trim();
                if (file_list != null) {
                    if (file_list.contains(",")) {
                        for (String uri : file_list.split(",")) {
                            if (!uri.trim().isEmpty()) {
                                imageUris.add(Uri.parse( uri.trim()));
                            }
                        }
                    } else if (!file_list.isEmpty()) {
                        imageUris.add(Uri.parse( file_list));
                    }
                }

                file_list_uri = new ArrayList(imageUris);
                myData.setFile_list_uri( file_list_uri);
            }

            if (file_list_uri.isEmpty()) {
                vh.imageGrid.setVisibility(View.GONE);
            } else {
                vh.imageGrid.setVisibility(View.VISIBLE);
                // Image taps go to a CallbackDispatcher (code 1) that gets this row's URI list and
                // item.
                vh.imageGrid.setOnImageClickListener(new CallbackDispatcher( this,file_list_uri,myData, 1));
                // A new PostImageAdapter is made on each bind for the current row's URIs.
                PostImageAdapter imageAdapter = new PostImageAdapter(ctx, imageLoader, imageCache, file_list_uri);
                vh.imageGrid.setAdapter(imageAdapter);
            }

            // The stored reply count, not the length of the parsed list, decides how many inline
            // rows are drawn; null counts as 0.
            int sonCount = myData.getSonCommentCount() == null ? 0 : myData.getSonCommentCount();
            if (sonCount > 0) {
                vh.commentCard.setVisibility(View.VISIBLE);
                // Precondition: the reply JSON must hold at least min(count, 3) entries, or get(i)
                // below throws.
                List inlineComments = gson.fromJson(myData.getSonComment(), new FeedbackPlListAdapter$1().getType());
                // Clears reply rows left from an earlier bind of this recycled view.
                vh.commentContainer.removeAllViews();
                // At most three rows; for example, a count of 5 draws two replies plus a summary
                // row.
                int displayCount = Math.min(sonCount, 3);

                for (int i = 0; i < displayCount; ++i) {
                    SonComment comment = (SonComment)inlineComments.get(i);
                    LinearLayout row = new LinearLayout(ctx);
                    row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    vh.commentContainer.addView(row);
                    TextView textView = new TextView(ctx);
                    textView.setMaxLines(2);
                    textView.setTextColor(ctx.getColor(R.color.mainTheme));
                    textView.setTextSize(14.0F);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setLineSpacing(0.0F, 1.3F);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                    params.setMargins(AppUtils.dpToPx(ctx, 10.0F), 
                            AppUtils.dpToPx(ctx, 3.0F), 
                            AppUtils.dpToPx(ctx, 10.0F), 
                            AppUtils.dpToPx(ctx, 3.0F)
                    );
                    textView.setLayoutParams(params);
                    row.addView(textView);
                    String commentText = comment.getContent().trim();
                    User commentUser = comment.getUser();
                    // With more than two replies, the third slot becomes a summary line: the fixed
                    // label plus a suffix built from the count, in theme color.
                    if (sonCount > 2 && i == 2) {
                        String viewAll = "查看全部回复";
                        String countSuffix = StringUtils.concat( sonCount,  "(",  "条)");
                        String[] parts = new String[]{viewAll, countSuffix};
                        int[] colors = new int[]{ctx.getColor(R.color.mainTheme), ctx.getColor(R.color.mainTheme)};
                        int[] sizes = new int[]{14, 14};
                        boolean[] styles = new boolean[]{false, false}; 
                        textView.setText(AppUtils.buildSpannable(ctx, colors, sizes, styles, parts, new SpanConfig(8)));
                    } else if (commentText.contains("[***]回复 uid:") && commentText.contains("[***/]")) {
                        String commenterName = RemarkCache.getRemark(ctx, commentUser.getId(), commentUser.getName());
                        String recipientInfo = RemarkCache.resolveReplyName(ctx, commentText);
                        String replyTarget = recipientInfo + "：";
                        String mainContent = AppUtils.substringAfter(commentText, "[***/]");
                        // The image marker appears only when the reply's file count is above 0.
                        String imageIndicator = comment.getFiles() != null && comment.getFiles() > 0 ? "[图片]" : "";
                        int[] colors = new int[]{ctx.getColor(R.color.mainTheme), ctx.getColor(R.color.post_card_text), ctx.getColor(R.color.post_card_comment), ctx.getColor(R.color.mainTheme), ctx.getColor(R.color.post_card_text)};
                        int[] sizes = new int[]{14, 14, 14, 14, 14};
                        boolean[] styles = new boolean[]{false, false, false, false, false};
                        String[] parts = new String[]{commenterName, " 回复 ", replyTarget, imageIndicator, mainContent};
                        textView.setText(AppUtils.buildSpannable(ctx, colors, sizes, styles, parts, null));
                    } else {
                        // A plain reply is drawn as commenter, "：", optional image marker, then
                        // the full trimmed text.
                        String commenterName = RemarkCache.getRemark(ctx, commentUser.getId(), commentUser.getName());
                        String imageIndicator = comment.getFiles() != null && comment.getFiles() > 0 ? "[图片]" : "";
                        int[] colors = new int[]{ctx.getColor(R.color.mainTheme), ctx.getColor(R.color.post_card_text), ctx.getColor(R.color.mainTheme), ctx.getColor(R.color.post_card_text)};
                        int[] sizes = new int[]{14, 14, 14, 14};
                        boolean[] styles = new boolean[]{false, false, false, false};
                        String[] parts = new String[]{commenterName, "：", imageIndicator, commentText};
                        textView.setText(AppUtils.buildSpannable(ctx, colors, sizes, styles, parts, null));
                    }
                }
                CardView cardView = vh.commentCard;
                // Code 1 sends card taps to replyListener with the row's position.
                cardView.setOnClickListener(new FeedbackItemClickListener( this, vh,1));
            } else {
                vh.commentCard.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService("layout_inflater");
        View root = inflater.inflate(R.layout.item_feedback_pl, (ViewGroup)null);
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new FeedbackViewHolder(this, root);
    }

    @Override
    public final int getItemCount( ) {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Re-registers the RemarkCache listener each time the adapter is attached to a
        // RecyclerView.
        RemarkCache.addListener(emojiListener);
    }

    @Override
    public final void onDetachedFromRecyclerView( RecyclerView recyclerView) {
        // Unregisters on detach, so a detached adapter gets no RemarkCache callbacks until it is
        // attached again.
        RemarkCache.removeListener(emojiListener);
    }

}
