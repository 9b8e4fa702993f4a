/*
 * Deletes the selected cart products when clicked. It scans every adapter position, collects each
 * selected Product while clearing that position from the selection, hands the list to the
 * callback's removeProduct and then pops the back stack. Nothing happens when the adapter is null
 * or nothing is selected.
 */
package com.htc.printstudio.printingcart;

import android.view.View;

import com.htc.printstudio.datamodel.Product;

import java.util.ArrayList;

class DeleteButtonListener implements View.OnClickListener
{
    final PrintingCartDeleteFragment fragment;

    DeleteButtonListener(PrintingCartDeleteFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
        if(fragment.adapter != null)
        {
            ArrayList<Product> deleteList = new ArrayList<Product>();
            for(int i = 0; i < fragment.adapter.getCount(); i++)
            {
                if((fragment.callback != null) && (fragment.callback.containsSeleted(i)))
                {
                    deleteList.add((Product)fragment.adapter.getItem(i));
                    fragment.callback.removeSeleted(i);
                }
            }
            if(deleteList != null && deleteList.size() > 0)
            {
                if(fragment.callback != null)
                    fragment.callback.removeProduct(deleteList);
                // Popping returns to the screen that pushed this one onto the back stack; this
                // happens only after at least one product was handed over.
                fragment.getFragmentManager().popBackStack();
            }
        }
    }
}
