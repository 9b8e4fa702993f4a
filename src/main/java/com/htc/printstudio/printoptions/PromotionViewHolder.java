/*
 * Caches the promotion row's background layout, icon, title, content and expiry text for reuse by
 * getView.
 */
package com.htc.printstudio.printoptions;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PromotionViewHolder
{
    final PrintOptionsAdapter adapter;
    PromotionViewHolder(PrintOptionsAdapter adapter)
    {
        this.adapter = adapter;
    }
    LinearLayout layout;
    ImageView image;
    TextView title;
    TextView content;
    TextView expireDay;
}
