/*
 * Checks the sizes and pixels of the preview bitmaps that PreviewGenerator builds from page JSON,
 * with native graphics at xxhdpi, passing null for both other arguments.
 */
package com.htc.printstudio.bitmap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.htc.printstudio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class PreviewGeneratorTest {

    @Test
    public void mergedPagesStandSideBySide() throws Exception {
        // the last part has no resolution: it fails and is left out
        JSONObject merged = new JSONObject("{\"Merge\":[{\"resolution\":{\"width\":300,\"height\":200},\"PreviewBackground\":-1},"
                + "{\"resolution\":{\"width\":150,\"height\":200},\"PreviewBackground\":-1},{\"PreviewBackground\":-1}]}");
        Bitmap preview = PreviewGenerator.getInstance().generatePreview(merged, null, null);
        // 300 + 150 = 450: the parts are laid out side by side, and the part with no resolution
        // adds nothing.
        assertEquals(450, preview.getWidth());
        // The height is 200, the same as that of both sized parts.
        assertEquals(200, preview.getHeight());
    }

    @Test
    public void scaledPreviewKeepsItsBackground() throws Exception {
        JSONObject page = new JSONObject("{\"resolution\":{\"width\":100,\"height\":100},\"ScaleRatio\":0.5,"
                + "\"Content\":[{\"BlockType\":\"ImageBlock\",\"rect\":{\"x\":0,\"y\":0,\"width\":10,\"height\":10}}],"
                + "\"PreviewBackground\":" + R.drawable.print_preview_accordion_front_01 + "}");
        Bitmap preview = PreviewGenerator.getInstance().generatePreview(page, null, null);
        // ScaleRatio 0.5 halves the 100-pixel resolution to 50.
        assertEquals(50, preview.getWidth());
        // The centre pixel lies outside the image block, which covers at most the top-left 10 by
        // 10 pixels, so the background drawable shows there and must be fully opaque.
        assertEquals(0xff, Color.alpha(preview.getPixel(25, 25)));
    }
}
