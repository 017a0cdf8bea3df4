/*
 * Declares a member-less interface that types can implement purely as a marker.
 */
package app.click;

public interface EmptyMarker {
}
