/*
 * Shared static constants: a zero-length, unmodifiable CaptureCallback array and a single
 * MessageDispatcher built with argument 1.
 */
package app.defaults;

import capture.CaptureCallback;
import app.core.MessageDispatcher;

public abstract class Defaults {
    public static final CaptureCallback[] emptyArray = new CaptureCallback[0];
    public static final MessageDispatcher defaultCounter = new MessageDispatcher(1);
}
