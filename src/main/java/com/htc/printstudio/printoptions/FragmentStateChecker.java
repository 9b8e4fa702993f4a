/*
 * Answers lifecycle checks for adapters and loaders by delegating to the owning
 * PrintOptionsFragment's isDetached and isVisible.
 */
package com.htc.printstudio.printoptions;

class FragmentStateChecker implements FragmentStateProvider {
   final PrintOptionsFragment fragment;
   
   FragmentStateChecker(PrintOptionsFragment printOptionsFragment) {
      fragment = printOptionsFragment;
   }
   
   @Override
   public boolean isDetached() {
      return fragment.isDetached();
   }
   
   @Override
   public boolean isVisible() {
      return fragment.isVisible();
   }
}
