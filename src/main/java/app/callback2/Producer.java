/*
 * Callback contract whose invoke takes no argument and returns an object.
 */
package app.callback2;

import base.Callback;

public interface Producer extends Callback {
  Object invoke();
  }
