/*
 * Handles taps on the layout grid. A tap on a different layout tells the panel that layout's id,
 * then moves the adapter's selection and redraws the grid.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.view.View;

import com.htc.printstudio.listener.ThrottledItemClickListener;

class LayoutItemClickListener extends ThrottledItemClickListener 
{
    final LayoutPickerFragment fragment;
    
    LayoutItemClickListener(LayoutPickerFragment fmt) 
    {
        super();
        fragment = fmt;
    }
    
    @Override
    public void onSingleItemClick(View view, int position) 
    {
        // set the position in the adapter and reload views
        Activity activity = fragment.getActivity();
        if (fragment.adapter != null && activity != null) 
        {
            int selectIndex = fragment.adapter.getSelectedIndex();
            // Taps on the already selected cell are ignored, as are taps when no panel was found
            // or no layouts are set.
            if ((selectIndex != position) && (fragment.panel != null) && (fragment.adapter.getLayout(position)!=null)) 
            {
                fragment.panel.onLayoutPicked(fragment.adapter.getLayout(position).getId());
                fragment.adapter.setSelectedIndex(position);
                fragment.adapter.notifyDataSetInvalidated();
            }
        }
    }
}
