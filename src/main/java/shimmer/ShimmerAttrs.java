/*
 * A static array of the shimmer demo attribute ids, kept in one fixed order so that each position
 * names one attribute.
 */
package shimmer;

import com.galderix.kit.R;

public abstract class ShimmerAttrs {
   public static final int[] shimmerAttrIds = new int[]{
         R.attr.demo,
         R.attr.shimmer_demo_angle,
         R.attr.shimmer_demo_child_count,
         R.attr.shimmer_demo_grid_child_count,
         R.attr.shimmer_demo_layout,
         R.attr.shimmer_demo_layout_manager_type,
         R.attr.shimmer_demo_reverse_animation,
         R.attr.shimmer_demo_shimmer_animation_duration,
         R.attr.shimmer_demo_shimmer_color
   };

}
