/*
 * Adapter that shows one of two lists, chosen once by the constructor argument: community posts as
 * coloured tag rows, or fifteen-day weather forecast rows. The caller must set context and items
 * before the list binds. Every item uses the same view type, because onCreateViewHolder and
 * onBindViewHolder both branch on the adapter's field and not on the position.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ClickRouter;

import com.galderix.kit.R;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.WeatherFifteenDayBean;

import java.util.ArrayList;

public final class CommunityWeatherAdapter extends RecyclerView.Adapter {
    // 0: community post tags, otherwise fifteen-day weather forecast
    public final int viewType;
    /**
     * Set from outside; onBindViewHolder uses it for colours and Glide, so it must be non-null
     * before any bind.
     */
    public Context context;
    /**
     * Holds ShequPost items for type 0 and WeatherFifteenDayBean items otherwise, and may stay
     * null until filled.
     */
    public ArrayList items;

    public CommunityWeatherAdapter(int i) {
        this.viewType = i;
    }

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                ArrayList posts = this.items;
                // A null list counts as empty, so the adapter binds nothing until items is
                // assigned.
                int size = posts == null ? 0 : posts.size();
                return size;
            default:
                ArrayList days = this.items;
                return days == null ? 0 : days.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        switch (this.viewType) {
            case 0:
                TagViewHolder tagViewHolder = (TagViewHolder) baseViewHolder;
                ShequPost shequPost = (ShequPost) this.items.get(i);
                tagViewHolder.titleText.setText(shequPost.getType());
                tagViewHolder.subtitleText.setText(shequPost.getContent());
                // Three fixed type strings each get their own text and card colours, and any other
                // type falls through to the default pair, which keeps the themed text colour.
                if (shequPost.getType().equals("公告")) {
                    tagViewHolder.titleText.setTextColor(this.context.getColor(R.color.textNewsCommunity));
                    tagViewHolder.card.setCardBackgroundColor(this.context.getColor(R.color.bgNewsCommunity));
                } else if (shequPost.getType().equals("置顶")) {
                    tagViewHolder.titleText.setTextColor(Color.parseColor("#F3805B"));
                    tagViewHolder.card.setCardBackgroundColor(Color.parseColor("#FFF1ED"));
                } else if (shequPost.getType().equals("版主")) {
                    tagViewHolder.titleText.setTextColor(Color.parseColor("#FE6F9B"));
                    tagViewHolder.card.setCardBackgroundColor(Color.parseColor("#FFF6F9"));
                } else {
                    tagViewHolder.titleText.setTextColor(this.context.getColor(R.color.textNewsCommunity));
                    tagViewHolder.card.setCardBackgroundColor(Color.parseColor("#F7F4FB"));
                }
                // The click listener captures this exact post rather than the position.
                tagViewHolder.itemView.setOnClickListener(new ClickRouter(this, shequPost, 20));
                return;
            default:
                TextCardHolder textCardHolder = (TextCardHolder) baseViewHolder;
                RequestManager requestManager = Glide.with(this.context);
                ArrayList list = this.items;
                // The forecast icon path is the weather image name appended to a fixed base
                // address.
                requestManager.load("https://cdn.app.example/upload/weather/" + ((WeatherFifteenDayBean) list.get(i)).getWeather_img()).into(textCardHolder.avatarImage);
                // Builds "min/max" and then appends the character with code point 8451, so a
                // minimum of 12 and a maximum of 20 read as 12/20 followed by that symbol.
                textCardHolder.subtitleText.setText(((WeatherFifteenDayBean) list.get(i)).getTemperature_min() + "/" + ((WeatherFifteenDayBean) list.get(i)).getTemperature_max() + (char) 8451);
                textCardHolder.titleText.setText(((WeatherFifteenDayBean) list.get(i)).getWeather());
                textCardHolder.actionText.setText(((WeatherFifteenDayBean) list.get(i)).getTime());
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.viewType) {
            case 0:
                // With a null parent the inflated root loses its layout parameters, so they are
                // set right after.
                View view = ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).inflate(R.layout.item_shequ_plate2, (ViewGroup) null);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new TagViewHolder(view);
            default:
                View forecastView = ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).inflate(R.layout.item_zaina_forecast, (ViewGroup) null);
                forecastView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new TextCardHolder(forecastView);
        }
    }
}
