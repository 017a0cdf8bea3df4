/*
 * Checked exception built from either a message or a wrapped throwable.
 */
package app.core;

public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable e) {
        super(e);
    }
}
