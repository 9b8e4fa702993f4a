/*
 * Turns a list of image Uris into ImageItem records with id, size, date, path and MIME type.
 * queryMediaInfo first rewrites wrapped Uris through resolvePhotosUri, batches every content Uri
 * into a single MediaStore query keyed by _id, and handles file Uris one by one from EXIF tags.
 * Whenever a stored width or height is not positive, openStream and closeStream bracket a header
 * decode by ImageUtils to recover the size. createThumbnail and getThumbnail make or fetch preview
 * bitmaps, and parseExifDate converts EXIF timestamps to epoch milliseconds.
 */
package com.htc.printstudio.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.datamodel.ImageItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaInfoUtil {
    private static final String tag = MediaInfoUtil.class.getSimpleName();

    /**
     * Never returns null: null or empty input gives an empty list. Results are not in input order:
     * all rows from the content query come first, in cursor order, then the file Uris in list
     * order. Uris with other schemes, null Uris, and content Uris without a last segment are
     * logged and dropped, and an id listed twice yields one row because the query uses IN.
     */
    public static List<ImageItem> queryMediaInfo(Context context, List<Uri> uriList) {
        List<ImageItem> itemList = new ArrayList<ImageItem>();

        if (context == null || uriList == null || uriList.size() <= 0) {
            return itemList;
        }

        final long begin = System.currentTimeMillis();

        final List<Uri> fileUriList = new ArrayList<Uri>();
        final List<String> idArgs = new ArrayList<String>();
        StringBuilder queryFilter = new StringBuilder();
        queryFilter.append(MediaStore.MediaColumns._ID);
        queryFilter.append(" in (");
        // Counts the placeholders added; the query runs only when this is positive, so a list
        // holding only file Uris never touches the provider.
        int idValidCount = 0;

        // Split out content/file media Uri
        for (Uri uri : uriList) {
            if (uri != null) {
                uri = resolvePhotosUri(uri);

                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    String lastSegment = uri.getLastPathSegment();
                    if (lastSegment != null) {
                        // Each id appends one placeholder plus a comma and is bound through
                        // idArgs, which keeps the placeholders and the arguments in the same
                        // order.
                        queryFilter.append("?");
                        queryFilter.append(",");
                        idArgs.add(lastSegment);
                        idValidCount++;
                    }
                } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                    fileUriList.add(uri);
                } else {
                    Log.e("PrintStudio", "Can't handle non-content/file Uri");
                }
            } else {
                Log.e("PrintStudio", "Uri is null, can't transfer it into media info");
            }
        }

        // Query media provider to get media info
        if (idValidCount > 0) {
            // Replaces the final comma, so after two ids "_id in (?,?," becomes "_id in (?,?)".
            queryFilter.replace(queryFilter.length() - 1, queryFilter.length(), ")");
            String queryCondition = queryFilter.toString();

            Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // An unstable client turns a crash of the provider process into a RemoteException,
            // caught below, instead of taking this process down; the client is released in the
            // finally block.
            final ContentProviderClient cpClient = context.getContentResolver().acquireUnstableContentProviderClient(mediaUri);
            if (cpClient != null) {
                Cursor cursor = null;

                try {
                    cursor = cpClient.query(mediaUri,
                            new String[]{"_id", "mime_type", "width", "height", "datetaken", "_data"},
                            queryCondition, idArgs.toArray(new String[idArgs.size()]), null);
                    if (cursor != null) {
                        if (cursor.moveToFirst() && cursor.getCount() > 0) {
                            do {
                                long id = cursor.getLong(0);
                                String mimeType = cursor.getString(1);
                                int width = cursor.getInt(2);
                                int height = cursor.getInt(3);
                                long dateTaken = cursor.getLong(4);
                                // Columns 0 to 4 are read by position, so reordering the
                                // projection above would shift them; the path column is looked up
                                // by name.
                                String path = cursor.getString(cursor.getColumnIndex("_data"));

                                // Store media Uri, instead of file Uri
                                Uri imageUri = Uri.withAppendedPath(mediaUri, String.valueOf(id));

                                //handle invalid width or height
                                if ((0 >= width) || (0 >= height)) {
                                    Log.w("PrintStudio", "Retrieve media info fail from MediaProvider, width:" + width + ", height:" + height);

                                    // A zero or negative size from the provider triggers a header
                                    // decode through the content Uri. The stream is closed even if
                                    // decoding throws, and if both sources fail, the item is still
                                    // added with the bad size.
                                    InputStream inputStream = openStream(context, imageUri);
                                    if (inputStream != null) {
                                        Point size;
                                        try {
                                            size = ImageUtils.getImageSize(inputStream, null);
                                        } finally {
                                            closeStream(inputStream);
                                        }
                                        if (size != null) {
                                            width = size.x;
                                            height = size.y;

                                            Log.d("PrintStudio", "Retrieve image info by decode, width:" + width + ", height:" + height);
                                        }
                                    }

                                    if ((width <= 0) || (height <= 0)) {
                                        Log.e("PrintStudio", "Retrieve image info by decode fail");
                                    }
                                }

                                //build image item from cursor
                                ImageItem imageItem = new ImageItem(imageUri, id, width, height, dateTaken, path, mimeType);
                                itemList.add(imageItem);
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (SecurityException secExp) {
                    Log.e("PrintStudio", "No permission");
                    secExp.printStackTrace();
                } finally {
                    // Frees the cursor and the client on success and after either caught
                    // exception.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                    if (cpClient != null) {
                        cpClient.release();
                    }
                }
            }
        }

        // Get media info for every file Uri
        if (fileUriList != null && fileUriList.size() > 0) {
            for (Uri uri : fileUriList) {
                if (uri != null) {
                    String path = uri.getPath();
                    if (TextUtils.isEmpty(path)) {
                        Log.e("PrintStudio", "Retrieve Null file path from file Uri:" + uri);
                        continue;
                    }

                    int width = -1;
                    int height = -1;
                    long dateTaken = -1;

                    // File Uris take their size from the EXIF ImageWidth and ImageLength tags and
                    // their date from TAG_DATETIME; any value not found stays -1.
                    ExifInterface exif = ImageUtils.getExifInterface(path);
                    if (exif != null) {
                        width = exif.getAttributeInt("ImageWidth", -1);
                        height = exif.getAttributeInt("ImageLength", -1);

                        String strExifDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
                        if (!TextUtils.isEmpty(strExifDate)) {
                            dateTaken = parseExifDate(strExifDate);
                        }
                    }

                    // A missing or non-positive EXIF size falls back to decoding the header
                    // through the content resolver, as for content Uris.
                    if ((0 >= width) || (0 >= height)) {
                        InputStream mInputStream = openStream(context, uri);
                        Point size;
                        try {
                            size = ImageUtils.getImageSize(mInputStream, null);
                        } finally {
                            closeStream(mInputStream);
                        }
                        if (size != null) {
                            width = size.x;
                            height = size.y;
                            Log.d("PrintStudio", "Retrieve image info by decode file Uri, width:" + width + ", height:" + height);
                        }
                    }

                    // File items carry id -1 and are always labelled image/jpeg, whatever their
                    // actual format.
                    itemList.add(new ImageItem(uri, -1, width, height, dateTaken, path, "image/jpeg"));
                }
            }
        }

        // The elapsed time covers both the provider query and the per-file work.
        if (AppConfig.perfLog) {
            Log.d("PrintStudioPerf", "Total retrieve data from Media Provider, time:" + (System.currentTimeMillis() - begin));
        }

        return itemList;
    }

    /**
     * Matches the colon-separated form EXIF uses for dates; parsing uses the device's default time
     * zone.
     */
    static final SimpleDateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
    /**
     * Returns epoch milliseconds, or -1 when the string doesn't match the pattern.
     */
    private static long parseExifDate(String strExifDate) {
        long timeMill = -1;

        try {
            Date exifDate = exifDateFormat.parse(strExifDate);
            if (exifDate != null){
                timeMill =  exifDate.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeMill;
    }

    /**
     * Returns null only for an empty source or thumbnail path. The source size is read first and
     * passed with targetW and targetH to decodeScaledBitmap; a size that can't be read is recorded
     * as 0 by 0. The returned item keeps the original size and path, with the thumbnail path as a
     * file Uri, or the source path when writing the JPEG threw IOException.
     */
    public static ImageItem createThumbnail(String filePath, String thumbnailPath, int targetW,
                                            int targetH) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(thumbnailPath)) {
            return null;
        }

        Point imgSize = ImageUtils.getImageSize(filePath, null);
        if (imgSize == null) {
            imgSize = new Point(0, 0);
            Log.e("PrintStudio", "Can't get image width/height");
        }

        Bitmap thumbnailBm = ImageUtils.decodeScaledBitmap(filePath, imgSize.x, imgSize.y, targetW, targetH, null);
        String thumbnailFilePath = thumbnailPath;

        if (thumbnailBm != null) {
            try {
                FileUtil.saveBitmap(thumbnailBm, thumbnailFilePath, Bitmap.CompressFormat.JPEG);
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
                thumbnailFilePath = filePath;
            } catch (IOException e) {
                e.printStackTrace();
                thumbnailFilePath = filePath;
            } catch (SecurityException secExp) {
                Log.e("PrintStudio", "No permission");
                secExp.printStackTrace();
            } finally {
                thumbnailBm.recycle();
            }
        } else {
            Log.e("PrintStudio", "Can't generate thumbnail");
        }

        // Create into image item
        ImageItem filledItem = new ImageItem(imgSize.x, imgSize.y, filePath,
                FileUtil.pathToUri(thumbnailFilePath), "image/jpeg");
        return filledItem;
   }

    /**
     * Asks MediaStore for a MINI_KIND thumbnail of the given row; returns null for a null context,
     * a non-positive id, or a permission failure.
     */
    public static Bitmap getThumbnail(Context context, long mediaId) {
        Bitmap thumb = null;

        // query thumbnail by media provider
        if (context != null && mediaId > 0) {
            try {
                thumb = MediaStore.Images.Thumbnails.getThumbnail(context
                        .getContentResolver(), mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
            } catch (SecurityException secExp) {
                Log.e("PrintStudio", "No permission");
                secExp.printStackTrace();
            }
        }

        return thumb;
    }

    /**
     * Returns null when either argument is null or the Uri can't be opened; a non-null stream
     * belongs to the caller, who should close it with closeStream.
     */
    public static InputStream openStream(Context context, Uri uri) {
        InputStream is = null;

        if (context != null && uri != null) {
            try {
                is = context.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (SecurityException secExp) {
                Log.e("PrintStudio", "No permission");
                secExp.printStackTrace();
            }
        }

        return is;
    }

    public static void closeStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites only content Uris from that one authority; the decoded segment is parsed as a whole
     * Uri, so its own scheme decides whether queryMediaInfo treats it as content or file. Any
     * other Uri is returned unchanged.
     */
    private static Uri resolvePhotosUri(Uri uri) {
        Uri realUri = uri;

        if (uri != null) {
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                // Google Photos Uris carry the encoded original Uri in the third path segment
                if (uri.getAuthority().equals("com.google.android.apps.photos.contentprovider")) {
                    String realPath = uri.getPathSegments().get(2);
                    if (!TextUtils.isEmpty(realPath)) {
                        realPath = Uri.decode(realPath);
                        realUri = Uri.parse(realPath);
                    }
                }
            }
        }

        return realUri;
    }
}
