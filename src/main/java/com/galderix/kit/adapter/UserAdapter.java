package com.galderix.kit.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;

/**
 * The "all" tab of the search results: when users were found, a first row holds them in a
 * horizontal list (UserListAdapter); the posts follow, each bound by PostsListAdapter. Follow
 * changes posted through UserManager refresh the whole list (AttentionCallbackAdapter kind 2).
 */
public final class UserAdapter extends RecyclerView.Adapter {
    public static final int TYPE_USERS = -1;

    public final Context context;
    public final ArrayList users;
    public final ArrayList posts;
    public final UserListAdapter userListAdapter;
    public final PostsListAdapter postsListAdapter;
    public final AttentionCallbackAdapter networkCallback;

    public UserAdapter(Context context, DallaRa dallaRa, ArrayList users, ArrayList posts) {
        this.context = context;
        this.users = users == null ? new ArrayList() : users;
        this.posts = posts == null ? new ArrayList() : posts;
        this.userListAdapter = new UserListAdapter(context, this.users, true);
        this.postsListAdapter = new PostsListAdapter(context, this.posts, dallaRa, false);
        // The inner adapter drives no list of its own: a row it redraws (a like given elsewhere)
        // or removes from the shared posts (a deleted post) is redrawn or removed here, past the
        // users row.
        this.postsListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + offset(), itemCount);
            }
        });
        this.networkCallback = new AttentionCallbackAdapter(this, 2);
        UserManager.addListener(this.networkCallback);
    }

    /** 1 while the users row is shown, else 0. */
    public final int offset() {
        return this.users.isEmpty() ? 0 : 1;
    }

    @Override
    public final int getItemCount() {
        return offset() + this.posts.size();
    }

    @Override
    public final int getItemViewType(int position) {
        int offset = offset();
        if (position < offset) {
            return TYPE_USERS;
        }
        return this.postsListAdapter.getItemViewType(position - offset);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_USERS) {
            RecyclerView list = new RecyclerView(parent.getContext());
            list.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            list.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(this.userListAdapter);
            this.userListAdapter.recyclerView = list;
            return new RecyclerView.ViewHolder(list) {
            };
        }
        return this.postsListAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int offset = offset();
        if (position < offset) {
            this.userListAdapter.notifyDataSetChanged();
            return;
        }
        this.postsListAdapter.onBindViewHolder(holder, position - offset);
    }
}
