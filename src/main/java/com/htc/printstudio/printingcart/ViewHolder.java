/*
 * Holds the row views CartAdapter finds once per inflated row; it is stored as the row's tag so
 * recycled rows skip the lookups, and it keeps its adapter.
 */
package com.htc.printstudio.printingcart;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcDeleteButton;

public class ViewHolder
{
    ImageView preview;
    TextView title;
    TextView color;
    TextView price;
    TextView qty;
    LinearLayout deleteLayout;
    HtcDeleteButton deleteButton;
    final CartAdapter adapter;
    
    public ViewHolder(CartAdapter adapter)
    {
        this.adapter = adapter;
    }
}
