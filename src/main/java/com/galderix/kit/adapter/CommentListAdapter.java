/*
 * Binds ShequPostPl comments into RecyclerView rows. For each row, onBindViewHolder uses Gson to
 * decode three JSON strings of the item: the author, a quoted comment and the commented post. It
 * then fills the avatar, remark name, time and IP, like count, expandable content, an image grid,
 * and a footer that shows either the quoted comment or the post. Like changes arrive through a
 * weak entry in PostActionBinder.plLikeListeners, and remark changes through a listener registered
 * with RemarkCache. Taps and long presses go to small listener objects, built on each bind with
 * this adapter, the holder or item, and a mode number.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.CommentPostPlate;
import com.galderix.kit.bean.Fcomment;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.widget.NineGridView;

import app.json.editor.CallbackDispatcher;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import span.SpanConfig;
import app.util.AppHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CommentListAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, not copied, and holds ShequPostPl items. getItemCount tolerates null, but
     * onBindViewHolder reads its size directly.
     */
    public final ArrayList comments;
    public final boolean isOwner;
    public final int imageWidth;
    public final RequestOptions requestOptions;
    public final DrawableTransitionOptions transitionOptions;
    public final DallaRa dallaRa;
    public final Gson gson = new Gson();

    public static final RequestOptions avatarOptions;

    static {
        // Shared avatar options, built once: decode at 100×100, center crop, then circle crop. The
        // transparent placeholder and error drawables stop a recycled avatar from showing the
        // previous row's picture while loading or after a failure. The footer's post icon also
        // loads through these options.
        RequestOptions avatarOptions1 = new RequestOptions();
        RequestOptions avatarOptions2 = avatarOptions1.override(100, 100);
        RequestOptions avatarOptions3 = avatarOptions2.centerCrop();
        RequestOptions avatarOptions4 = avatarOptions3.transform(new CircleCrop());
        RequestOptions avatarOptions5 = avatarOptions4.placeholder(R.color.transparent);
        RequestOptions avatarOptions6 = avatarOptions5.error(R.color.transparent);
        avatarOptions = avatarOptions6;
    }

    /**
     * Mode 1 refresh callback handed to RemarkCache. The same object is used to register and
     * unregister, so removal finds it.
     */
    public final AdapterRefreshCallback eventListener = new AdapterRefreshCallback(this, 1);
    /**
     * Strong reference to the like listener. The shared list holds only a WeakReference, so
     * without this field the listener could be garbage collected and stop getting like updates
     * while the adapter lives.
     */
    private final AdapterRef likeRef = new AdapterRef(this);
    public final Context context;

    public CommentListAdapter(Context context, ArrayList comments, DallaRa dallaRa, boolean isOwner) {
        this.context = context;
        this.comments = comments;
        this.dallaRa = dallaRa;
        this.isOwner = isOwner;
        // Text width for ExpandTextView is the display width minus 40dp. For example, a 1080 px
        // display at density 3 gives 1080 - 120 = 960 px if dpToPx rounds normally.
        imageWidth = AppHelper.requireWindowManager().getDefaultDisplay().getWidth() - AppUtils.dpToPx(context, 40.0F);
        RequestOptions requestOptions1 = new RequestOptions();
        requestOptions = requestOptions1.centerCrop();
        transitionOptions = DrawableTransitionOptions.withCrossFade();
        CopyOnWriteArrayList listeners = PostActionBinder.plLikeListeners;
        synchronized (listeners) {
            listeners.add(new WeakReference(likeRef));
        }
        // Removed in onDetachedFromRecyclerView and added again in onAttachedToRecyclerView.
        RemarkCache.addListener(eventListener);
        // dallaRa is optional; when given, it is reset each time an adapter is built.
        if (dallaRa != null) {
            dallaRa.reset();
        }
    }

    /** Refreshes the row of the comment at position (its like state changed elsewhere). */
    public final void notifyCommentChanged(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (comments == null) {
            return 0;
        }
        int count;
        count = comments.size();
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's layout params, so they are set here to
        // span the parent width and wrap the height.
        View view = inflater.inflate(R.layout.recycler_comment_item, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new PostViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PostViewHolder2 postViewHolder = (PostViewHolder2) holder;
        ExpandTextView content = postViewHolder.expandableText;
        ArrayList comments = this.comments;
        int dataSize = comments.size();
        // A position past the list end skips all data binding but still gets the click listeners
        // further down.
        if (position < dataSize) {
            ShequPostPl item = (ShequPostPl) comments.get(position);
            String userJson = item.getUser();
            // Gson returns null for a null JSON string. Only the user gets a default, an empty
            // User, so the avatar and name code below can run.
            User user = this.gson.fromJson(userJson, new UserTypeToken().getType());
            Fcomment fcomment = this.gson.fromJson(item.getFcomment(), new FcommentTypeToken().getType());
            CommentPostPlate commentPostPlate = this.gson.fromJson(item.getCommentPostJson(), new CommentPostPlateTypeToken().getType());
            if (user == null) {
                user = new User();
            }
            ImageView avatar = postViewHolder.avatar;
            ImageView imageView = avatar;
            Glide.with(imageView).load(user.getHeadimg()).apply(avatarOptions).into(imageView);
            String name = user.getName();
            // A null name becomes an empty string before it reaches RemarkCache.
            String remarkName = name == null ? "" : user.getName();
            RemarkCache.bindRemark(this.context, postViewHolder.name, user.getId(), remarkName);
            String timeText = AppUtils.formatTimeAndIp(item.getTime(), user.getIp());
            postViewHolder.time.setText(timeText);
            String likeText = String.valueOf(item.getLike());
            postViewHolder.tag.setText(likeText);
            Integer secret = item.getSecret();
            // Only a secret value of exactly 1 shows replyLayout; null or any other number hides
            // it.
            int secretVisible = (secret != null && secret.intValue() == 1) ? View.VISIBLE : View.GONE;
            postViewHolder.replyLayout.setVisibility(secretVisible);
            PostActionBinder.updatePlLikeView(postViewHolder.fileIcon, postViewHolder.tag, item, false, false);

            PostViewHolder2 viewHolder2 = postViewHolder;
            // Mode 1 listener on fileLayout, whose icon updatePlLikeView has just set. It receives
            // the holder, not the item.
            PostItemClickListener clickListener = new PostItemClickListener(this, viewHolder2, 1);
            postViewHolder.fileLayout.setOnClickListener(clickListener);
            String scontent = item.getScontent();
            if (scontent == null) {
                scontent = "";
            }
            String trimmed = scontent.trim();
            // Blank or whitespace-only content hides the text view. Otherwise the view is set up
            // for 3 collapsed lines with red expand and collapse suffixes before any text is given
            // to it.
            if (trimmed.isEmpty()) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.initWidth(imageWidth);
                content.setMaxLines(3);
                content.setHasAnimation(true);
                content.setCloseInNewLine(false);
                content.setOpenSuffixColor(this.context.getColor(R.color.common_red));
                content.setCloseSuffixColor(this.context.getColor(R.color.common_red));
                if (trimmed.contains("[***]回复 uid:") && trimmed.contains("[***/]")) {
                    String remarkToken = RemarkCache.resolveReplyName(this.context, trimmed);
                    String replyName = remarkToken + "：";
                    String replyText = AppUtils.substringAfter(trimmed, "[***/]");
                    String converted = "回复 " + replyName + replyText;
                    LogUtils.info(converted, "MyCommentListAdapter");
                    int[] colors = new int[]{this.context.getColor(R.color.black_50), this.context.getColor(R.color.colorAccent), this.context.getColor(R.color.black_50)};
                    int[] sizes = new int[]{16, 16, 16};
                    boolean[] underlines = new boolean[]{false, false, false};
                    String[] segments = new String[]{"回复 ", replyName, replyText};
                    SpanConfig textFormatter = new SpanConfig(20);
                    content.setOriginalText(AppUtils.buildSpannable(this.context, colors, sizes, underlines, segments, textFormatter));
                } else {
                    content.setOriginalText(trimmed);
                }
            }
            ArrayList urls = item.getFile_list_uri();
            NineGridView imageGrid = postViewHolder.imageGrid;
            NineGridView grid = imageGrid;
            // The grid shows only for a non-null, non-empty Uri list. A new PostImageAdapter is
            // made on every bind, sharing this adapter's center-crop options and cross-fade.
            if (urls != null && !item.getFile_list_uri().isEmpty()) {
                grid.setVisibility(View.VISIBLE);
                CallbackDispatcher imageClickListener = new CallbackDispatcher(this, item, 4);
                grid.setOnImageClickListener(imageClickListener);
                ArrayList fileUrls = item.getFile_list_uri();
                NineGridView gridView = postViewHolder.imageGrid;
                RequestOptions requestOptions = this.requestOptions;
                DrawableTransitionOptions transitionOptions = this.transitionOptions;
                PostImageAdapter adapter = new PostImageAdapter(this.context, requestOptions, transitionOptions, fileUrls);
                gridView.setAdapter(adapter);
            } else {
                grid.setVisibility(View.GONE);
            }
            View footer = postViewHolder.footer;
            // The footer part binds only when the layout has both footer and actionLayout;
            // otherwise both keep their current state.
            if (footer != null) {
                View actionLayout = postViewHolder.actionLayout;
                if (actionLayout != null) {
                    // A quoted comment with content takes precedence, and actionLayout shows
                    // "author：content". A null or literal "null" author or content becomes the
                    // fallback text.
                    if (fcomment != null && fcomment.getContent() != null) {
                        footer.setVisibility(View.GONE);
                        actionLayout.setVisibility(View.VISIBLE);
                        String author = fcomment.getAuthor();
                        String comment = fcomment.getContent();
                        String safeAuthor = (author == null || "null".equals(author)) ? "未知" : author;
                        String safeContent = comment != null && !"null".equals(comment) ? comment : "未知";
                        TextView deleteText = postViewHolder.deleteText;
                        if (deleteText != null) {
                            String deleteValue = safeAuthor + "：" + safeContent;
                            deleteText.setText(deleteValue);
                        }
                    } else {
                        // Without a quoted comment, the footer shows the commented post: its
                        // image, its content (or a deleted-post message when missing) and its
                        // plate (or the fallback text).
                        footer.setVisibility(View.VISIBLE);
                        actionLayout.setVisibility(View.GONE);
                        ImageView moreIcon = postViewHolder.moreIcon;
                        ImageView iconView = moreIcon;
                        if (moreIcon != null) {
                            if (commentPostPlate != null) {
                                String img = commentPostPlate.getImg();
                                Glide.with(iconView).load(img).apply(avatarOptions).into(iconView);
                            } else {
                                // Clearing the drawable keeps a recycled row from showing another
                                // post's image.
                                iconView.setImageDrawable(null);
                            }
                        }
                        String postContent = commentPostPlate == null ? null : commentPostPlate.getContent();
                        TextView replyCount = postViewHolder.replyCount;
                        if (replyCount != null) {
                            String replyValue = (postContent == null || "null".equals(postContent)) ? "该帖子已删除" : postContent;
                            replyCount.setText(replyValue);
                        }
                        String postPlate = commentPostPlate == null ? null : commentPostPlate.getPlate();
                        TextView viewCount = postViewHolder.viewCount;
                        if (viewCount != null) {
                            String viewValue;
                            if (postPlate != null && !"null".equals(postPlate)) {
                                viewValue = postPlate;
                            } else {
                                viewValue = "未知";
                            }
                            viewCount.setText(viewValue);
                        }
                    }
                }
            }
        }
        content.setClickable(false);
        // A tap on the whole row uses mode 0 of the same listener class.
        PostItemClickListener clickListener2 = new PostItemClickListener(this, postViewHolder, 0);
        postViewHolder.itemView.setOnClickListener(clickListener2);
        ShequPostPl itemByPosition;
        // The long-press handler gets the item again, or null for a position past the list end.
        if (position < comments.size()) {
            ShequPostPl commentItem = (ShequPostPl) comments.get(position);
            itemByPosition = commentItem;
        } else {
            itemByPosition = null;
        }
        LongClickHandler longClickHandler = new LongClickHandler(this, itemByPosition, 2);
        postViewHolder.itemView.setOnLongClickListener(longClickHandler);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RemarkCache.addListener(eventListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        RemarkCache.removeListener(eventListener);
    }

    public ShequPostActionListener expandListener;
    public ShequPostClickListener clickListener;
}
