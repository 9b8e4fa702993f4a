/*
 * Lifecycle queries consulted by background loaders and adapters before touching the UI.
 */
package com.htc.printstudio.printoptions;

public abstract interface FragmentStateProvider {
  public abstract boolean isDetached();
  
  public abstract boolean isVisible();
}
