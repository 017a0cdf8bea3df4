/*
 * Turns a throwable into its stack-trace text. It wraps the throwable in a StackTraceNode and
 * passes that node, with StackTraceFormatter's shared settings, to format.
 */
package app.stacktrace;

import com.xiaomi.push.service.F0;

import app.stacktrace.internal.StackTraceNode;
import app.stacktrace.internal.StackTraceFormatter;

import java.util.Collections;
import java.util.IdentityHashMap;

public abstract class StackTraces {
  public static final int DEFAULT_DEPTH = 0;

  static {
    // Runs once, when this class is first loaded, so the frame formatter is set before any
    // stackTraceToString call.
    StackTraceFormatter.frameFormatter = new F0(25);
  }

  /** Renders a throwable's stack trace as a string. */
  public static String stackTraceToString(Throwable throwable) {
    // Identity set guards against cycles in the cause chain.
    StackTraceNode node = new StackTraceNode(throwable, Collections.newSetFromMap(new IdentityHashMap<>()));
    boolean showCommonFrames = StackTraceFormatter.showCommonFrames;
    // Passes an empty starting string and two false flags, next to the formatter's static
    // settings.
    return StackTraceFormatter.format(
        node,
        "",
        false,
        false,
        StackTraceFormatter.lineSeparator,
        StackTraceFormatter.indent,
        StackTraceFormatter.causePrefix,
        showCommonFrames,
        StackTraceFormatter.suppressedPrefix);
  }
}
