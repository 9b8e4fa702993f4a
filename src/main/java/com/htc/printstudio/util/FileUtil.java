/*
 * Static helpers for copying streams, writing bitmaps, deleting folder trees, converting between
 * paths and file Uris, and reading assets. The int-returning writers use 0 for success and -1 for
 * failure and log instead of throwing, except the two bitmap savers, which let IOException reach
 * the caller. saveStream sends raw copies to copyStreamToFile and JPEG re-encoding to saveBitmap,
 * which feeds saveBitmapToFile; both paths close the input stream before returning.
 * SecurityException is caught and logged throughout.
 */
package com.htc.printstudio.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Deletes depth-first: each child is removed recursively before its folder, because
     * File.delete fails on a non-empty directory. A non-directory path is deleted directly, and an
     * empty or null path is only logged.
     */
    public static void removeFolder(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            Log.w("PrintStudio", "[deleted] delete folder but path is null");
            return;
        }

        try {
            File folder = new File(folderPath);
            if (folder.isDirectory()) {
                String[] children = folder.list();
                if (children != null) {
                    for (String child : children) {
                        removeFolder(new File(folderPath, child).getAbsolutePath());
                    }
                }
                folder.delete();
                Log.w("PrintStudio", "[deleted] removeFolder delete file = " + folder.getName());
            } else {
                folder.delete();
                Log.w("PrintStudio", "[deleted] removeFolder delete file = " + folder.getName());
            }
        } catch (SecurityException secExp) {
            Log.e("PrintStudio", "No permission");
            secExp.printStackTrace();
        }
    }

    /**
     * Returns 0 on success and -1 when the stream is null, the path is empty, or the write fails.
     * With toJpeg the stream is decoded to a Bitmap and recompressed as JPEG at quality 100; a
     * stream that doesn't decode gives a null bitmap, which saveBitmap turns into -1.
     */
    public static int saveStream(InputStream inputStream, String destFilePath,
                                 boolean toJpeg) {
        int returnVal = -1;

        if ((inputStream == null) || TextUtils.isEmpty(destFilePath)) {
            Log.d("PrintStudio", "[Copy] copy file fail 1, source or dest is null");
        } else if (!toJpeg) {
            // copyStreamToFile closes the stream itself
            returnVal = copyStreamToFile(inputStream, destFilePath);
        } else {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                returnVal = saveBitmap(bitmap, destFilePath, Bitmap.CompressFormat.JPEG);
            } catch (FileNotFoundException e) {
                Log.e("PrintStudio", e.getMessage());
            } catch (IOException e) {
                Log.e("PrintStudio", e.getMessage());
            } catch (SecurityException secExp) {
                Log.e("PrintStudio", "No permission");
                secExp.printStackTrace();
            } finally {
                // Closes the stream on every outcome of the JPEG path, as copyStreamToFile does
                // for the raw path.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return returnVal;
    }

    public static int copyStreamToFile(InputStream from, String toPath) {
        int returnVal = -1;

        if (from == null || TextUtils.isEmpty(toPath)) {
            Log.d("PrintStudio", "[Copy] copy file fail 2, source or dest is null");
        } else {
            try {
                File toFile = new File(toPath);
                OutputStream toStream = new FileOutputStream(toFile);
                try {
                    // Copies in 204800-byte chunks until read returns no more bytes; returnVal
                    // becomes 0 only after the last chunk is written.
                    byte[] buffer = new byte[204800];
                    int r;
                    while((r = from.read(buffer)) > 0) {
                        toStream.write(buffer, 0, r);
                    }
                    returnVal = 0;
                } finally {
                    toStream.close();
                }
            } catch (FileNotFoundException e) {
                Log.e("PrintStudio", e.getMessage());
            } catch (IOException e) {
                Log.e("PrintStudio", e.getMessage());
            } catch (SecurityException secExp) {
                Log.e("PrintStudio", "No permission");
                secExp.printStackTrace();
            } finally {
                try {
                    from.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return returnVal;
    }

    /**
     * Save Bitmap into file
     * @throws IOException
     */
    public static int saveBitmap(Bitmap bitmap, String toPath, Bitmap.CompressFormat format)
            throws IOException {
        // Returns -1 without touching disk for an empty path or a null bitmap; otherwise wraps the
        // path in a File and returns saveBitmapToFile's result.
        int returnVal = -1;

        if (TextUtils.isEmpty(toPath) || (bitmap == null)) {
            return returnVal;
        }

        returnVal = saveBitmapToFile(bitmap, new File(toPath), format);

        return returnVal;
    }

    /**
     * Creates missing parent directories, then compresses at quality 100 in the given format; 0
     * means compress reported success. The bitmap is recycled after compressing whether or not
     * that succeeded, so callers must not draw it afterwards. An IOException from opening or
     * closing the file goes to the caller.
     */
    public static int saveBitmapToFile(Bitmap bitmap, File destFile,
            Bitmap.CompressFormat format) throws IOException {
        int returnVal = -1;

        if (bitmap == null || destFile == null) {
            Log.d("PrintStudio", "[Bitmap] write Bitmap fail, bitmap or dest is null");
        } else {
            try {
                if (!destFile.getParentFile().exists()) {
                    destFile.getParentFile().mkdirs();
                }

                OutputStream toStream = new FileOutputStream(destFile);
                try {
                    if (bitmap.compress(format, 100, toStream)) {
                        returnVal = 0;
                    }

                    bitmap.recycle();
                } finally {
                    toStream.close();
                }
            } catch (SecurityException secExp) {
                Log.e("PrintStudio", "No permission");
                secExp.printStackTrace();
            }
        }

        return returnVal;
    }

    public static String fileUriToPath(String fileUri) {
        if (!TextUtils.isEmpty(fileUri) && fileUri.startsWith("file")) {
            String strFilePath = fileUri.substring(7);

            return strFilePath;
        } else {
            return null;
        }
    }

    public static Uri pathToUri(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return Uri.parse(buildFileUriString(filePath));
        } else {
            return null;
        }
    }

    public static String buildFileUriString(String filePath) {
        return "file://" + filePath;
    }

    /**
     * Ensure that a directory exists
     * @param path Directory path
     * @return true if directory exists
     */
    public static boolean ensureDirectory(String path) {
        // Creates any missing parent directories along with the last one; returns false only when
        // the path was absent and mkdirs failed.
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.e("PrintStudio", "Cannot create:" + dir.getAbsolutePath());
                    return false;
                }
            }
        } catch (SecurityException secExp) {
            Log.e("PrintStudio", "No permission");
            secExp.printStackTrace();
        }
        return true;
    }

    /**
     * Reads the whole asset in one read sized by available() and decodes it with the platform
     * default charset. Returns null when the context or name is missing or when opening or reading
     * fails; once the stream is open, it is closed in every case.
     */
    public static String readAssetFile(Context context, String assetFileName) {
        if (context == null || TextUtils.isEmpty(assetFileName)) {
            return null;
        }
        InputStream fileInputStream = null;
        String content = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            fileInputStream = assetManager.open(assetFileName);

            int length = fileInputStream.available();
            byte[] buffer = new byte[length];
            fileInputStream.read(buffer);

            content = new String(buffer);
        } catch (IOException ioExp) {
            ioExp.printStackTrace();
            Log.e("PrintStudio", "Load asset file content fail");
        } catch (SecurityException secExp) {
            Log.e("PrintStudio", "No permission");
            secExp.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
