/*
 * Holds one static RefreshListener, built with argument 20, shared by every caller.
 */
package app.core;

public abstract class ConfigHolder {

    public static final RefreshListener pool = new RefreshListener(20);
    }
