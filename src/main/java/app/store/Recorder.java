/*
 * Sink that takes tagged Serializable data, with flush to push out what has been recorded.
 */
package app.store;

import java.io.Serializable;

public interface Recorder {
   void record(int tag, Serializable data);

   void flush();
}
