/*
 * Callback contract whose invoke takes one object and returns an object.
 */
package app.callback2;

import base.Callback;

public interface Consumer2 extends Callback {
  Object invoke(Object arg);
  }
