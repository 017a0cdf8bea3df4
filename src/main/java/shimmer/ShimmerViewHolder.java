package shimmer;

import android.view.View;

import io.supercharge.shimmerlayout.ShimmerLayout;

import recycler.BaseViewHolder;

public final class ShimmerViewHolder extends BaseViewHolder {

   /**
    * Set by ShimmerAdapter right after construction; null until then.
    */
   public ShimmerLayout shimmerLayout;

   public ShimmerViewHolder(View itemView) {
      super(itemView);
   }
}
