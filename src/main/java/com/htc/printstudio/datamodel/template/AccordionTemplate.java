/*
 * Describes the accordion print catalog. The constructor fills the fields inherited from Catalog:
 * prices, image limits, two layout JSON strings, the page and layout options, and the color
 * options. The overridden methods then use those names and colors. getCoverResId picks a cover
 * drawable by layout name. createPreviewJson builds a preview description for one page of one
 * layout from hard-coded rectangles, and createJsons merges the Layout1 front and back previews.
 * Each layout has one color, and the option arrays are tied together by index, so pages[0..3] must
 * stay in the order the layouts array reads them.
 */
package com.htc.printstudio.datamodel.template;

import com.htc.printstudio.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccordionTemplate extends Catalog {
    /**
     * Sets every inherited setting in one place. The other methods of this class read pageNames,
     * colors and the layout names set here, so renaming a layout or page key here also means
     * changing the string comparisons further down.
     */
    public AccordionTemplate(){
        nameRes = R.string.template_catelog_accordion;
        catalogId = 2;
        basePrice = 2.99f;
        maxPrice = 4.99f;
        currencySymbol = "$";
        sizeRes = R.string.template_accordian_size;
        imageRangeRes = R.string.template_accordian_image_range;
        // These limits match the image slots in layoutJsons. Layout1 has one front and three back
        // ImageBlocks (4 in total), and Layout2 has one front and eight back ImageBlocks (9 in
        // total).
        minImages = 4;
        maxImages = 9;

        minQuantity = 4;

        version = "1.0";
        // With catalogId 2 and version "1.0", this concatenation gives
        // {"CatelogId":"2","Version":"1.0"}, so the id is stored as a JSON string, not a number.
        String identifierJson = "{\"CatelogId\":\"" + catalogId + "\",\"Version\":\"" + version + "\"}";
        catalogJson = identifierJson;

        // Holds one JSON string per layout, each keyed by its layout name with Front and Back
        // pages. DefaultContent is built by concatenating an int resource id, so it appears as a
        // bare JSON number. Each LowestResolution is two thirds of its NormalResolution,
        // truncated. For example, 1470x1107 gives 980x738, and 719x1226 gives 479x817.
        layoutJsons = new String[]{
                "{" +
                        "\"Layout1\":" +
                        "{" +
                            "\"EditablePage\":" +
                            "{" +
                                "\"Front\":" +
                                "{" +
                                    "\"Texture\":0," +
                                    "\"DefaultSelectedBlock\":\"InputBlock1\"," +
                                    "\"InputBlock1\":" +
                                    "{" +
                                        "\"DefaultContent\":" + R.string.template_accordion_text_title1 +
                                    "}," +
                                    "\"InputBlock2\":" +
                                    "{" +
                                        "\"DefaultContent\":" + R.string.template_accordion_text_content1 +
                                    "}," +
                                    "\"ImageBlock1\":" +
                                    "{" +
                                        "\"Path\":null," +
                                        "\"NormalResolution\":{\"width\":1470,\"height\":1107}," +
                                        "\"LowestResolution\":{\"width\":980,\"height\":738}" +
                                    "}" +
                                "}," +
                                "\"Back\":" +
                                "{" +
                                    "\"DefaultSelectedBlock\":\"ImageBlock1\"," +
                                    "\"ImageBlock1\":" +
                                    "{" +
                                        "\"Path\":null," +
                                        "\"NormalResolution\":{\"width\":1467,\"height\":1095}," +
                                        "\"LowestResolution\":{\"width\":978,\"height\":730}" +
                                    "},"+
                                    "\"ImageBlock2\":" +
                                    "{" +
                                    "\"Path\":null," +
                                    "\"NormalResolution\":{\"width\":1467,\"height\":2466}," +
                                    "\"LowestResolution\":{\"width\":978,\"height\":1644}" +
                                    "},"+
                                    "\"ImageBlock3\":" +
                                    "{" +
                                    "\"Path\":null," +
                                    "\"NormalResolution\":{\"width\":1467,\"height\":1095}," +
                                    "\"LowestResolution\":{\"width\":978,\"height\":730}" +
                                    "}" +


                                "}" +

                            "}" +
                        "}," +

                        "\"LayoutPreview\":null" +
                        "}",

                        "{" +
                            "\"Layout2\":" +
                            "{" +
                                "\"EditablePage\":" +
                                "{" +
                                    "\"Front\":" +
                                    "{" +
                                        "\"Texture\":0," +
                                        "\"DefaultSelectedBlock\":\"InputBlock1\"," +
                                        "\"InputBlock1\":" +
                                        "{" +
                                        "\"DefaultContent\":" + R.string.template_accordion_text_title2 +
                                        "}," +
                                        "\"InputBlock2\":" +
                                        "{" +
                                        "\"DefaultContent\":" + R.string.template_accordion_text_content2 +
                                        "}," +
                                        "\"ImageBlock1\":" +
                                        "{" +
                                        "\"Path\":null," +
                                        "\"NormalResolution\":{\"width\":1470,\"height\":1107}," +
                                        "\"LowestResolution\":{\"width\":980,\"height\":738}" +
                                        "}" +
                                    "}," +
                                    "\"Back\":" +
                                    "{" +
                                        "\"DefaultSelectedBlock\":\"ImageBlock1\"," +
                                        "\"ImageBlock1\":" +
                                        "{" +
                                        "\"Path\":null," +
                                        "\"NormalResolution\":{\"width\":1467,\"height\":996}," +
                                        "\"LowestResolution\":{\"width\":978,\"height\":664}" +
                                        "},"+
                                        "\"ImageBlock2\":" +
                                        "{" +
                                        "\"Path\":null," +
                                        "\"NormalResolution\":{\"width\":719,\"height\":1226}," +
                                        "\"LowestResolution\":{\"width\":479,\"height\":817}" +
                                        "},"+
                                        "\"ImageBlock3\":" +
                                        "{" +
                                        "\"Path\":null," +
                                        "\"NormalResolution\":{\"width\":719,\"height\":1226}," +
                                        "\"LowestResolution\":{\"width\":479,\"height\":817}" +
                                        "}," +
                                        "\"ImageBlock4\":" +
                                        "{" +
                                        "\"Path\":null," +
                                        "\"NormalResolution\":{\"width\":719,\"height\":720}," +
                                        "\"LowestResolution\":{\"width\":479,\"height\":480}" +
                                        "}," +
                                        "\"ImageBlock5\":" +
                                        "{" +
                                        "\"Path\":null," +
                                        "\"NormalResolution\":{\"width\":719,\"height\":720}," +
                                        "\"LowestResolution\":{\"width\":479,\"height\":480}" +
                                        "},"+
                                        "\"ImageBlock6\":" +
                                        "{" +
                                        "\"Path\":null," +
                                        "\"NormalResolution\":{\"width\":1467,\"height\":1020}," +
                                        "\"LowestResolution\":{\"width\":978,\"height\":680}" +
                                        "},"+
                                        "\"ImageBlock7\":" +
                                        "{" +
                                        "\"Path\":null," +
                                        "\"NormalResolution\":{\"width\":719,\"height\":723}," +
                                        "\"LowestResolution\":{\"width\":479,\"height\":482}" +
                                        "}," +
                                        "\"ImageBlock8\":" +
                                        "{" +
                                        "\"Path\":null," +
                                        "\"NormalResolution\":{\"width\":719,\"height\":723}," +
                                        "\"LowestResolution\":{\"width\":479,\"height\":482}" +
                                        "}" +

                                    "}" +
                                "}" +
                            "}," +
                                    "\"LayoutPreview\":null" +
                        "}",
        };

        // Indexes 0 and 1 are the Layout1 front and back, and indexes 2 and 3 are the Layout2
        // front and back. The layouts array below picks them by these positions.
        pages = new TemplateOption [] {
                new TemplateOption("Front", R.string.edit_page_button_front, R.layout.specific_template_accordion_card_layout1_front, null, R.drawable.print_accordion_layout_front_01, true),
                new TemplateOption("Back", R.string.edit_page_button_back, R.layout.specific_template_accordion_card_layout1_back, null, R.drawable.print_accordion_layout_back_01, true),
                new TemplateOption("Front", R.string.edit_page_button_front,R.layout.specific_template_accordion_card_layout2_front, null, R.drawable.print_accordion_layout_front_02, true),
                new TemplateOption("Back", R.string.edit_page_button_back,R.layout.specific_template_accordion_card_layout2_back, null, R.drawable.print_accordion_layout_back_02, true),
        };

        // The Size given to each layout matches a LowestResolution in its JSON. 978x730 is the
        // first Layout1 back block, and 479x480 is one of the small Layout2 back blocks.
        layouts = new TemplateCategory [] {
                new TemplateCategory(0, "Layout1", R.string.template_name_accordion_l1, new TemplateOption[] {pages[0], pages[1]}, null, new Size(978, 730)),
                new TemplateCategory(1, "Layout2", R.string.template_name_accordion_l2, new TemplateOption[] {pages[2], pages[3]}, null, new Size(479, 480)),
        };

        pageNames = new String [] { "Front", "Back" };

        // The default layout is the Layout1 JSON string itself, not its name.
        defaultLayout = layoutJsons[0];

        // The catalog-wide size is the same 479x480 that Layout2 uses, not the Layout1 size.
        size = new Size(479, 480);
        defaultColorIndex = 1;
        colors = new ColorOption [] {
                new ColorOption("Cover1", R.string.template_color_black, -1, R.drawable.print_accordion_card_texure_vertacn_white, null),
                new ColorOption("Cover2", R.string.template_color_red_green, -1, R.drawable.print_accordion_card_texure_vertacn_green, null),

        };
        defaultColor = colors[0];
        // Each layout gets exactly one color. Layout1 is limited to Cover1 and Layout2 to Cover2,
        // matching the two entries in colors.
        colorMap = new HashMap<>(2);
        colorMap.put("Layout1", new ColorOption[] {colors[0]});
        colorMap.put("Layout2", new ColorOption[] {colors[1]});
        // Only the Layout1 front and back preview drawables are listed here. The Layout2 previews
        // are chosen later in createPreviewJson.
        previewResIds = new int[] {R.drawable.print_preview_accordion_front_01, R.drawable.print_preview_accordion_back_01,};
        enabled = false;

        finalizeLayoutRes = R.layout.specific_finalize_horizontal_preview;
    }


    /**
     * Always returns the Layout1 cover by delegating with a null color, which the three-argument
     * overload ignores anyway.
     */
    @Override
    int getCoverResId(boolean isLarge) {
        return getCoverResId("Layout1", null, isLarge);
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * colorName is not used. Any layoutName other than "Layout1" or "Layout2", including null,
     * gives 0. equals is called on the literal, so a null name does not throw.
     */
    @Override
    int getCoverResId(String layoutName, String colorName, boolean isLarge) {
        int selectedCoverResId = 0;
        if ("Layout1".equals(layoutName)) {
            selectedCoverResId = isLarge ? R.drawable.print_accordioncard_candycane_l : R.drawable.print_accordioncard_candycane_s;
        } else if ("Layout2".equals(layoutName)) {
            selectedCoverResId = isLarge ? R.drawable.print_accordioncard_citysleek_l : R.drawable.print_accordioncard_citysleek_s;
        }
        return selectedCoverResId;
    }

    /**
     * Returns a single object whose "Merge" array holds the Layout1 front preview followed by the
     * Layout1 back preview, both built with colors[0] at high quality. A preview that fails to
     * parse is added to the array as null.
     */
    @Override
    JSONObject[] createJsons() {
        JSONObject preveiwsJson = new JSONObject();
        JSONArray pagePreviews = new JSONArray();
        pagePreviews.put(createPreviewJson(pageNames[0], "Layout1", colors[0], true));
        pagePreviews.put(createPreviewJson(pageNames[1], "Layout1", colors[0], true));
        try {
            preveiwsJson.put("Merge", pagePreviews);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject[] {preveiwsJson};
    }

    /**
     * Builds the preview text by page first, then by layout, and parses it once at the end.
     * colorOption is not read. Front pages share one mask and image rectangle but differ in their
     * two text blocks. Back pages have a separate mask and rectangle set per layout. The
     * rectangles of every branch fit inside the 460x1182 resolution.
     */
    @Override
    JSONObject createPreviewJson(String pageName, String layoutName, ColorOption colorOption, boolean highQuality){
        StringBuilder builder = new StringBuilder();
        // Front is matched before the layout name, so the Layout1 and Layout2 back branches are
        // reached only for other page names.
        if ("Front".equals(pageName)) {
            builder.append("{");
            builder.append("\"resolution\":{\"width\":\"460\", \"height\":\"1182\"},");
            builder.append("\"BackgroundMask\":{\"x\":0,\"y\":0,\"width\":460,\"height\":1182,Path:2130837879},");
            builder.append("\"Content\":[");
            if ("Layout1".equals(layoutName)) {
                builder.append("{\"BlockType\":\"InputBlock\",\"DefaultContent\":" + R.string.template_accordion_text_title1);
                builder.append(",\"FontSize\":43,\"FontStyle\":3,");
                builder.append("\"rect\":{\"x\":74,\"y\":345,\"width\":330,\"height\":321}");
                builder.append("}");
                builder.append(",{\"BlockType\":\"InputBlock\",\"DefaultContent\":" + R.string.template_accordion_text_content1);
                builder.append(",\"FontSize\":29,\"FontStyle\":2,");
                builder.append("\"rect\":{\"x\":76,\"y\":719,\"width\":308,\"height\":143}");
                builder.append("}");
            } else {
                builder.append( "{\"BlockType\":\"InputBlock\",\"DefaultContent\":" + R.string.template_accordion_text_title2);
                builder.append(",\"FontSize\":36,\"FontStyle\":1,\"FontColor\":" + R.color.text_color_default + ",");
                builder.append("\"rect\":{\"x\":80,\"y\":349,\"width\":310,\"height\":92}");
                builder.append("}");
                builder.append(",{\"BlockType\":\"InputBlock\",\"DefaultContent\":" + R.string.template_accordion_text_content2);
                builder.append(",\"FontSize\":27,\"FontStyle\":1,\"FontColor\":" + R.color.text_color_default + ",");
                builder.append("\"rect\":{\"x\":77,\"y\":473,\"width\":330,\"height\":381}");
                builder.append("}");
            }
            // The front image slot is the same for both layouts: a single 361x237 block at (45,
            // 913).
            builder.append(",{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":45,\"y\":913,\"width\":361,\"height\":237}");
            builder.append("}");
            builder.append("]");
            builder.append("}");
        } else if ("Layout1".equals(layoutName)) {
            builder.append("{");
            builder.append("\"resolution\":{\"width\":\"460\", \"height\":\"1182\"},");
            builder.append("\"BackgroundMask\":{\"x\":0,\"y\":0,\"width\":460,\"height\":1182,Path:2130837877},");
            builder.append("\"Content\":[");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":56,\"y\":30,\"width\":347,\"height\":260}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":56,\"y\":327,\"width\":353,\"height\":534}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":55,\"y\":899,\"width\":340,\"height\":254}");
            builder.append("}");
            builder.append("]");
            builder.append("}");
        } else if ("Layout2".equals(layoutName)) {
            builder.append("{");
            builder.append("\"resolution\":{\"width\":\"460\", \"height\":\"1182\"},");
            builder.append("\"BackgroundMask\":{\"x\":0,\"y\":0,\"width\":460,\"height\":1182,Path:2130837878},");
            builder.append("\"Content\":[");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":57,\"y\":24,\"width\":351,\"height\":270}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":56,\"y\":303,\"width\":175,\"height\":238}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":237,\"y\":304,\"width\":173,\"height\":237}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":55,\"y\":545,\"width\":177,\"height\":156}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":237,\"y\":546,\"width\":175,\"height\":156}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":55,\"y\":707,\"width\":355,\"height\":277}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":54,\"y\":990,\"width\":170,\"height\":157}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":228,\"y\":989,\"width\":177,\"height\":157}");
            builder.append("}");
            builder.append("]");
            builder.append("}");
        }
        // An empty builder makes the JSONObject constructor throw. The exception is printed and
        // the method returns null, so callers must handle a null preview.
        JSONObject previewJson = null;
        try {
            previewJson = new JSONObject(builder.toString());
            // PreviewBackground is set only for the two known layout names. Any page other than
            // "Front" counts as the back here.
            if ("Layout1".equals(layoutName)) {
                if ("Front".equals(pageName)) {
                    previewJson.put("PreviewBackground", R.drawable.print_preview_accordion_front_01);
                } else {
                    previewJson.put("PreviewBackground", R.drawable.print_preview_accordion_back_01);
                }
            } else if ("Layout2".equals(layoutName)) {
                if ("Front".equals(pageName)) {
                    previewJson.put("PreviewBackground", R.drawable.print_preview_accordion_front_02);
                } else {
                    previewJson.put("PreviewBackground", R.drawable.print_preview_accordion_back_02);
                }
            }
            // ScaleRatio is a fixed constant, added only for high-quality previews. Low-quality
            // callers get no ScaleRatio key at all.
            if (highQuality) {
                previewJson.put("ScaleRatio", 0.37525);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return previewJson;
    }

    /**
     * Ignores pageName and returns defaultColorIndex, which is 1 for every page in this catalog.
     */
    @Override
    public int getPageIndex(String pageName) {
        return defaultColorIndex;
    }
}
