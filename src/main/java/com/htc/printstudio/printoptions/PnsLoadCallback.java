/*
 * Implemented by the host activity, which is told when stored push messages are read.
 */
package com.htc.printstudio.printoptions;

public abstract interface PnsLoadCallback {
  public abstract void getPNSFromDBReady();
}
