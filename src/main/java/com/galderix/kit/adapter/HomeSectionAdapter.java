/*
 * Adapts a JSONArray in one of two fixed modes, chosen by the constructor. Mode 0 lists
 * categories: each item shows a logo, a title over a two-color gradient and a nested list, which
 * it fills by creating a second adapter in mode 1 over the item's "data" array. Mode 1 lists at
 * most five ranked entries, each with a rank number, a title and "hot" text. onCreateViewHolder
 * and onBindViewHolder switch on the same mode, so the holder type that is created is always the
 * one the bind step casts to.
 */
package com.galderix.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.utils.AppUtils;

import org.json.JSONArray;

public final class HomeSectionAdapter extends RecyclerView.Adapter {
    /**
     * Fixed per instance: 0 from the two-argument constructor and 1 from the no-argument one.
     * Every override switches on it.
     */
    public final int mode;
    public Context context;
    public JSONArray data;

    /**
     * Builds a mode 1 instance with context and data left unset. The caller assigns both fields
     * before attaching it, as the category bind does.
     */
    public HomeSectionAdapter() {
        this.mode = 1;
    }

    public HomeSectionAdapter(Context context, JSONArray jsonArray) {
        this.mode = 0;
        this.context = context;
        this.data = jsonArray;
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                JSONArray jsonarray1 = this.data;
                if (jsonarray1 == null) return 0;
                return jsonarray1.length();
            default:
                JSONArray jsonarray2 = this.data;
                if (jsonarray2 == null) return 0;
                // Caps the ranked list at five rows: 8 entries show 5 and 3 entries show 3. A null
                // array shows none.
                return Math.min(jsonarray2.length(), 5);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (this.mode) {
            case 0:
                CategoryViewHolder categoryVH = (CategoryViewHolder) holder;
                JSONArray dataarray = this.data;
                // Index of the last category, used so that only the final card also gets a right
                // margin.
                int islastaaaa = dataarray.length() - 1;
                Context contextaa1 = this.context;
                RelativeLayout relali = categoryVH.container;
                // Every card gets a 20dp left margin, and the last one also gets 20dp on the
                // right. With 4 categories, only position 3 takes both.
                if (i == islastaaaa) {
                    AppUtils.setMargins(relali, AppUtils.dpToPx(contextaa1, 20.0f), 0, AppUtils.dpToPx(contextaa1, 20.0f), 0);
                } else {
                    AppUtils.setMargins(relali, AppUtils.dpToPx(contextaa1, 20.0f), 0, 0, 0);
                }
                com.bumptech.glide.Glide.with(contextaa1).load(dataarray.optJSONObject(i).optString("logo")).into(categoryVH.logoView);
                String titleaa1 = dataarray.optJSONObject(i).optString("title");
                categoryVH.titleView.setText(titleaa1);
                int[] colors = new int[2];
                JSONArray jaaa1 = dataarray.optJSONObject(i).optJSONArray("jianbian");
                android.graphics.drawable.GradientDrawable.Orientation ori = android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM;
                // optInt returns 0 for a missing entry, so an array holding one color gives 0 as
                // the second color.
                colors[0] = jaaa1.optInt(0);
                colors[1] = jaaa1.optInt(1);
                AppUtils.setGradientBackground(categoryVH.backgroundView, ori, colors);
                // A new layout manager and adapter are built on every bind, so a recycled holder
                // never keeps the previous category's nested list.
                app.message2.PostLayoutManager layoutManager = new app.message2.PostLayoutManager(1, 6, false);
                RecyclerView listrv = categoryVH.listView;
                listrv.setLayoutManager(layoutManager);
                JSONArray jsonArrayaa1 = dataarray.optJSONObject(i).optJSONArray("data");
                // The nested adapter runs in mode 1 and shares this adapter's context, which it
                // needs to read the color for ranks below the top three.
                HomeSectionAdapter aAdapter = new HomeSectionAdapter();
                aAdapter.context = contextaa1;
                aAdapter.data = jsonArrayaa1;
                listrv.setAdapter(aAdapter);
                return;
            default:
                RankViewHolder2 rankVH = (RankViewHolder2) holder;
                TextView hotView = rankVH.hotView;
                TextView rankgmoc = rankVH.rankView;
                int colorint;
                // Positions 0, 1 and 2 each get their own fixed color on both the rank and hot
                // text. Every later position reads one shared color from resources.
                if (i == 0) {
                    colorint = 0xFFF7544F;
                    rankgmoc.setTextColor(colorint);
                    hotView.setTextColor(colorint);
                } else {
                    if (i == 1) {
                        colorint = 0xFFF88244;
                        rankgmoc.setTextColor(colorint);
                        hotView.setTextColor(colorint);
                    } else if (i == 2) {
                        colorint = 0xFFFFC740;
                        rankgmoc.setTextColor(colorint);
                        hotView.setTextColor(colorint);
                    } else {
                        Context contextaa2 = this.context;
                        colorint = contextaa2.getColor(2131099765);
                        rankgmoc.setTextColor(colorint);
                        hotView.setTextColor(colorint);
                    }
                }
                // Ranks are shown 1-based: position 0 shows "1".
                rankgmoc.setText(String.valueOf(i + 1));
                String titleaa2 = this.data.optJSONObject(i).optString("title");
                rankVH.titleView.setText(titleaa2);
                hotView.setText(this.data.optJSONObject(i).optString("hot"));
                AdapterClickListener clicklApp = new AdapterClickListener(this, i, 6);
                rankVH.itemView.setOnClickListener(clicklApp);
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.mode) {
            case 0:
                Context contextaasasa = viewGroup.getContext();
                LayoutInflater layoutInflaterasasa = (LayoutInflater) contextaasasa.getSystemService("layout_inflater");
                // The view is inflated without a parent, so its layout params are set explicitly
                // on the next lines.
                View inflaterasasa = layoutInflaterasasa.inflate(2131558715, null);
                // Category cards wrap their content in width and fill the list's height.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-2, -1);
                inflaterasasa.setLayoutParams(layoutParams);
                CategoryViewHolder categoryVH = new CategoryViewHolder(inflaterasasa);
                return categoryVH;

            default:
                Context contextas1 = viewGroup.getContext();
                LayoutInflater layoutInflateras1 = (LayoutInflater) contextas1.getSystemService("layout_inflater");
                View inflateras1 = layoutInflateras1.inflate(2131558716, null);
                // Rank rows fill the width and wrap their content in height.
                RecyclerView.LayoutParams layoutParams2 = new RecyclerView.LayoutParams(-1, -2);
                inflateras1.setLayoutParams(layoutParams2);
                RankViewHolder2 rankVH = new RankViewHolder2(inflateras1);
                return rankVH;
        }
    }
}
