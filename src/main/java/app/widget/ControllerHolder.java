/*
 * Holds one InsetsController in a final public field set once at construction.
 */
package app.widget;

public final class ControllerHolder {
    public final InsetsController controller;

    public ControllerHolder(InsetsController controller) {
        this.controller = controller;
    }
}
