/*
 * Callback that receives the new checked state whenever it changes.
 */
package app.click;

public interface CheckChangeListener {
    void onCheckedChanged(boolean isChecked);
}
