/*
 * Supplies the rows of an auto-complete drop-down from a list of strings. Each row is inflated
 * from one layout, shows its string as the primary text of an HtcListItem2LineText, and hides that
 * item's second line.
 */
package com.htc.printstudio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.printstudio.R;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;

    public AutoCompleteAdapter(Context context, ArrayList<String> arrayString) {
        // Resource id 0 is passed because getView inflates its own row layout and never uses the
        // base adapter's.
        super(context, 0, arrayString);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_htcautocompletetextview_item_layout,
                    parent, false);
        }

        if (convertView != null) {
            HtcListItem2LineText textView = (HtcListItem2LineText) convertView
                    .findViewById(R.id.text);
            if (textView != null) {
                textView.setPrimaryText(this.getItem(position));
                textView.setSecondaryTextVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
