/*
 * The three shapes a shimmer list can take: a vertical list, a horizontal list or a grid.
 */
package shimmer;

public enum ShimmerLayoutType {
   LINEAR_VERTICAL,
   LINEAR_HORIZONTAL,
   GRID
}
