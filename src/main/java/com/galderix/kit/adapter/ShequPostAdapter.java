/*
 * Binds ShequPost rows for FindResourceActivity, each showing the poster's avatar and remark-aware
 * name, the post content and the post's images in an inner RecyclerView. Poster JSON is parsed
 * with Gson once per post id and kept in userCache. When parsing fails, or there is no user
 * string, the row gets a cleared avatar and an empty name. Each row's ImagePreviewAdapter2 is
 * created with its holder in onCreateViewHolder; binding only swaps its URIs and click listener.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickDispatcher2;
import app.message2.PostLayoutManager;

import com.galderix.kit.R;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.tools.FindResourceActivity;
import com.galderix.kit.ui.tools.ResourceListListener;
import com.galderix.kit.utils.RemarkCache;

import java.util.ArrayList;
import java.util.HashMap;

public final class ShequPostAdapter extends RecyclerView.Adapter {

    /**
     * One pool per adapter is given to every row's inner list, so image cells are shared across
     * rows and go with the adapter's screen.
     */
    public final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Avatars are decoded at 100x100, circle-cropped and never disk-cached.
     */
    public static final RequestOptions imageOptions = new RequestOptions().override(100, 100).circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE);
    public static final DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade();
    public final ArrayList posts;
    public final FindResourceActivity activity;
    public final Gson gson = new Gson();
    /**
     * Keyed by post id, not user id, so two posts by the same user are parsed separately; this
     * class only adds entries, never evicts them.
     */
    public final HashMap userCache = new HashMap();

    public ResourceListListener callback;

    public ShequPostAdapter(FindResourceActivity activity, ArrayList posts) {
        this.activity = activity;
        // A null list becomes an empty one, so getItemCount and binding can index posts without
        // null checks.
        this.posts = posts != null ? posts : new ArrayList();
    }

    @Override
    public final int getItemCount() {
        return posts.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProfileViewHolder profileHolder = (ProfileViewHolder) holder;
        ShequPost post = (ShequPost) posts.get(position);
        if (post == null) return;

        // 解析用户信息(优先使用缓存)
        User user = (User) userCache.get(post.getId());
        // Parses only on a cache miss with a non-empty user string. Any exception is swallowed,
        // leaving user null and nothing cached, so the next bind tries again.
        if (user == null && post.getUser() != null && !post.getUser().isEmpty()) {
            try {
                user = gson.fromJson(post.getUser(), User.class);
                if (user != null) {
                    userCache.put(post.getId(), user);
                }
            } catch (Exception e) {
                // 解析失败时保持 null
            }
        }

        // 设置用户头像和昵称
        if (user != null) {
            // 加载头像
            Glide.with(profileHolder.avatar)
                    .load(user.getHeadimg())
                    .apply(imageOptions)
                    .transition(transitionOptions)
                    .into(profileHolder.avatar);
            RemarkCache.bindRemark(activity, profileHolder.nameText, user.getId(), user.getName());
        } else {
            // Clearing the Glide request stops a recycled holder from showing the previous row's
            // avatar; the name is bound with a null id and an empty string.
            Glide.with(profileHolder.avatar).clear(profileHolder.avatar);
            RemarkCache.bindRemark(activity, profileHolder.nameText, null, "");
        }

        // 设置卡片内容
        profileHolder.timeText.setText(post.getContent());

        // 设置图片列表
        ArrayList<Uri> fileList = post.getFile_list_uri();
        // A null file list becomes empty, so the inner adapter shows no cells instead of keeping
        // the previous row's images.
        if (fileList == null) {
            fileList = new ArrayList<Uri>();
        }
        profileHolder.helper.uris = fileList;
        // The same inner adapter instance is refilled and fully refreshed on every bind.
        profileHolder.helper.notifyDataSetChanged();

        // 设置图片点击事件
        profileHolder.helper.clickListener = new CallbackDispatcher(this, profileHolder, post, 6);

        // 卡片点击事件
        profileHolder.itemView.setOnClickListener(new ClickDispatcher2(this, profileHolder, post, 6));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View profileView;
        ProfileViewHolder viewHolder;

        // The inner list is configured once per holder: fixed size, 20 cached views, a
        // PostLayoutManager built with (0, 5, false), and the adapter's shared pool.
        profileView = inflater.inflate(R.layout.item_profile, parent, false);
        viewHolder = new ProfileViewHolder(profileView);
        viewHolder.avatar = profileView.findViewById(R.id.avatar);
        viewHolder.nameText = profileView.findViewById(R.id.name);
        viewHolder.timeText = profileView.findViewById(R.id.text);

        RecyclerView recyclerView = profileView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setLayoutManager(new PostLayoutManager(0, 5, false));
        // The inner adapter starts with an empty list; onBindViewHolder swaps in the real URIs.
        viewHolder.helper = new ImagePreviewAdapter2(profileView.getContext(), new ArrayList<>());
        recyclerView.setAdapter(viewHolder.helper);
        recyclerView.setRecycledViewPool(recycledViewPool);

        return viewHolder;
    }

}
