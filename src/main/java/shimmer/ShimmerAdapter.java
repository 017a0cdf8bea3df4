/*
 * Fills a RecyclerView with itemCount placeholder rows. Each row is the layoutId layout wrapped in
 * a ShimmerLayout. onCreateViewHolder reads the public fields once per holder, so they must be set
 * before rows are created. onBindViewHolder only starts the animation.
 */
package shimmer;


import androidx.recyclerview.widget.RecyclerView;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galderix.kit.R;

import io.supercharge.shimmerlayout.ShimmerLayout;


public final class ShimmerAdapter extends RecyclerView.Adapter {

   /**
    * Layout resource inflated inside each ShimmerLayout as the placeholder content.
    */
   public int layoutId;
   public int color;
   public int angle;
   public int duration;
   public boolean reversed;
   public int itemCount;
   public Drawable background;

   // empty Constructor
   public ShimmerAdapter() {
   }

   @Override
   public final int getItemCount() {
      return itemCount;
   }


   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ShimmerViewHolder shimmerViewHolder = (ShimmerViewHolder) holder;
      // No data is bound, since rows are placeholders. Binding only starts the shimmer again,
      // which also covers recycled holders.
      shimmerViewHolder.shimmerLayout.startShimmerAnimation();

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());

      // inflate the main view of shimmer
      View rootView = inflater.inflate(R.layout.view_shimmer, parent, false);

      ShimmerViewHolder viewHolder = new ShimmerViewHolder(rootView);

      // The cast depends on the root of view_shimmer being a ShimmerLayout.
      ShimmerLayout shimmerLayout = (ShimmerLayout) rootView;
      viewHolder.shimmerLayout = shimmerLayout;

      // inflate the layout in shimmer layout
      inflater.inflate(layoutId, shimmerLayout, true);
      shimmerLayout.setShimmerColor(color);
      shimmerLayout.setShimmerAngle(angle);
      // A null background keeps whatever the inflated layout already had.
      if (background != null) {
         shimmerLayout.setBackground(background);
      }
      shimmerLayout.setShimmerAnimationDuration(duration);
      shimmerLayout.setAnimationReversed(reversed);

      return viewHolder;
   }
}
