/*
 * Marker callback type declaring nothing beyond what Callback already provides.
 */
package app.callback2;

import base.Callback;

public interface Event extends Callback {
  }
