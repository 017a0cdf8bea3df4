/*
 * Lets an auto-scrolling list ask its adapter to jump back to the middle.
 */
package app.click;

public interface AutoScrollAdapter {
    int getRealItemCount();
    void resetToMiddle();
    void onItemsUpdated();
}
