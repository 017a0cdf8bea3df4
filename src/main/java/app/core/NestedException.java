/*
 * Exception that keeps an optional nested exception in its own field and adds that exception to
 * toString and to every printStackTrace form.
 */
package app.core;

import java.io.PrintStream;
import java.io.PrintWriter;

public final class NestedException extends Exception {
    /**
     * Kept apart from Throwable's own cause, so getCause() does not return it.
     */
    public Exception cause;

    /**
     * The int argument is ignored, and cause stays null.
     */
    public NestedException(String str, int i) {
        super(str);
    }

    @Override // java.lang.Throwable
    public final String getMessage() {
        return super.getMessage();
    }

    @Override // java.lang.Throwable
    public final void printStackTrace() {
        printStackTrace(System.err);
    }

    @Override // java.lang.Throwable
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        String message = super.getMessage();
        if (message != null) {
            sb.append(message).append(": ");
        }
        Throwable th = this.cause;
        if (th != null) {
            sb.append("\n  -- caused by: ").append(th);
        }
        return sb.toString();
    }

    public NestedException(String str) {
        super(str);
        this.cause = null;
    }

    /**
     * No message is passed to the superclass, so getMessage() returns null and toString shows only
     * the cause.
     */
    public NestedException(Exception exc) {
        this.cause = exc;
    }

    @Override // java.lang.Throwable
    public final void printStackTrace(PrintStream ps) {
        // The superclass header line uses toString, so the cause summary appears there before the
        // nested trace that follows.
        super.printStackTrace(ps);
        if (this.cause != null) {
            ps.println("Nested Exception: ");
            this.cause.printStackTrace(ps);
        }
    }

    @Override // java.lang.Throwable
    public final void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        if (this.cause != null) {
            pw.println("Nested Exception: ");
            this.cause.printStackTrace(pw);
        }
    }
}
