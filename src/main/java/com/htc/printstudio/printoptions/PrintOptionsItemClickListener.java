/*
 * Turns a throttled row tap into PrintOptionsFragment.launchEditor with the adapter's product at
 * that position. Taps are skipped while the fragment lacks an adapter or host callbacks, such as
 * after onDetach.
 */
package com.htc.printstudio.printoptions;

import android.view.View;

import com.htc.printstudio.datamodel.template.Template;
import com.htc.printstudio.listener.ThrottledItemClickListener;

class PrintOptionsItemClickListener extends ThrottledItemClickListener {
   final PrintOptionsFragment fragment;
   
   PrintOptionsItemClickListener(PrintOptionsFragment f) {
      fragment = f;
   }
   
   @Override
   public void onSingleItemClick(View view, int position) {
      if ((fragment.adapter != null) && (fragment.callbacks != null)) {
         Template template = fragment.adapter.getProduct(position);
         fragment.launchEditor(template);
      }
   }
}
