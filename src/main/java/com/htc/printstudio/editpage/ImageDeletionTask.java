/*
 * Finds content-scheme images in a PhotoGridAdapter that have vanished from the external media
 * store, and marks them. While holding the adapter's shared lock, it copies the image list and
 * sorts the copy by ascending id. It then queries the store for ids in the copy's min-to-max
 * range, also in ascending order, and walks the two sequences side by side. Each missing item is
 * removed from ImageCache and its path is set to "dummy". If anything changed, a PhotoTabRefresher
 * is posted to the adapter's handler to invalidate the grid.
 */
package com.htc.printstudio.editpage;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import com.htc.printstudio.datamodel.ImageItem;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ImageDeletionTask implements Runnable {

    /**
     * Adapter whose context, image list, handler and lock this task reads; PhotoTabRefresher
     * reaches the adapter through this field.
     */
    final PhotoGridAdapter photoHolder;

    ImageDeletionTask (PhotoGridAdapter holder) {
        this.photoHolder = holder;
    }

    @Override
    public void run () {
        // The whole scan runs under the adapter's lock, so code that syncs on the same lock cannot
        // change the list or paths midway.
        synchronized (PhotoGridAdapter.lock) {
            Context tempContext = null;
            // With no context reference, or a cleared one, the task ends without querying.
            if (photoHolder.contextRef != null) {
                tempContext = photoHolder.contextRef.get();
            }
            if (tempContext != null) {
                Cursor cursor = null;
                ContentProviderClient mediaProvider = null;
                boolean hasBeenChanged = false;
                // An empty list ends the task here, which also keeps get(0) below from running on
                // an empty copy.
                if (photoHolder.images == null || photoHolder.images.size() <= 0) {
                    return;
                }
                // Sorting a copy leaves the adapter's list order alone, but the items are the same
                // objects, so setPath shows up in the adapter.
                List<ImageItem> tempImages = new ArrayList<ImageItem>(photoHolder.images);
                Collections.sort(tempImages, new PhotoDateComparator(this));
                // After the ascending sort, the first and last ids bound the query; for example,
                // items with ids 40, 12 and 25 give the range 12 to 25.
                long minId = tempImages.get(0).getId();
                long maxId = tempImages.get(tempImages.size() - 1).getId();
                Uri mediaUri = Images.Media.EXTERNAL_CONTENT_URI;
                // The client is released in the finally block; a null client means there is no
                // provider, and the task returns.
                mediaProvider = tempContext.getContentResolver()
                    .acquireUnstableContentProviderClient(mediaUri);
                if (mediaProvider != null) {
                    try {
                        // Rows come back sorted by _ID ascending, which the side-by-side walk
                        // below depends on.
                        cursor = mediaProvider.query(mediaUri, new String[] {
                            Media._ID, Media.DATA}, Media._ID + " >= ? AND "
                            + Media._ID + " <= ?", new String[] { String.valueOf(minId),
                            String.valueOf(maxId)}, Media._ID + " ASC");
                        // An empty result marks every content item as deleted.
                        if (cursor != null) {
                            // Position in the sorted copy of the next item not yet matched to a
                            // row.
                            int index = 0;
                            ImageCache cache = ImageCache.getInstance();
                            // Walk the sorted items alongside the cursor rows; an item whose id
                            // is passed by the cursor no longer exists in the media store.
                            while (cursor.moveToNext()) {
                                // Example: items 12, 25, 40 and rows 12, 40. Row 12 matches item
                                // 12. Row 40 passes item 25, which is marked deleted, and then
                                // matches item 40.
                                long rowId = cursor.getLong(0);
                                String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                                while (index < tempImages.size()) {
                                    ImageItem item = tempImages.get(index);
                                    long id = item.getId();
                                    Uri uri = item.getUri();
                                    // A null uri counts as content here; items with any other
                                    // scheme are only stepped past by the index++ below and are
                                    // never marked.
                                    if (uri == null || uri.getScheme().equals("content")) {
                                        if (rowId == id) {
                                            index++;
                                            break;
                                        }
                                        // The row has already passed this id, so the store has no
                                        // row for it.
                                        if (rowId > id) {
                                            cache.remove(item.getPath());
                                            hasBeenChanged = true;
                                            item.setPath("dummy");
                                            index++;
                                            if (AppConfig.debugLog) {
                                                Log.d("PrintStudio", "Image has beed deleted: "
                                                    + "Path: " + path);
                                            }
                                            continue;
                                        }
                                        // The row id is below this item's id, so the row is not in
                                        // the list; keep the item and read the next row.
                                        break;
                                    }
                                    index++;
                                }
                                // Stop reading rows once every item has been placed.
                                if (index >= tempImages.size()) {
                                    break;
                                }
                            }

                            // Content items left after the last cursor row were deleted as well.
                            if (index < tempImages.size()) {
                                while (index < tempImages.size()) {
                                    ImageItem item = tempImages.get(index);
                                    Uri uri = item.getUri();
                                    if (uri != null) {
                                        if (uri.getScheme().equals("content")) {
                                            String path = item.getPath();
                                            cache.remove(path);
                                            hasBeenChanged = true;
                                            item.setPath("dummy");
                                            if (AppConfig.debugLog) {
                                                Log.d("PrintStudio", "Image has beed deleted: "
                                                    + "Path: " + path);
                                            }
                                        }
                                    }
                                    index++;
                                }
                            }
                        }
                    } catch (RemoteException e) {
                        // A remote failure only prints the trace; items marked before it still
                        // trigger the refresh in the finally block.
                        e.printStackTrace();
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                        if (mediaProvider != null) {
                            mediaProvider.release();
                        }
                        // The refresh is posted to the handler, so the adapter is invalidated on
                        // the handler's thread rather than on the thread running this task.
                        if (hasBeenChanged && photoHolder.handler != null) {
                            Log.d("PrintStudio", "Image has beed deleted, update photo tab");
                            photoHolder.handler.post(new PhotoTabRefresher(this));
                        }
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }
}
