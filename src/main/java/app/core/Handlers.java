/*
 * Holds one shared ConfigFetchListener, built with argument 4 when the class loads.
 */
package app.core;

public abstract class Handlers {
    public static final ConfigFetchListener handler = new ConfigFetchListener(4);
}
