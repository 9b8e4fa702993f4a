/*
 * Handles taps on the photo grid. The trailing cell launches the picker with request code 1, which
 * onActivityResult matches. Any other cell passes its ImageItem to the panel.
 */
package com.htc.printstudio.editpage;

import android.view.View;

import com.htc.printstudio.datamodel.ImageItem;
import com.htc.printstudio.listener.ThrottledItemClickListener;

class PhotoItemClickListener extends ThrottledItemClickListener 
{
    final PhotoPickerFragment fragment;
    
    PhotoItemClickListener(PhotoPickerFragment fmt) 
    {
        super();
        fragment = fmt;
    }
    
    @Override
    public void onSingleItemClick(View view, int position) 
    {
        if (fragment.adapter != null) 
        {
            ImageItem image = null;
            
            // trigger picker while click the add picture item
            boolean needLaunchPicker = position == fragment.adapter.getCount()-1;
            if (needLaunchPicker) 
            {
                fragment.launchPicker(1);
            } 
            else 
            {
                image = fragment.adapter.getImage(position);
            }

            // The panel is notified for the add cell too, with a null image, after the picker is
            // launched.
            if (fragment.panel != null) 
            {
                fragment.panel.onImagePicked(image);
            }
        }
    }
}
