/*
 * Chooses each row's divider from the adapter's view type: types 0 and 1 get divider 0, every
 * other type gets 1.
 */
package com.htc.printstudio.printoptions;

import com.htc.lib1.cc.widget.IDividerController;

class PrintOptionsDividerController implements IDividerController {
   final PrintOptionsFragment fragment;
   
   PrintOptionsDividerController(PrintOptionsFragment f) {
      fragment = f;
   }
   
   @Override
   public int getDividerType(int currentItemPosition) {
      int viewType = fragment.adapter.getItemViewType(currentItemPosition);
      return ((viewType == 0) || (viewType == 1)) ? 0 : 1;
   }
}
