/*
 * Passes content-change notifications, delivered through the given handler, on to a
 * MediaChangeListener. When the listener is null, the callback stays null and every change is
 * ignored.
 */
package com.htc.printstudio.editpage;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class ContentChangeObserver extends ContentObserver {

    private MediaChangeListener callback;

    public ContentChangeObserver (Handler handler, MediaChangeListener listener) {
        super(handler);
        if (listener != null) {
            callback = listener;
        }

    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (callback != null) {
            callback.onMediaChanged(selfChange, uri);
        }
    }
}
