package com.galderix.kit.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.adapter.ClickRouter;
import views.InflateHelper;

import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.ui.FollowFansCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one icon per FollowUs entry. Each icon's content description is the entry name, and each
 * click routes with that entry's position.
 */
public final class FollowUsAdapter extends s0.A_2 {
    public final List items;
    public FollowFansCallback listener;

    public FollowUsAdapter(List items) {
        super();
        // A null list becomes an empty one, so d never has to null-check.
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public final int d() {
        return this.items.size();
    }

    @Override
    public final void o(s0.Z_2 baseViewHolder, int n) {
        FollowUsViewHolder holder = (FollowUsViewHolder) baseViewHolder;
        AppConfig.FollowUs followUs = (AppConfig.FollowUs) this.items.get(n);
        View itemView = holder.a;
        com.bumptech.glide.j j3 = com.bumptech.glide.b_2.d(itemView.getContext()).q(followUs.getImg());
        ImageView imageView = holder.icon;
        app.stacktrace.I(imageView);
        // Gives the icon-only view a readable name for accessibility.
        imageView.setContentDescription(followUs.getName());
        itemView.setOnClickListener(new ClickRouter(n, 3, followUs, this));
    }

    @Override
    public final s0.Z_2 q(ViewGroup container, int n) {
        View view = InflateHelper.inflate(container, 2131558627, container, false);
        FollowUsViewHolder holder = new FollowUsViewHolder(view);
        return holder;
    }
}
