/*
 * Applies a follow-state change for one user to the list adapter it was built with: discriminator
 * 0 means PostsListAdapter, 1 means UserListAdapter, and any other value means UserAdapter. Each
 * post stores its author as JSON, so a matching author is parsed with the adapter's Gson, updated
 * and written back; users are User objects and are changed in place. For holders that are on
 * screen, the follow button is redrawn directly with a new click listener carrying the new state.
 * The posts branch falls back to notifyItemChanged when an item is not bound, and the UserAdapter
 * branch redraws the whole list.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.SelectionCallback;

import java.lang.reflect.Type;

// Passes a changed follow state on to the adapter held in parentAdapter
public final class AttentionCallbackAdapter implements SelectionCallback {
    // Selects which adapter type parentAdapter holds
    public final int discriminator;

    /**
     * Cast in onSelected to the adapter type that the discriminator names; a mismatch throws
     * ClassCastException.
     */
    public final RecyclerView.Adapter parentAdapter;

    public AttentionCallbackAdapter(RecyclerView.Adapter adapter, int disc) {
        this.discriminator = disc;
        this.parentAdapter = adapter;
    }

    // userId: the user whose follow state changed
    // isAttention: true if the user is now followed
    @Override
    public final void onSelected(Integer userId, boolean isAttention) {
        switch (discriminator) {
            case 0: {
                PostsListAdapter adapter = (PostsListAdapter) this.parentAdapter;
                // A null userId or a null list ends the call with nothing changed.
                if (userId != null) {
                    if (adapter.posts != null) {
                        // The loop does not stop at the first match, so every post by the same
                        // user in the list is updated.
                        for (int i = 0; i < adapter.posts.size(); i++) {
                            ShequPost post = (ShequPost) adapter.posts.get(i);

                            // The post stores its author as JSON
                            String userJson = post.getUser();
                            Type type = new PostsListAdapterUserType().getType();
                            // If the JSON decodes to null, the check below skips the post.
                            User user = (User) adapter.gson.fromJson(userJson, type);

                            if (user != null && userId.equals(user.getId())) {
                                user.setIsattention(isAttention);

                                // The post is written back only when the re-encoded text differs
                                // from the text it already holds.
                                String updatedJson = adapter.gson.toJson(user);
                                if (!updatedJson.equals(post.getUser())) {
                                    post.setUser(updatedJson);
                                }

                                if (adapter.recyclerView != null) {
                                    // This returns null for positions that are not laid out, and
                                    // null fails the instanceof test, which sends control to the
                                    // notifyItemChanged fallback.
                                    RecyclerView.ViewHolder holder = adapter.recyclerView.findViewHolderForAdapterPosition(i);
                                    if (holder instanceof PostViewHolder7) {
                                        PostViewHolder7 postHolder = (PostViewHolder7) holder;

                                        if (postHolder == null) continue;

                                        View attentionCard = postHolder.attentionCard;

                                        // No follow button on the current user's own posts
                                        if (adapter.currentUserId != null && adapter.currentUserId.equals(String.valueOf(user.getId()))) {
                                            attentionCard.setVisibility(View.GONE);
                                            attentionCard.setOnClickListener(null);
                                        } else {
                                            attentionCard.setVisibility(View.VISIBLE);
                                            adapter.updateAttentionView(postHolder, isAttention);
                                            // A new listener captures the new state, so the next
                                            // tap toggles from it rather than from the state at
                                            // bind time.
                                            attentionCard.setOnClickListener(new FollowClickListener(adapter, postHolder.getAdapterPosition(),
                                                            postHolder, user, isAttention
                                            ));
                                        }
                                        continue;
                                    }
                                    // Holder not bound: refresh the item if this adapter is still attached
                                    if (adapter.recyclerView != null && adapter.recyclerView.getAdapter() == adapter) {
                                        adapter.notifyItemChanged(i);
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                // Users are held as User objects rather than JSON, so setting the flag changes the
                // list data directly.
                UserListAdapter adapter = (UserListAdapter) this.parentAdapter;
                if (userId != null) {
                    if (adapter.users != null) {
                        for (int i = 0; i < adapter.users.size(); i++) {
                            User user = (User) adapter.users.get(i);
                            if (user.getId() != null && user.getId().equals(userId)) {
                                user.setIsattention(isAttention);
                                // This branch has no notifyItemChanged fallback; a user that is
                                // not bound is redrawn only when it is next bound.
                                if (adapter.recyclerView != null) {
                                    RecyclerView.ViewHolder holder = adapter.recyclerView.findViewHolderForAdapterPosition(i);
                                    if (holder instanceof UserHeaderViewHolder) {
                                        UserHeaderViewHolder header = (UserHeaderViewHolder) holder;
                                        if (header == null) continue;
                                        Integer boxed = user.getId();
                                        CardView countCard = header.countCard;
                                        View rightContainer = header.rightContainer;
                                        View leftContainer = header.leftContainer;
                                        // No follow button for the current user
                                        if (boxed != null && user.getId().intValue() == adapter.currentUserId) {
                                            countCard.setVisibility(View.INVISIBLE);
                                            countCard.setOnClickListener(null);
                                        } else {
                                            countCard.setVisibility(View.VISIBLE);
                                            Context ctx;
                                            if (isAttention) {
                                                // The followed state is shown by the card colour and
                                                // by which of the two containers is visible; the
                                                // other branch swaps both.
                                                int colorId = 2131100471;
                                                ctx = adapter.context;
                                                int color = ctx.getColor(colorId);
                                                countCard.setCardBackgroundColor(color);
                                                leftContainer.setVisibility(View.VISIBLE);
                                                rightContainer.setVisibility(View.GONE);
                                            } else {
                                                int colorId = 2131100470;
                                                ctx = adapter.context;
                                                int color = ctx.getColor(colorId);
                                                countCard.setCardBackgroundColor(color);
                                                leftContainer.setVisibility(View.GONE);
                                                rightContainer.setVisibility(View.VISIBLE);
                                            }

                                            int position = header.getAdapterPosition();
                                            // As in the posts branch, the listener gets the new
                                            // state so that the next tap toggles from it.
                                            countCard.setOnClickListener(new UserItemClickListener(adapter, position, isAttention));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            default: {
                UserAdapter adapter = (UserAdapter) this.parentAdapter;
                // No per-item lookup takes place: userId and isAttention are ignored and every
                // item rebinds.
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
