/*
 * Declares an unchecked exception type that adds no members to RuntimeException.
 */
package app.click;

public final class NotifyRuntimeException extends RuntimeException {
}
