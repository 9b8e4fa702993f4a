/*
 * Second half of setting a block image, posted to the fragment's handler by SetBlockImageRunnable.
 * It adds the stored image Uri and crop rectangle to the current page layout, then refreshes the
 * photo picker. It skips all of this once the activity is gone or finishing, or when there is no
 * page layout.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.net.Uri;

class PostBlockImageRunnable implements Runnable
{

    PostBlockImageRunnable (SetBlockImageRunnable owner, Uri uri2)
    {
        this.owner = owner;
        this.uri = uri2;
    }

    @Override
    public void run ()
    {
        Activity activity = owner.owner.getActivity();
        if (activity != null && !activity.isFinishing())
        {
            if (owner.owner.currentPageLayout != null)
            {
                owner.owner.currentPageLayout.addImageFromUri(uri, owner.rect);
                PhotoPickerCallbacks callbacks = owner.owner.findPhotoPickerFragment();
                if (callbacks != null)
                    callbacks.refresh();
            }
        }

    }

    final SetBlockImageRunnable owner;
    final Uri uri;

}
