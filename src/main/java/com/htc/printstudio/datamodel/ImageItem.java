/*
 * Describes one image the user can pick for printing, found either by a media id or by a content
 * URI. Its bitmap comes from a full decode of the content URI when one exists, and otherwise from
 * a thumbnail looked up by id. A per-page reference count records whether the image is placed on a
 * page. Identity rests on URIs: setUri keeps the old value in previousUri, so equals still matches
 * an item after its URI has changed.
 */
package com.htc.printstudio.datamodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.util.FileUtil;
import com.htc.printstudio.util.MediaInfoUtil;

import java.io.InputStream;
import java.util.HashMap;

public class ImageItem {
    /**
     * Keyed by page string. The value counts how many times the image has been added to that page
     * and is never driven below zero.
     */
    private HashMap<String, Integer> counts = new HashMap<String, Integer>();
    private long id;
    private int width;
    private int height;
    private long dateTaken;
    private String path;
    private Uri uri;
    private Uri contentUri;
    /**
     * Only the URI replaced by the most recent setUri call is kept, so after two changes the first
     * URI no longer takes part in equals.
     */
    private Uri previousUri;
    private boolean selected;
    private String mimeType;
    
    public ImageItem(Uri uri, long id, int width, int height, long dateTaken, String path, String mimeType) {
        this(uri, id, width, height, path, mimeType);
        this.dateTaken = dateTaken;
    }
    
    public ImageItem(int width, int height, String path, Uri contentUri, String mimeType) {
        this(null, -1, width, height, path, mimeType);
        this.contentUri = contentUri;
    }
    
    /**
     * A given uri wins. Otherwise a non-empty path is turned into a URI by FileUtil.pathToUri.
     * With neither, uri stays null, and equals then matches nothing.
     */
    private ImageItem(Uri uri, long id, int width, int height, String path, String mimeType) {
        if (uri != null) {
            this.uri = uri;
        } else if (uri == null && !TextUtils.isEmpty(path)) {
            this.uri = FileUtil.pathToUri(path);
        }
        this.id = id;
        this.width = width;
        this.height = height;
        this.path = path;
        this.mimeType = mimeType;
    }
    
    public long getId() {
        return id;
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public long getDateTaken() {
        return dateTaken;
    }
    
    public String getPath() {
        return path;
    }
    
    public void setPath(String path) {
        this.path = path;
    }
    
    /**
     * Everything after the last slash is returned, so "/a/b.jpg" gives "b.jpg". A path with no
     * slash gives lastIndexOf -1 and substring(0), which is the whole path. A null or empty path
     * gives null.
     */
    public String getFileName() {
        String name = null;
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf("/");
            name = path.substring(index + 1);
        }
        return name;
    }
    
    /**
     * The old URI is saved before it is overwritten, so a caller can still locate this item by the
     * URI it was known by.
     */
    public void setUri(Uri uri) {
        previousUri = this.uri;
        this.uri = uri;
    }
    
    public Uri getUri() {
        return uri;
    }
    
    public Uri getPreviousUri() {
        return previousUri;
    }
    
    /**
     * Items built with a contentUri have id -1, which is why they take the stream branch and never
     * the id-based thumbnail. A missing read permission is logged and gives null, as does a stream
     * that does not decode.
     */
    public Bitmap loadBitmap(Context context) {
        Bitmap picture = null;
        if (contentUri != null) {
            try {
                InputStream inputStream = MediaInfoUtil.openStream(context, contentUri);
                if (inputStream != null) {
                    try {
                        picture = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        // The stream is closed in finally, so it is released even if decoding
                        // throws.
                        MediaInfoUtil.closeStream(inputStream);
                    }
                }
            } catch (SecurityException e) {
                Log.e("PrintStudio", "No permission");
                e.printStackTrace();
            }
        } else {
            picture = MediaInfoUtil.getThumbnail(context, id);
        }
        return picture;
    }
    
    /**
     * The content URI is preferred because items built from one may have only a file-derived uri.
     */
    public Uri getDisplayUri() {
        Uri displayUri = this.contentUri;
        if (this.contentUri == null) {
            displayUri = this.uri;
        }
        return displayUri;
    }
 
    public boolean isSelected() {
        return selected;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public String getMimeType() {
        return mimeType;
    }
    
    public boolean isMarked(String page) {
        int count = 0;
        if (counts.containsKey(page)) {
            count = counts.get(page);
        }
        return count > 0;
    }
    
    public void incrementCount(String page) {
        int count = 0;
        if (counts.containsKey(page)) {
            count = counts.get(page);
        }
        counts.put(page, ++count);
    }
    
    /**
     * The count stops at zero, so extra decrements are harmless: incrementing twice and
     * decrementing three times leaves 0. A zero entry is still stored.
     */
    public void decrementCount(String page) {
        int count = 0;
        if (counts.containsKey(page)) {
            count = counts.get(page);
        }
        if (count > 0) {
            count--;
        }
        counts.put(page, count);
    }
    
    public void clearCounts() {
        counts.clear();
    }
    
    // Two items match if either the current or the previous URI of this item matches either URI of the other
    @Override
    public boolean equals(Object image) {
        boolean result = false;
        // An item whose uri is null never equals any item. The current uri is checked first, and
        // previousUri only when that check fails.
        if (image != null && image instanceof ImageItem && uri != null) {
            ImageItem imageItem = (ImageItem) image;
            boolean matched = uri.equals(imageItem.getUri()) || uri.equals(imageItem.getPreviousUri());
            if (matched || previousUri == null) {
                result = matched;
            } else {
                result = previousUri.equals(imageItem.getUri()) || previousUri.equals(imageItem.getPreviousUri());
            }
        }
        return result;
    }
}
