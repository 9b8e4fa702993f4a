/*
 * Defines the magnet print product as a catalog with one layout, one page and one image. The
 * constructor fills the inherited Catalog fields: prices, image limits, a layout JSON for the
 * single "Outside" page, page and layout options, and the preview resource. createPreviewJson
 * builds the matching preview description, and createJsons returns it as its only element. Cover
 * lookup, editability and block count return fixed answers because there is only one layout and
 * one page.
 */
package com.htc.printstudio.datamodel.template;

import com.htc.printstudio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MagnetTemplate extends Catalog {
    public MagnetTemplate() {
        nameRes = R.string.template_catelog_htc_magnet;
        catalogId = 5;
        basePrice = 2.99f;
        maxPrice = 4.99f;
        currencySymbol = "$";
        sizeRes = R.string.template_htc_magnet_size;
        imageRangeRes = R.string.template_htc_magnet_image_range;
        minImages = 1;
        maxImages = 1;
        minQuantity = 1;

        // The catalog id is written inside quotes, so it appears in the JSON as the string "5"
        // rather than a number. The inherited version field is read when this line runs.
        catalogJson = "{\"CatelogId\":\"" + catalogId + "\",\"Version\":\"" + version + "\"}";
        layoutJsons = new String[1];
        // The only layout has the "Outside" page with ImageBlock1 preselected. The image must be
        // square: 795x795 normally and at least 530x530. Path stays null until an image is chosen.
        layoutJsons[0] = "{\"Layout1\":{\"EditablePage\":{" +
                "\"Outside\":{" +
                    "\"Texture\":0," +
                    "\"DefaultSelectedBlock\":\"ImageBlock1\"," +
                    "\"ImageBlock1\":{" +
                        "\"Path\":null," +
                        "\"NormalResolution\":{\"width\":795,\"height\":795}," +
                        "\"LowestResolution\":{\"width\":530,\"height\":530}" +
                    "}" +
                "}" +
            "}" +
        "}," +
        "\"LayoutPreview\":null}";

        pages = new TemplateOption[1];
        pages[0] = new TemplateOption("Outside", -1, R.layout.specific_template_htc_magnet_layout1_outside,  null, -1, true);

        layouts = new TemplateCategory[1];
        // The Size(530, 530) given to the layout equals the LowestResolution of ImageBlock1.
        layouts[0] = new TemplateCategory(0, "Layout1", R.string.template_name_htc_magnet_l1, pages, null, new Size(530, 530));

        pageNames = new String[]{"Outside"};
        defaultLayout = layoutJsons[0];
        size = new Size(479, 480);
        defaultColorIndex = 1;
        previewResIds = new int[]{R.drawable.print_preview_magnet_01};
        enabled = true;

        finalizeLayoutRes = R.layout.specific_finalize_single_preview;
    }

    @Override
    int getCoverResId(boolean large) {
        return getCoverResId("Layout1", null, large);
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    int getCoverResId(String layoutName, String colorName, boolean large) {
        // Only "Layout1" has a cover. Any other name, including null, gives 0, and colorName is
        // not read.
        return "Layout1".equals(layoutName) ? (large ? R.drawable.print_magnet_l : R.drawable.print_magnet_s) : 0;
    }

    @Override
    JSONObject[] createJsons() {
        // Builds one preview for the first page name, "Outside". The color and orientation
        // arguments are not used by this class's createPreviewJson.
        return new JSONObject[]{createPreviewJson(pageNames[0], "Layout1", defaultColor, true)};
    }

    @Override
    JSONObject createPreviewJson(String pageName, String layoutName, ColorOption colorOption, boolean horizontal) {
        JSONObject json = null;
        StringBuilder builder = new StringBuilder();
        try {
            // Returns null unless the layout is "Layout1" and the page is "Outside". The square
            // image rect starts at 83 and ends at 83+397=480 on the 562-wide canvas, which leaves
            // an 82-pixel margin on the right and bottom.
            if ("Layout1".equals(layoutName) && "Outside".equals(pageName)) {
                builder.append("{")
                        .append("\"resolution\":{\"width\":\"562\", \"height\":\"562\"},")
                        .append("\"BackgroundMask\":{\"x\":0,\"y\":0,\"width\":562,\"height\":562,Path:2130837883},")
                        .append("\"Content\":[")
                        // only one block
                        .append("{")
                        .append("\"BlockType\":\"ImageBlock\",")
                        .append("\"rect\":{\"x\":83,\"y\":83,\"width\":397,\"height\":397}")
                        .append("}")  // end of the block
                        .append("]")
                        .append("}");
                json = new JSONObject(builder.toString());
                // PreviewBackground is added after parsing because its value is read from R at run
                // time. If this put throws, json is already assigned, so the parsed object is
                // returned without that key.
                json.put("PreviewBackground", R.drawable.print_preview_magnet_01);
            }
        } catch (JSONException e) {
            // If parsing fails, the trace is printed and json stays null.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int getPageIndex(String pageName) {
        return defaultColorIndex;
    }

    public int getBlockCount(String pageName) {
        // Matches the single ImageBlock1 in the layout JSON, whatever page name is passed.
        return 1;
    }
}
