/*
 * Checked exception that can carry a message, a wrapped cause, or neither.
 */
package barcode.hints;

public final class EncodeException extends Exception {

    public EncodeException() {}

    public EncodeException(Throwable cause) {
        super(cause);
    }

    public EncodeException(String message) {
        super(message);
    }

}
