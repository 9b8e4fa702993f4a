/*
 * Caches the child views of one layout picker cell, so a recycled cell is rebound without looking
 * its views up again. selectionLayout may be null.
 */
package com.htc.printstudio.editpage;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewHolder in Grid view
 */
class LayoutViewHolder {
    TextView nameText;
    TextView frontText;
    ImageView frontImage;
    TextView backText;
    ImageView backImage;
    LinearLayout selectionLayout;
    
    final LayoutPickerAdapter adapter;
    
    LayoutViewHolder(LayoutPickerAdapter a) {
        adapter = a;
    }
}
