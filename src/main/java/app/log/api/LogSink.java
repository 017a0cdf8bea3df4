/*
 * Adds no members, so any LogSink is exactly a LogWriter.
 */
package app.log.api;

import app.logging.LogWriter;

public interface LogSink extends LogWriter {
}
