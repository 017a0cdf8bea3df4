/*
 * Interface for objects that expose a text description and an enabled flag.
 */
package app.core;

public interface Descriptor {
    String getDescription();

    boolean isEnabled();
}
