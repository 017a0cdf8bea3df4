/*
 * A RecyclerView adapter that shows one icon per AppConfig.FollowUs entry. onCreateViewHolder
 * inflates the item layout into a FollowUsViewHolder. onBindViewHolder loads the entry's image
 * into that holder's icon with Glide and uses the entry's name as the icon's content description.
 * Taps are routed through a ClickRouter that carries the position, the entry and this adapter.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.adapter.ClickRouter;
import android.view.LayoutInflater;

import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.ui.FollowFansCallback;

import java.util.ArrayList;
import java.util.List;

public final class FollowUsAdapter extends RecyclerView.Adapter {
    public final List items;
    public FollowFansCallback listener;

    public FollowUsAdapter(List items) {
        super();
        // A null list becomes an empty one, so getItemCount and binding need no null check.
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int n) {
        FollowUsViewHolder holder = (FollowUsViewHolder) baseViewHolder;
        AppConfig.FollowUs followUs = (AppConfig.FollowUs) this.items.get(n);
        View itemView = holder.itemView;
        RequestBuilder j3 = Glide.with(itemView.getContext()).load(followUs.getImg());
        ImageView imageView = holder.icon;
        j3.into(imageView);
        imageView.setContentDescription(followUs.getName());
        itemView.setOnClickListener(new ClickRouter(n, 3, followUs, this));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int n) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the root's layout params resolve against it.
        View view = LayoutInflater.from(container.getContext()).inflate(2131558627, container, false);
        FollowUsViewHolder holder = new FollowUsViewHolder(view);
        return holder;
    }
}
