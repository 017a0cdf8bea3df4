/*
 * Shows community posts as a ranked list. Each row gets its one-based rank, a special colour for
 * the top three, the post text, a like count and a rounded gradient background. The list starts
 * empty and is filled by outside code through the public posts field. Colours and corner radii are
 * computed once in the constructor and reused on every bind.
 */
package com.galderix.kit.adapter;

import app.adapter.ClickRouter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.ui.SearchActivity;
import com.galderix.kit.ui.SearchCallbacks;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;

public final class ShequPostRankAdapter extends RecyclerView.Adapter {

    /**
     * Never replaced, only changed in place; as with any RecyclerView adapter, callers notify it
     * after editing the list.
     */
    public final ArrayList posts = new ArrayList();
    public final LayoutInflater inflater;
    public final SearchCallbacks listener;
    public final int[] topBackgroundColors;
    public final int[] restBackgroundColors;
    public final float[] cornerRadii;
    public final int firstRankColor;
    public final int secondRankColor;
    public final int thirdRankColor;
    public final int normalRankColor;

    public ShequPostRankAdapter(SearchActivity context, SearchCallbacks listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        int topColor = context.getColor(R.color.bg_empty);
        // The top three rows run left to right from 50% to 3% opacity of bg_empty.
        this.topBackgroundColors = new int[] {
                AppUtils.withAlpha(0.5f, topColor),
                AppUtils.withAlpha(0.03f, topColor)
        };
        this.restBackgroundColors = new int[] {
                context.getColor(R.color.bg_dark),
                AppUtils.withAlpha(0f, context.getColor(R.color.transparent))
        };
        float radius = AppUtils.dpToPx(context, 10f);
        // Eight values, an x/y pair for each corner and all 10 dp, the form GradientDrawable takes
        // for per-corner radii.
        this.cornerRadii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        this.firstRankColor = Color.parseColor("#ffd700");
        this.secondRankColor = Color.parseColor("#c0c0c0");
        this.thirdRankColor = Color.parseColor("#b87333");
        this.normalRankColor = context.getColor(R.color.text_primary);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.feedback_hot_item, parent, false);
        return new RankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankViewHolder viewHolder = (RankViewHolder) holder;
        ShequPost post = (ShequPost) posts.get(position);
        // Ranks are one-based, so position 0 is rank 1 and gets firstRankColor.
        int rank = position + 1;

        viewHolder.rankText.setText(String.valueOf(rank));
        int rankColor;
        if (rank == 1) {
            rankColor = firstRankColor;
        } else if (rank == 2) {
            rankColor = secondRankColor;
        } else if (rank == 3) {
            rankColor = thirdRankColor;
        } else {
            rankColor = normalRankColor;
        }
        viewHolder.rankText.setTextColor(rankColor);
        viewHolder.rankText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        viewHolder.contentText.setText(post.getContent());
        Integer likeCount = post.getWeekLike();
        // Uses the weekly like count first, then total likes, then 0; with weekLike null and like
        // 12 the text is formatCount(12).
        viewHolder.likeText.setText(AppUtils.formatCount(likeCount != null ? likeCount : (post.getLike() == null ? 0 : post.getLike())));

        // position < 3 matches ranks 1 to 3 above.
        int[] colors = position < 3 ? topBackgroundColors : restBackgroundColors;
        AppUtils.setGradientBackground(viewHolder.container, GradientDrawable.Orientation.LEFT_RIGHT, colors, cornerRadii);
        // A new router is made on each bind and receives the holder rather than the position, with
        // code 26.
        viewHolder.itemView.setOnClickListener(new ClickRouter(this, viewHolder, 26));
    }
}
