package com.htc.printstudio.bitmap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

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
        JSONObject merged = new JSONObject("{\"Merge\":[{\"resolution\":{\"width\":300,\"height\":200},\"PreviewBackground\":-1},"
                + "{\"resolution\":{\"width\":150,\"height\":200},\"PreviewBackground\":-1}]}");
        Bitmap preview = PreviewGenerator.getInstance().generatePreview(merged, null, null);
        assertEquals(450, preview.getWidth());
        assertEquals(200, preview.getHeight());
    }
}
