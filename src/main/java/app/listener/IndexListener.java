/*
 * Callback interface told the new index whenever it changes.
 */
package app.listener;

public interface IndexListener {
    void onIndexChanged(int index);
}
