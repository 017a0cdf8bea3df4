/*
 * Binds community comments into a RecyclerView in one of two modes, fixed by the constructor's
 * viewType. Mode 0 renders top-level ShequPostPl comments. For each one with replies, it parses
 * the reply JSON into SonComment objects, splits their file lists into Uri lists, and hands them
 * to a second instance of this adapter in mode 1, which renders the reply rows. A single Gson
 * instance decodes the user JSON strings that ShequPostPl carries. toPostPl and toSonComments
 * convert between the two bean types, so that like state and content can be rendered through the
 * same helpers.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ClickRouter;
import app.click.ClickDispatcher2;
import app.util.AppHelper;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.widget.NineGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class PostPlListAdapter extends RecyclerView.Adapter {
    /**
     * Fixed at construction; it selects the layout, the holder class and the bind logic for every
     * row. The viewType argument passed to onCreateViewHolder is not consulted.
     */
    public final int viewType;

    public final Context context;
    public final ArrayList items;
    public final DrawableTransitionOptions mediaConfig;
    public final DallaRa dallaRa;
    /**
     * These three listeners are set by a mode-0 adapter on the nested mode-1 adapter it creates
     * for replies; a mode-0 adapter never assigns them on itself.
     */
    public Object moreListener;
    public Object likeListener;
    public Object replyListener;
    public final RequestOptions requestOptions;
    public final com.google.gson.Gson gson;
    /**
     * Pixel width handed to ExpandTextView.initWidth: the default display width minus the pixels
     * AppUtils.dpToPx gives for 91 dp.
     */
    public final int contentWidth;
    public final int maxLines;

    // 通用 Adapter 构造
    public PostPlListAdapter(Context context, ArrayList items, DallaRa dallaRa, int viewType) {
        // Every row's ExpandTextView shares contentWidth, which is computed once here from the
        // default display, and maxLines, which is fixed at 3.
        this.viewType = viewType;
        this.gson = new com.google.gson.Gson();
        this.maxLines = 3;
        this.context = context;
        this.items = items;
        this.dallaRa = dallaRa;
        Display defaultDisplay = AppHelper.requireWindowManager().getDefaultDisplay();
        this.contentWidth = defaultDisplay.getWidth() - AppUtils.dpToPx(context, 91.0f);
        this.requestOptions = new RequestOptions().centerCrop();
        this.mediaConfig = DrawableTransitionOptions.withCrossFade();
    }

    // 去掉 JSON 文本中的 file_list_uri 数组标记
    public static String stripFileListJunk(String s) {
        // Returns the input unchanged unless it holds the file_list_uri array marker. Otherwise
        // the later replacements act on the whole string. Example:
        // {"a":1,"file_list_uri":[{},{}],"b":2} becomes {"a":1,{},{}],"b":2}, then
        // {"a":1,{}],"b":2}, then {"a":1,],"b":2}, and finally {"a":1,"b":2}.
        if (!s.contains("\"file_list_uri\":[")) return s;
        return s.replace("\"file_list_uri\":[", "").replace("{},", "").replace("{}", "").replace("],", "");
    }

    /** 数据转换：SonComment -> ShequPostPl */
    public ShequPostPl toPostPl(SonComment comment) {
        // Builds a ShequPostPl from a reply so that reply rows can reuse PostActionBinder. Like
        // and praise state are not copied here; the mode-1 bind sets them afterwards.
        ShequPostPl pl = new ShequPostPl();
        pl.setId(comment.getId());
        pl.setP_id(comment.getP_id());
        pl.setU_id(comment.getU_id());
        pl.setFiles(comment.getFiles());
        pl.setFile_list(comment.getFile_list());
        String content = comment.getContent() == null ? "" : comment.getContent();
        if (content.contains("[***]回复 uid:") && content.contains("[***/]")) {
            content = AppUtils.substringAfter(content, "[***/]");
        }
        pl.setContent(content);
        if (comment.getUser() != null) {
            // ShequPostPl keeps its user as a JSON string, so the User object is serialized. When
            // the reply has no user, the user field is left unset.
            pl.setUser(gson.toJson(comment.getUser()));
        }
        return pl;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.viewType) {
            case 0: {
                // The view is inflated without a parent, so it has no layout params of its own.
                // Wrap-content RecyclerView params (-2, -2) are attached so the RecyclerView can
                // measure it.
                View v = ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).inflate(2131558690, null);
                v.setLayoutParams(new RecyclerView.LayoutParams(-2, -2));
                return new PostViewHolder6(this, v);
            }
            default: {
                View v2 = ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).inflate(2131558694, null);
                v2.setLayoutParams(new RecyclerView.LayoutParams(-2, -2));
                return new FeedViewHolder(v2);
            }
        }
    }



    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        switch (this.viewType) {
            // Visibility values used below: 0 means VISIBLE and 8 means GONE. A position at or
            // beyond items.size() binds nothing.
            case 0: {
                PostViewHolder6 holder = (PostViewHolder6) baseViewHolder;
                if (position < items.size()) {
                    ShequPostPl pl = (ShequPostPl) items.get(position);

                    Type type = new PostPlPlListAdapterUserType().getType();
                    // The user is decoded from the comment's JSON string on every bind.
                    User user = (User) this.gson.fromJson(pl.getUser(), type);

                    // 加载头像
                    com.bumptech.glide.RequestBuilder requestBuilder = com.xiaomi.push.service.I0_2.y(user, Glide.with(context), 100, 100);
                    ImageView avatar = holder.avatar;
                    requestBuilder.into(avatar);
                    // A single ClickRouter instance is shared by the avatar and the name.
                    ClickRouter userClick = new ClickRouter(this, user, 21);
                    avatar.setOnClickListener(userClick);
                    holder.nameView.setOnClickListener(userClick);

                    RemarkCache.bindRemark(context, holder.nameView, user.getId(), user.getName());

                    holder.vipIcon.setVisibility(user.isVip() ? 0 : 8);

                    String time = AppUtils.formatTimeAndIp(pl.getTime(), user.getIp());
                    holder.timeView.setText(time);

                    holder.moodView.setText(String.valueOf(pl.getLike()));
                    PostActionBinder.updatePlLikeView(holder.imageContainerIcon, holder.moodView, pl, false, false);
                    PostActionListener2 likeClickListener = new PostActionListener2(this, holder, 0);
                    holder.imageContainer.setOnClickListener(likeClickListener);

                    AppUtils.bindExpireTime(context, user.getEtime(), holder.commentCount, holder.commentContainer);

                    // Trimmed content that is empty hides the text view entirely, so
                    // whitespace-only comments take no space.
                    String content = pl.getContent().trim();
                    if (content.isEmpty()) {
                        holder.contentView.setVisibility(8);
                    } else {
                        holder.contentView.setVisibility(0);

                            ExpandTextView contentView = holder.contentView;
                            contentView.initWidth(contentWidth);
                            contentView.setMaxLines(maxLines);
                            contentView.setHasAnimation(true);
                            contentView.setCloseInNewLine(false);
                            contentView.setOpenSuffixColor(context.getColor(2131100543));
                            contentView.setCloseSuffixColor(context.getColor(2131100543));
                            AppUtils.setViewSize(-1, -2, 0, contentView);

                        contentView.setOnClickListener(new PostActionListener2(this, holder, 1));
                        contentView.setOnLongClickListener(new LongClickHandler(this, holder, 4));

                        holder.contentView.setOriginalText(content);
                    }

                    // The image grid is shown only for a non-null, non-empty Uri list. The grid's
                    // adapter is replaced on every bind because holders are recycled across
                    // comments.
                    if (pl.getFile_list_uri() != null && !pl.getFile_list_uri().isEmpty()) {
                        holder.imageGrid.setVisibility(0);
                        NineGridView imageGrid = holder.imageGrid;
                        imageGrid.setOnImageClickListener(new app.json.editor.CallbackDispatcher(this, pl,  7));
                        imageGrid.setAdapter(new PostImageAdapter(context, this.requestOptions, this.mediaConfig, pl.getFile_list_uri()));
                    } else {
                        holder.imageGrid.setVisibility(8);
                    }

                    int sonCount = pl.getSonCommentCount().intValue();
                    if (sonCount > 0) {
                        holder.commentList.setVisibility(0);

                        // The reply JSON is parsed on every bind; the list produced here becomes
                        // the nested adapter's item list.
                        ArrayList sonComments = parseSonComments(pl.getSonComment());
                        // This row acts as the expand-replies control. It is hidden when the total
                        // is 2 or less, or when every reply is already loaded. Example: a total of
                        // 5 with 2 loaded shows "展开5条回复", a total of 5 with 3 loaded shows "展开更多",
                        // and a total of 2 hides the row.
                        if (pl.getSonCommentCount().intValue() <= 2 || sonCount == sonComments.size()) {
                            holder.likeContainer.setVisibility(8);
                        } else {
                            holder.likeContainer.setVisibility(0);
                            if (sonComments.size() > 2) {
                                LogUtils.info(pl.getSonCommentCount(), "PostPlListAdapter shequPostPl.getSonComment()");
                                LogUtils.info(sonComments.size(), "PostPlListAdapter postPlPlData.size()");
                                holder.likeCount.setText("展开更多");
                            } else {
                                holder.likeCount.setText("展开" + pl.getSonCommentCount() + "条回复");
                            }
                        }

                        // Each reply's comma-separated file_list string becomes a Uri list. Pieces
                        // are trimmed and empty ones are skipped, so "a.jpg, b.jpg," yields two
                        // Uris. A single value of "null" yields none. Every reply receives a fresh
                        // list, even an empty one, so the mode-1 bind sees a non-null
                        // file_list_uri.
                        for (int index = 0; index < sonComments.size(); index++) {
                            ArrayList file_list_uri = new ArrayList();

                            String file_list = ((SonComment) sonComments.get(index)).getFile_list();
                            if (file_list != null && !file_list.isEmpty()) {
                                String trimmed = file_list.trim();
                                if (trimmed.contains(",")) {
                                    for (String raw : trimmed.split(",")) {
                                        String part = raw.trim();
                                        if (!part.isEmpty()) {
                                            file_list_uri.add(Uri.parse(part));
                                        }
                                    }
                                } else if (!(trimmed.isEmpty() || "null".equals(trimmed))) {
                                    file_list_uri.add(Uri.parse(trimmed));
                                }

                            }

                            ((SonComment) sonComments.get(index)).setFile_list_uri(file_list_uri);
                        }

                        // A new mode-1 adapter is created per bind and owns the parsed replies.
                        // Its listeners capture this holder and this comment.
                        PostPlListAdapter postPlListAdapter = new PostPlListAdapter(context, sonComments, this.dallaRa, 1);
                        postPlListAdapter.replyListener = new com.xiaomi.push.service.g0_2(this, holder, 6);
                        postPlListAdapter.likeListener = new CallbackDispatcher(this, pl, sonComments, 3);
                        postPlListAdapter.moreListener = new PostPlListener(this);
                        holder.commentList.setAdapter(postPlListAdapter);

                        holder.commentList.setLayoutManager(new LinearLayoutManager(context));

                        holder.commentList.setAdapter(postPlListAdapter);
                        // With change animations off, a notifyItemChanged on a reply (for example
                        // a like toggle) rebinds the row in place instead of cross-fading it.
                        DefaultItemAnimator noChangeItemAnimator = new DefaultItemAnimator();
                        noChangeItemAnimator.setSupportsChangeAnimations(false);
                        holder.commentList.setItemAnimator(noChangeItemAnimator);


                    } else {
                        holder.commentList.setVisibility(8);
                        holder.likeContainer.setVisibility(8);
                    }

                    // The click listener captures the position as it was at bind time.
                    holder.likeContainer.setOnClickListener(new ActionClickListener(this, holder, position,  3));
                    return;
                }
                return;
            }
            default: {
                FeedViewHolder holder2 = (FeedViewHolder) baseViewHolder;
                if (position < items.size()) {
                    // Mode-1 rows hold SonComment objects whose file_list_uri was prepared by the
                    // parent's bind.
                    SonComment comment = (SonComment) items.get(position);

                    User user2 = comment.getUser();
                    com.bumptech.glide.RequestBuilder requestBuilder2 = com.xiaomi.push.service.I0_2.y(user2, Glide.with(context), 100, 100);
                    ImageView avatarView = holder2.avatarView;
                    requestBuilder2.into(avatarView);
                    ClickRouter avatarClick = new ClickRouter(this, user2, 22);
                    avatarView.setOnClickListener(avatarClick);
                    holder2.titleView.setOnClickListener(avatarClick);

                    RemarkCache.bindRemark(context, holder2.titleView, user2.getId(), user2.getName());

                    String time2 = AppUtils.formatTimeAndIp(comment.getTime(), user2.getIp());
                    holder2.timeView.setText(time2);

                    // The reply is wrapped as a ShequPostPl, with like count and praise flag
                    // copied in, so PostActionBinder renders its like state the same way as for
                    // top-level comments.
                    ShequPostPl pl = toPostPl(comment);
                    pl.setLike(comment.getLike());
                    pl.setIspraise(comment.getIspraise());
                    PostActionBinder.updatePlLikeView(holder2.expandIcon, holder2.countView, pl, false, false);
                    holder2.commentLayout.setOnClickListener(new ClickDispatcher2(this, comment, holder2, 4));
                    View root = holder2.itemView;
                    root.setOnClickListener(new ActionClickListener2(this, comment, 1));
                    root.setOnLongClickListener(new LongClickHandler(this, comment, 5));

                    // Empty content hides both the text and the reply-target line.
                    String content2 = comment.getContent().trim();
                    if (content2.isEmpty()) {
                        holder2.contentView.setVisibility(8);
                        holder2.likeLayout.setVisibility(8);
                    } else {
                        holder2.contentView.setVisibility(0);

                            ExpandTextView contentView2 = holder2.contentView;
                            contentView2.initWidth(contentWidth);
                            contentView2.setMaxLines(maxLines);
                            contentView2.setHasAnimation(true);
                            contentView2.setCloseInNewLine(false);
                            contentView2.setOpenSuffixColor(context.getColor(2131100543));
                            contentView2.setCloseSuffixColor(context.getColor(2131100543));
                            AppUtils.setViewSize(-1, -2, 0, contentView2);

                        if (!content2.contains("[***]回复 uid:") || !content2.contains("[***/]")) {
                            holder2.contentView.setOriginalText(content2);
                            holder2.likeLayout.setVisibility(8);
                        } else {
                            // 楼中楼回复：正文取 [***/] 之后的部分，并显示回复对象
                            String content3 = AppUtils.substringAfter(content2, "[***/]");
                            holder2.contentView.setOriginalText(content3);
                            holder2.likeLayout.setVisibility(0);
                            RemarkCache.bindRemarkFromText(context, content2, holder2.subtitleView);
                        }
                    }

                    if (comment.getFile_list_uri() != null && !comment.getFile_list_uri().isEmpty()) {
                        holder2.imageGrid.setVisibility(0);
                        NineGridView imageGrid2 = holder2.imageGrid;
                        imageGrid2.setOnImageClickListener(new app.json.editor.CallbackDispatcher(this, comment, 8));
                        imageGrid2.setAdapter(new PostImageAdapter(context, this.requestOptions, this.mediaConfig, comment.getFile_list_uri()));
                    } else {
                        holder2.imageGrid.setVisibility(8);
                    }

                    return;
                }
                return;
            }
        }
    }

    @Override
    public final int getItemCount() {
        // A null item list counts as zero rows in both modes.
        switch (this.viewType) {
            case 0: {
                ArrayList arrayList = this.items;
                if (arrayList == null) {
                    return 0;
                }
                return arrayList.size();
            }
            default: {
                ArrayList arrayList2 = this.items;
                if (arrayList2 == null) {
                    return 0;
                }
                return arrayList2.size();
            }
        }
    }

    /**
     * Decodes a JSON array into SonComment objects through a TypeToken subclass, because a raw
     * ArrayList class would lose the element type.
     */
    public ArrayList parseSonComments(String str) {
        Type type = new PostPlPlListAdapterSonCommentListType().getType();
        return (ArrayList) this.gson.fromJson(str, type);
    }

    /**
     * The reverse of toPostPl: it rebuilds a SonComment from each ShequPostPl, decoding the user
     * JSON string. getScontent is used for the content, and like and praise state are copied after
     * construction.
     */
    public ArrayList toSonComments(ArrayList list) {
        SonComment sonComment;
        ArrayList sonComments = new ArrayList();
        Type type = new PostPlPlListAdapterAuthorType().getType();
        for (int index = 0; index < list.size(); index++) {
            ShequPostPl shequPostPl = (ShequPostPl) list.get(index);

            sonComment = new SonComment(shequPostPl.getId(), shequPostPl.getP_id(), shequPostPl.getTime(), shequPostPl.getU_id(), (User) this.gson.fromJson(shequPostPl.getUser(), type), shequPostPl.getFiles(), shequPostPl.getScontent(), shequPostPl.getIsDelete(), shequPostPl.getId(), shequPostPl.getFile_list(), null, shequPostPl.getTarget_p_id(), shequPostPl.getScontent());
            sonComment.setLike(shequPostPl.getLike());
            sonComment.setIspraise(shequPostPl.getIspraise());
            sonComments.add(sonComment);
        }
        return sonComments;
    }

}
