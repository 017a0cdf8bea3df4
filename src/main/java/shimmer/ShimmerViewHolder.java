/*
 * Holds one shimmer placeholder row. ShimmerAdapter sets shimmerLayout right after construction
 * and starts its animation on bind.
 */
package shimmer;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import io.supercharge.shimmerlayout.ShimmerLayout;


public final class ShimmerViewHolder extends RecyclerView.ViewHolder {

   public ShimmerLayout shimmerLayout;

   public ShimmerViewHolder(View itemView) {
      super(itemView);
   }
}
