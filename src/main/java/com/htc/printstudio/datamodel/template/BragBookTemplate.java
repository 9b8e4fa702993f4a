/*
 * Describes the brag book catalog: one layout with four image slots on each of its two pages,
 * offered in six cover colors. The constructor fills the inherited Catalog fields and computes the
 * preview drawables through getPreviewBackgroundRes. The other overrides map a cover color name
 * (Cover1 to Cover6) to a cover drawable, a preview background, or a preview description.
 * createPreviewJson builds its geometry from the page name and whether the color is Cover1, then
 * attaches the background chosen by getPreviewBackgroundRes.
 */
package com.htc.printstudio.datamodel.template;

import android.content.res.Resources;
import android.text.TextUtils;

import com.htc.printstudio.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BragBookTemplate extends Catalog {

    /**
     * Sets every inherited setting. The single layout "Layout1" and the color names "Cover1" to
     * "Cover6" defined here are the keys the other methods compare against.
     */
    public BragBookTemplate() {
        nameRes = R.string.template_catelog_brakbook;
        catalogId = 0;
        basePrice = 24.99f;
        maxPrice = 24.99f;
        currencySymbol = "$";
        sizeRes = R.string.template_brakbook_size;
        imageRangeRes = R.string.template_brakbook_image_range;
        // The minimum and maximum are both 8, which is the four ImageBlocks on Front plus the four
        // on Back in the layout JSON.
        minImages = 8;
        maxImages = 8;
        minQuantity = 0;

        version = "1.0";
        // With catalogId 0, this gives {"CatelogId":"0","Version":"1.0"}, with the id stored as a
        // JSON string.
        catalogJson = "{\"CatelogId\":\"" + catalogId + "\",\"Version\":\"" + version + "\"}";

        // Holds a single layout in which all eight image blocks have the same sizes.
        // LowestResolution 600x950 is two thirds of NormalResolution 900x1425, and it equals the
        // Size given to the layout and to the catalog.
        layoutJsons = new String[]{
                                new StringBuilder(1000)
                                    .append("{\"Layout1\":{")
                                        .append("\"EditablePage\":{\"Front\":{\"Texture\":0,\"DefaultSelectedBlock\":\"ImageBlock1\"")
                                            .append(",\"ImageBlock1\":{\"Path\":null, ")
                                                .append("\"NormalResolution\":{\"width\":900, \"height\":1425}, ")
                                                .append("\"LowestResolution\":{\"width\":600, \"height\":950}}")
                                            .append(",\"ImageBlock2\":{\"Path\":null, ")
                                                .append("\"NormalResolution\":{\"width\":900, \"height\":1425}, ")
                                                .append("\"LowestResolution\":{\"width\":600, \"height\":950}}")
                                            .append(",\"ImageBlock3\":{\"Path\":null, ")
                                                .append("\"NormalResolution\":{\"width\":900, \"height\":1425}, ")
                                                .append("\"LowestResolution\":{\"width\":600, \"height\":950}}")
                                            .append(",\"ImageBlock4\":{\"Path\":null, ")
                                                .append("\"NormalResolution\":{\"width\":900, \"height\":1425}, ")
                                                .append("\"LowestResolution\":{\"width\":600, \"height\":950}},\"Texture\":1}")
                                            .append(",\"Back\":{\"Texture\":2,\"DefaultSelectedBlock\":\"ImageBlock1\"")
                                                .append(",\"ImageBlock1\":{\"Path\":null, ")
                                                .append("\"NormalResolution\":{\"width\":900, \"height\":1425}, ")
                                                .append("\"LowestResolution\":{\"width\":600, \"height\":950}}")
                                            .append(",\"ImageBlock2\":{\"Path\":null, ")
                                                .append("\"NormalResolution\":{\"width\":900, \"height\":1425}, ")
                                                .append("\"LowestResolution\":{\"width\":600, \"height\":950}}")
                                            .append(",\"ImageBlock3\":{\"Path\":null, ")
                                                .append("\"NormalResolution\":{\"width\":900, \"height\":1425}, ")
                                                .append("\"LowestResolution\":{\"width\":600, \"height\":950}}")
                                            .append(",\"ImageBlock4\":{\"Path\":null, ")
                                                .append("\"NormalResolution\":{\"width\":900, \"height\":1425}, ")
                                                .append("\"LowestResolution\":{\"width\":600, \"height\":950}},\"Texture\":3}")
                                        .append("}")
                                    .append("},\"LayoutPreview\":null}").toString()
        };

        // Both pages pass 0 as their preview drawable. The preview images come from previewResIds
        // and getPreviewBackgroundRes instead.
        pages = new TemplateOption[] {
                new TemplateOption("Front", R.string.edit_page_button_front, R.layout.specific_template_brag_book_layout1_front, null, 0, true),
                new TemplateOption("Back", R.string.edit_page_button_back, R.layout.specific_template_brag_book_layout1_back, null, 0, true),
        };

        // The single layout takes the whole pages array, so its page order is Front then Back, as
        // listed above.
        layouts = new TemplateCategory[] {
                new TemplateCategory(0, "Layout1", 0, pages, null, new Size(600, 950)),
        };

        pageNames = new String[] {"Front", "Back"};

        defaultLayout = layoutJsons[0];

        size = new Size(600, 950);
        defaultColorIndex = 1;
        colors = new ColorOption [] {
                new ColorOption("Cover1", R.string.template_color_black, R.string.template_texture_leather, R.drawable.print_brag_book_texure_black, null),
                new ColorOption("Cover2", R.string.template_color_blue, R.string.template_texture_cloth, R.drawable.print_brag_book_texure_blue, null),
                new ColorOption("Cover3", R.string.template_color_red, R.string.template_texture_cloth, R.drawable.print_brag_book_texure_red, null),
                new ColorOption("Cover4", R.string.template_color_gray, R.string.template_texture_cloth, R.drawable.print_brag_book_texure_gray, null),
                new ColorOption("Cover5", R.string.template_color_purple, R.string.template_texture_cloth, R.drawable.print_brag_book_texure_purple, null),
                new ColorOption("Cover6", R.string.template_color_pink, R.string.template_texture_cloth, R.drawable.print_brag_book_texure_pink, null),
        };
        defaultColor = colors[0];
        // Every one of the six colors is offered for the single layout.
        colorMap = new HashMap<>(1);
        colorMap.put("Layout1", colors);
        // getPreviewBackgroundRes reads only its arguments, so calling it here during construction
        // gives the Cover1 front and back drawables (front_01 and back_01).
        previewResIds = new int[] {
                getPreviewBackgroundRes("Layout1", pageNames[0], defaultColor),
                getPreviewBackgroundRes("Layout1", pageNames[1], defaultColor),
        };
        enabled = true;

        finalizeLayoutRes = R.layout.specific_finalize_vertical_preview;
    }

    /**
     * Always returns the black cover, the same drawable the three-argument overload gives for
     * "Cover1".
     */
    @Override
    int getCoverResId(boolean isLarge) {
        return isLarge ? R.drawable.print_bragbook_black_l : R.drawable.print_bragbook_black_s;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * layoutName is not read. A null, empty or unknown colorName gives 0. The isEmpty check keeps
     * a null name out of the String switch, which would otherwise throw.
     */
    @Override
    int getCoverResId(String layoutName, String colorName, boolean isLarge) {
        int coverResId = 0;
        if (!TextUtils.isEmpty(colorName)) {
            switch (colorName) {
                case "Cover1":
                    coverResId = isLarge ? R.drawable.print_bragbook_black_l : R.drawable.print_bragbook_black_s;
                    break;
                case "Cover2":
                    coverResId = isLarge ? R.drawable.print_bragbook_blue_l : R.drawable.print_bragbook_blue_s;
                    break;
                case "Cover3":
                    coverResId = isLarge ? R.drawable.print_bragbook_red_l : R.drawable.print_bragbook_red_s;
                    break;
                case "Cover4":
                    coverResId = isLarge ? R.drawable.print_bragbook_gray_l : R.drawable.print_bragbook_gray_s;
                    break;
                case "Cover5":
                    coverResId = isLarge ? R.drawable.print_bragbook_purple_l : R.drawable.print_bragbook_purple_s;
                    break;
                case "Cover6":
                    coverResId = isLarge ? R.drawable.print_bragbook_pink_l : R.drawable.print_bragbook_pink_s;
                    break;
            }
        }
        return coverResId;
    }

    /**
     * Builds only the Front preview, with the default color and a null layout name. Because
     * getPreviewBackgroundRes needs a non-empty layout name, its PreviewBackground comes out as
     * -1.
     */
    @Override
    JSONObject[] createJsons() {
        JSONObject previewJsons = createPreviewJson(pageNames[0], null, defaultColor, true);
        return new JSONObject[] {previewJsons};
    }

    /**
     * Picks one of three geometry sets: the Front set for any color, a Cover1 back set, or a
     * shared back set for every other color. All three sets use a 1482x450 resolution and four
     * image rectangles. layoutName is passed on to getPreviewBackgroundRes and does not change the
     * geometry.
     */
    @Override
    JSONObject createPreviewJson(String pageName, String layoutName, ColorOption colorOption, boolean highQuality){
        StringBuilder builder = new StringBuilder();
        if ("Front".equals(pageName)) {
            builder.append("{");
            builder.append("\"resolution\":{\"width\":\"1482\", \"height\":\"450\"},");
            builder.append("\"BackgroundMask\":{\"x\":0,\"y\":0,\"width\":1482,\"height\":450,Path:2130837882},");
            builder.append("\"Content\":[");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":277,\"y\":40,\"width\":235,\"height\":362}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":510,\"y\":40,\"width\":236,\"height\":362}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":744,\"y\":40,\"width\":238,\"height\":362}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":981,\"y\":40,\"width\":233,\"height\":362}");
            builder.append("}");
            builder.append("]");
            builder.append("}");
        } else if ("Cover1".equals(colorOption.getName())) {
            builder.append("{");
            builder.append("\"resolution\":{\"width\":\"1482\", \"height\":\"450\"},");
            builder.append("\"BackgroundMask\":{\"x\":0,\"y\":0,\"width\":1482,\"height\":450,Path:2130837880},");
            builder.append("\"Content\":[");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":286,\"y\":47,\"width\":223,\"height\":355}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":508,\"y\":45,\"width\":234,\"height\":357}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":741,\"y\":46,\"width\":236,\"height\":357}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":976,\"y\":50,\"width\":219,\"height\":354}");
            builder.append("}");
            builder.append("]");
            builder.append("}");
        } else {
            builder.append("{");
            builder.append("\"resolution\":{\"width\":\"1482\", \"height\":\"450\"},");
            builder.append("\"BackgroundMask\":{\"x\":0,\"y\":0,\"width\":1482,\"height\":450,Path:2130837881},");
            builder.append("\"Content\":[");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":285,\"y\":45,\"width\":220,\"height\":359}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":504,\"y\":45,\"width\":238,\"height\":359}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":741,\"y\":45,\"width\":236,\"height\":359}");
            builder.append("},");
            builder.append("{");
            builder.append("\"BlockType\":\"ImageBlock\",");
            builder.append("\"rect\":{\"x\":976,\"y\":45,\"width\":226,\"height\":359}");
            builder.append("}");
            builder.append("]");
            builder.append("}");
        }
        // A parse failure is printed and leaves the result null. PreviewBackground is added only
        // when a color is given, and it can be -1 (see getPreviewBackgroundRes).
        JSONObject previewJson = null;
        try {
            previewJson = new JSONObject(builder.toString());
            if (colorOption != null) {
                previewJson.put("PreviewBackground", getPreviewBackgroundRes(layoutName, pageName, colorOption));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return previewJson;
    }

    /**
     * Returns -1 when the layout name or page name is empty or the color is null, and also for an
     * unknown color name. Any page other than "Front" gets the back drawable. The drawable number
     * does not follow the cover number: Cover3 maps to _06, Cover4 to _03, Cover5 to _05 and
     * Cover6 to _04.
     */
    @Override
    protected int getPreviewBackgroundRes(String layoutName, String pageName, ColorOption colorOption) {
        int backgroundRes = -1;
        if (!TextUtils.isEmpty(layoutName) && !TextUtils.isEmpty(pageName) && colorOption != null) {
            if ("Cover1".equals(colorOption.getName())) {
                backgroundRes = "Front".equals(pageName) ? R.drawable.print_preview_brag_book_front_01 : R.drawable.print_preview_brag_book_back_01;
            } else if ("Cover2".equals(colorOption.getName())) {
                backgroundRes = "Front".equals(pageName) ? R.drawable.print_preview_brag_book_front_02 : R.drawable.print_preview_brag_book_back_02;
            } else if ("Cover3".equals(colorOption.getName())) {
                backgroundRes = "Front".equals(pageName) ? R.drawable.print_preview_brag_book_front_06 : R.drawable.print_preview_brag_book_back_06;
            } else if ("Cover4".equals(colorOption.getName())) {
                backgroundRes = "Front".equals(pageName) ? R.drawable.print_preview_brag_book_front_03 : R.drawable.print_preview_brag_book_back_03;
            } else if ("Cover5".equals(colorOption.getName())) {
                backgroundRes = "Front".equals(pageName) ? R.drawable.print_preview_brag_book_front_05 : R.drawable.print_preview_brag_book_back_05;
            } else if ("Cover6".equals(colorOption.getName())) {
                backgroundRes = "Front".equals(pageName) ? R.drawable.print_preview_brag_book_front_04 : R.drawable.print_preview_brag_book_back_04;
            }
        }
        return backgroundRes;
    }

    /**
     * Returns one fixed summary string, whatever the chosen color. A null Resources gives null
     * instead of throwing.
     */
    @Override
    public String getTitle(Resources resources) {
        return resources != null ? resources.getString(R.string.template_bragbook_summarized_texture) : null;
    }

    /**
     * Ignores pageName and returns defaultColorIndex, which is 1 for both pages.
     */
    @Override
    public int getPageIndex(String pageName) {
        return defaultColorIndex;
    }
}
