/*
 * Receives media change notifications; PhotoGridAdapter implements it for its observer.
 */
package com.htc.printstudio.editpage;

import android.net.Uri;

interface MediaChangeListener 
{
    void onMediaChanged(boolean selfChange, Uri uri);
}
