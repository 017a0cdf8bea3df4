/*
 * Declares a no-argument, no-result action that implementers run through invoke().
 */
package com.galderix.kit.adapter;

public interface Callback {

  public abstract void invoke();
}
