/*
 * Pairs a preview bitmap with a catalog id and reports its memory footprint through Sizeable.
 */
package com.htc.printstudio.bitmap;

import android.graphics.Bitmap;

import com.htc.printstudio.util.Sizeable;

public class PreviewImage implements Sizeable {
    private Bitmap bitmap;
    private final int catalogId;
    public PreviewImage(int catalogId, Bitmap bitmap) {
        this.catalogId = catalogId;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns null for a null or empty input. Otherwise it returns an array of the same length in
     * which null entries stay null: three previews with a null middle one give {bmp0, null, bmp2}.
     */
    public static Bitmap[] toBitmaps(PreviewImage[] previews) {
        Bitmap[] bitmaps = null;
        if (previews != null && previews.length > 0) {
            bitmaps = new Bitmap[previews.length];
            for (int i = 0; i < previews.length; ++i) {
                PreviewImage image = previews[i];
                if (image != null) {
                    bitmaps[i] = image.getBitmap();
                }
            }
        }
        return bitmaps;
    }

    @Override
    public int getSize() {
        // Adds a fixed 4 to the bitmap's byte count. A 100x100 ARGB_8888 bitmap gives 4 + 40000 =
        // 40004, and a null bitmap gives 4.
        return bitmap != null ? 4 + bitmap.getByteCount() : 4;
    }
}
