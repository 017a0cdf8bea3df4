/*
 * Binds top-level feedback comments to rows that show an author parsed from JSON, the time, likes,
 * collapsible text, an image grid and a nested list of child replies. Image URI lists are parsed
 * once from comma-separated strings and cached on the post. Child replies are parsed from JSON on
 * every bind and given a new PostAdapter each time. That child adapter gets a TinyDataManager
 * holding this adapter and the row holder, which ActionClickListener2 later uses with replyEditor
 * to open a reply box; reply taps are ignored while replyEditor is null.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import app.core.TinyDataManager;
import app.json.editor.CallbackDispatcher;
import app.adapter.ClickRouter;
import app.util.AppHelper;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.FeedbackReplyHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

// ── 反馈评论列表适配器 ───────────────────────────────────────────────
public final class FeedbackPostPlPlListAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is stored as is, not copied; each element is a FeedbackPostPl, and outside
     * changes show up on the next bind.
     */
    public final ArrayList posts;
    /**
     * Read by ActionClickListener2 for taps on child replies; while it is null those taps do
     * nothing.
     */
    public FeedbackReplyHelper replyEditor;
    /**
     * Screen width minus 91 dp, used to measure the expandable text; a 1080 px screen at density 3
     * gives 1080 − 273 = 807 px.
     */
    public final int itemWidth;
    /**
     * Center-crop options passed to every image adapter this class creates.
     */
    public final RequestOptions textRenderer;
    public final DrawableTransitionOptions mediaCache;

    /**
     * One Gson instance is reused for user and reply parsing on every bind.
     */
    public final Gson gson = new Gson();

    public FeedbackPostPlPlListAdapter(
            Context context,
            ArrayList posts,
            DallaRa dallaRa) {
        this.context = context;
        this.posts = posts;
        this.dallaRa = dallaRa;

        // Taken once at construction from the default display, so the value is fixed for the
        // adapter's life.
        itemWidth = AppHelper.requireWindowManager()
                .getDefaultDisplay().getWidth()
                - AppUtils.dpToPx(context, 91f);

        textRenderer = new RequestOptions().centerCrop();
        mediaCache = DrawableTransitionOptions.withCrossFade();
    }

    public final Context context;
    public final DallaRa dallaRa;
    public FeedbackReplyHelper ruleEditor;

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return posts == null ? 0 : posts.size();
    }


    /**
     * onCreateViewHolder：构建 FeedbackPostViewHolder 并返回。
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the XML root's layout params are lost; wrap-content params
        // are set on the next line.
        View view = inflater.inflate(R.layout.feedback_post_item_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FeedbackPostViewHolder(this, view);
    }

    /**
     * onBindViewHolder：绑定数据 + 注册所有点击回调。
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, final int position) {
        FeedbackPostViewHolder viewHolder = (FeedbackPostViewHolder) baseViewHolder;
        // Skips a bind for a position the list no longer holds.
        if (position >= posts.size())
            return;
        final FeedbackPostPl temp = (FeedbackPostPl) posts.get(position);

        // ── 绑定头像 ──
        String userJson = temp.getUser();
        Type userType = new TypeToken<User>() {
        }.getType();
        // Gson returns null for a null or empty string; an empty User is used instead so the
        // binding below has an object.
        User author = gson.fromJson(userJson, userType);
        if (author == null)
            author = new User();
        (I0_2.y(
                author, Glide.with(context),
                100,
                100))
                .into(viewHolder.avatar);
        // One router instance serves both avatar and name taps.
        ClickRouter authorClick = new ClickRouter(this, author, 11);
        viewHolder.avatar.setOnClickListener(authorClick);

        // ── 绑定昵称 ──
        viewHolder.name.setOnClickListener(authorClick);
        com.galderix.kit.utils.RemarkCache.bindRemark(
                context, viewHolder.name, author.getId(), author.getName());

        // ── 官方徽章 ──
        if (Boolean.TRUE.equals(author.getOfficial())) {
            viewHolder.view2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view2.setVisibility(View.GONE);
        }

        // ── 绑定时间 ──
        String plTime = AppUtils.formatTime(temp.getTime());
        viewHolder.time.setText(plTime);

        // ── 绑定点赞数 ──
        String plLike = String.valueOf(temp.getLike() == null ? 0 : temp.getLike());
        viewHolder.likeCount.setText(plLike);
        com.galderix.kit.utils.FeedbackPraiseUtils.applyPraiseState(
                viewHolder.likeIcon, viewHolder.likeCount, temp, false);

        // ── 绑定点击 ──
        FeedbackItemClickListener2 likeClick = new FeedbackItemClickListener2(this, viewHolder, 0);
        viewHolder.fileLayout.setOnClickListener(likeClick);

        // ── 绑定正文 ──
        String plContent = temp.getContent() == null ? "" : temp.getContent().trim();
        if (plContent.isEmpty()) {
            viewHolder.expandableText.setVisibility(View.GONE);
        } else {
            viewHolder.expandableText.setVisibility(View.VISIBLE);
            viewHolder.expandableText.initWidth(itemWidth);
            viewHolder.expandableText.setMaxLines(3);
            viewHolder.expandableText.setHasAnimation(true);
            viewHolder.expandableText.setCloseInNewLine(false);
            viewHolder.expandableText
                    .setOpenSuffixColor(context.getColor(R.color.gray0));
            viewHolder.expandableText
                    .setCloseSuffixColor(context.getColor(R.color.gray0));

            // Width, line limit, animation and suffix colours are all set before setOriginalText
            // at the end of this block.
            AppUtils.setViewSize(-1, -2, 0, viewHolder.expandableText);

            // 点击正文
            viewHolder.expandableText.setOnClickListener(
                    new FeedbackItemClickListener2(this, viewHolder, 1));
            viewHolder.expandableText.setOriginalText(plContent);
        }

        // ── 绑定图片列表 ──
        ArrayList imageUriList = temp.getFile_list_uri();
        // Parsed only on the first bind of each post; the list is stored back on the post, so
        // later binds reuse it.
        if (imageUriList == null) {
            imageUriList = parseUriList(temp.getFile_list());
            temp.setFile_list_uri(imageUriList);
        }
        if (!imageUriList.isEmpty()) {
            viewHolder.imageGrid.setVisibility(View.VISIBLE);
            // 图片点击
            viewHolder.imageGrid.setOnImageClickListener(
                    new CallbackDispatcher(this, imageUriList, 2));
            // 创建图片适配器
            PostImageAdapter imageAdapter = new PostImageAdapter(context, textRenderer, mediaCache, imageUriList);
            viewHolder.imageGrid.setAdapter(imageAdapter);
        } else {
            viewHolder.imageGrid.setVisibility(View.GONE);
        }

        // ── 构建评论回复列表和"展开N条回复"入口 ──────────────────────────────────
        int commentCount = (temp.getSonCommentCount() == null) ? 0 : temp.getSonCommentCount();
        if (commentCount > 0) {
            viewHolder.replyList.setVisibility(View.VISIBLE);
            ArrayList sonCommentList = parseSonComments(temp.getSonComment());
            // The expand entry shows only when the server count is over 2 and differs from the
            // parsed reply count. With count 5 and 2 parsed it reads "展开5条回复", with 3 parsed it
            // reads "展开更多", and with count 3 and 3 parsed it is hidden.
            if (temp.getSonCommentCount() != null &&
                    temp.getSonCommentCount() > 2 &&
                    commentCount != sonCommentList.size()) {
                viewHolder.replyLayout.setVisibility(View.VISIBLE);
                if (sonCommentList.size() > 2) {
                    viewHolder.replyText.setText("展开更多");
                } else {
                    viewHolder.replyText.setText("展开" + temp.getSonCommentCount() + "条回复");
                }
            } else {
                viewHolder.replyLayout.setVisibility(View.GONE);
            }
            // 将每条 SonComment 的 file_list 解析为 file_list_uri（ArrayList<Uri>）
            for (int i = 0; i < sonCommentList.size(); i++) {
                ArrayList<android.net.Uri> commentImageUris = parseUriList(((SonComment) sonCommentList.get(i)).getFile_list());
                ((SonComment) sonCommentList.get(i)).setFile_list_uri(commentImageUris);
            }
            PostAdapter replyAdapter = new PostAdapter(context, sonCommentList, dallaRa);
            // Links the child rows back to this adapter and the parent holder for
            // ActionClickListener2 to use.
            replyAdapter.replyListener = new TinyDataManager(7, this, viewHolder, false);
            viewHolder.replyList.setLayoutManager(new LinearLayoutManager(context));
            viewHolder.replyList.setAdapter(replyAdapter);
            // 禁用条目变更动画
            DefaultItemAnimator replyListAnimator = new DefaultItemAnimator();
            // Turning off change animations stops changed reply rows from cross-fading.
            replyListAnimator.setSupportsChangeAnimations(false);
            viewHolder.replyList.setItemAnimator(replyListAnimator);
        } else {
            viewHolder.replyList.setVisibility(View.GONE);
            viewHolder.replyLayout.setVisibility(View.GONE);
        }

        // ———————— 展开回复入口 ————————
        viewHolder.replyLayout.setOnClickListener(
                new ActionClickListener(this, viewHolder, position, 0));
    } // ----- END onBindViewHolder -----

    /** 解析评论列表（JSON → ArrayList<SonComment>）。 */
    public final ArrayList parseSonComments(String sonCommentJson) {
        // Null or empty input and a JSON null all give an empty list; malformed JSON throws from
        // Gson.
        if (sonCommentJson == null || sonCommentJson.isEmpty())
            return new ArrayList();
        Type type = new TypeToken<ArrayList<SonComment>>() {
        }.getType();
        ArrayList data = gson.fromJson(sonCommentJson, type);
        return data != null ? data : new ArrayList();
    }

    /** 解析逗号分隔的 URI 字符串列表 */
    public static ArrayList parseUriList(String raw) {
        // Splits on commas, trims each part and skips blank ones; " a.jpg, ,b.jpg " gives two
        // URIs, and a string with no comma gives one URI unless it is blank.
        ArrayList list = new ArrayList();
        if (raw == null)
            return list;
        raw = raw.trim();
        if (raw.contains(",")) {
            for (String part : raw.split(",")) {
                if (!part.trim().isEmpty())
                    list.add(Uri.parse(part.trim()));
            }
        } else if (!raw.isEmpty()) {
            list.add(Uri.parse(raw));
        }
        return list;
    }



}
