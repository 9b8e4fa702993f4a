/*
 * Defines a two-page photo card product. The constructor fills the inherited Catalog fields: a
 * layout JSON with image and text blocks for the "Outside" and "Inside" pages, two page options,
 * and eight color options named "Cover1" to "Cover8". Each color name selects, through separate
 * if/switch chains, a cover drawable, a preview background per page, an Outside pattern drawable
 * and an Inside solid color, so a new color needs a branch in every one of these methods.
 * createPreviewJson builds a per-page preview and stamps the color-dependent background on it.
 * createJsons returns only the Outside preview. In the constructor, colors and defaultColor must
 * be set before previewResIds is computed from them.
 */
package com.htc.printstudio.datamodel.template;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;

import com.htc.printstudio.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCardTemplate extends Catalog {
    public PhotoCardTemplate () {
        nameRes = R.string.template_catelog_htc_photocard;
        catalogId = 3;
        basePrice = 1.99f;
        maxPrice = 3.99f;
        currencySymbol = "$";
        sizeRes = R.string.template_htc_photocard_size;
        imageRangeRes = R.string.template_htc_photocard_image_range;
        // minImages and maxImages are both 12, so an order needs exactly twelve images.
        minImages = 12;
        maxImages = 12;
        minQuantity = 1;

        catalogJson = "{\"CatelogId\":\"" + catalogId + "\",\"Version\":\"" + version + "\"}";
        layoutJsons = new String[1];
        // The Inside page has two text blocks, which hold resource-id numbers for DefaultContent
        // and HintStyle, plus one image. Outside has one large image and two small ones. Each
        // LowestResolution is two thirds of its NormalResolution: 1950*2/3=1300 and 1386*2/3=924,
        // 1284*2/3=856 and 1388*2/3 rounds down to 925, 627*2/3=418 and 675*2/3=450.
        layoutJsons[0] = "{\"Layout1\":{\"EditablePage\":{" +
                "\"Inside\":{" +
                    "\"DefaultSelectedBlock\":\"InputBlock1\"," +
                    "\"InputBlock1\":{\"DefaultContent\":2131362312," +
                    "\"HintStyle\":2130903550}," +
                    "\"InputBlock2\":{\"DefaultContent\":2131362313," +
                    "\"HintStyle\":2130903550}," +
                    "\"ImageBlock1\":{" +
                        "\"Path\":null," +
                        "\"NormalResolution\":{\"width\":1950,\"height\":1386}," +
                        "\"LowestResolution\":{\"width\":1300,\"height\":924}" +
                    "}" +
                "}," +
                "\"Outside\":{" +
                    "\"DefaultSelectedBlock\":\"ImageBlock1\"," +
                    "\"ImageBlock1\":{" +
                        "\"Path\":null," +
                        "\"NormalResolution\":{\"width\":1284,\"height\":1388}," +
                        "\"LowestResolution\":{\"width\":856,\"height\":925}" +
                    "}," +
                    "\"ImageBlock2\":{" +
                        "\"Path\":null," +
                        "\"NormalResolution\":{\"width\":627,\"height\":675}," +
                        "\"LowestResolution\":{\"width\":418,\"height\":450}" +
                    "}," +
                    "\"ImageBlock3\":{" +
                        "\"Path\":null," +
                        "\"NormalResolution\":{\"width\":627,\"height\":675}," +
                        "\"LowestResolution\":{\"width\":418,\"height\":450}" +
                    "}" +
                "}" +
            "}" +
        "}," +
        "\"LayoutPreview\":null}";

        pages = new TemplateOption[2];
        // Outside is listed first, matching pageNames below. Index 0 is therefore the page that
        // createJsons and previewResIds[0] use.
        pages[0] = new TemplateOption("Outside", R.string.edit_page_button_outside,
                R.layout.specific_template_htc_photo_card_layout1_outside, null,
                R.drawable.print_photo_card_layout_front_03, true);
        pages[1] = new TemplateOption("Inside", R.string.edit_page_button_inside,
                R.layout.specific_template_htc_photo_card_layout1_inside, null,
                R.drawable.print_photo_card_layout_back_03, true);

        layouts = new TemplateCategory[1];
        // The layout Size(418, 450) equals the LowestResolution of the two small Outside image
        // blocks.
        layouts[0] = new TemplateCategory(0, "Layout1", R.string.template_name_htc_photocard_l1,
                pages, null, new Size(418, 450));

        pageNames = new String[]{"Outside", "Inside"};
        defaultLayout = layoutJsons[0];
        size = new Size(600, 950);
        defaultColorIndex = 1;

        // Array order is the display order, not the Cover number order: index 0 is "Cover3" and
        // index 3 is "Cover1". Every lookup method below branches on the name given here, not on
        // the index.
        colors = new ColorOption[8];
        colors[0] = new ColorOption("Cover3", R.string.template_color_charcoal, -1, -1, R.color.template_color_gray);
        colors[1] = new ColorOption("Cover5", R.string.template_color_green, -1, -1, R.color.template_color_green);
        colors[2] = new ColorOption("Cover8", R.string.template_color_pink, -1, -1, R.color.template_color_pink);
        colors[3] = new ColorOption("Cover1", R.string.template_color_sky_blue, -1, -1, R.color.template_color_blue);
        colors[4] = new ColorOption("Cover7", R.string.template_color_orange, -1, -1, R.color.template_color_orange);
        colors[5] = new ColorOption("Cover2", R.string.template_color_coral, -1, -1, R.color.template_color_red);
        colors[6] = new ColorOption("Cover4", R.string.template_color_yellow, -1, -1, R.color.template_color_yellow);
        colors[7] = new ColorOption("Cover6", R.string.template_color_indigo, -1, -1, R.color.template_color_indigo);

        // Must be set before previewResIds is built, because that call reads defaultColor. With
        // colors[0], "Cover3", both previews resolve to the _06 images.
        defaultColor = colors[0];

        // Only "Layout1" is mapped to the color list, so a capacity of 1 covers the single entry.
        colorMap = new HashMap<>(1);
        colorMap.put("Layout1", colors);
        // Calls the overridden getPreviewBackgroundRes once per page name, so entry 0 is the
        // Outside preview and entry 1 is the Inside preview.
        previewResIds = new int[]{getPreviewBackgroundRes("Layout1", pageNames[0], defaultColor), getPreviewBackgroundRes("Layout1", pageNames[1], defaultColor)};
        enabled = true;

        finalizeLayoutRes = R.layout.specific_finalize_vertical_preview;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    int getCoverResId(boolean large) {
        // Uses the default color's name, so the default cover is "Cover3", which gives the _03 dot
        // drawables.
        return getCoverResId("Layout1", defaultColor.getName(), large);
    }

    @Override
    int getCoverResId(String layoutName, String colorName, boolean large) {
        // layoutName is not read. An empty, null or unknown colorName returns 0. "Cover1" and
        // "Cover2" map to _02 and _01, and every other name keeps its own number.
        int id = 0;
        if (!TextUtils.isEmpty(colorName)) {
            switch (colorName) {
                case "Cover1":
                    id = large ? R.drawable.print_photocard_dot_l_02 : R.drawable.print_photocard_dot_s_02;
                    break;
                case "Cover2":
                    id = large ? R.drawable.print_photocard_dot_l_01 : R.drawable.print_photocard_dot_s_01;
                    break;
                case "Cover3":
                    id = large ? R.drawable.print_photocard_dot_l_03 : R.drawable.print_photocard_dot_s_03;
                    break;
                case "Cover4":
                    id = large ? R.drawable.print_photocard_dot_l_04 : R.drawable.print_photocard_dot_s_04;
                    break;
                case "Cover5":
                    id = large ? R.drawable.print_photocard_dot_l_05 : R.drawable.print_photocard_dot_s_05;
                    break;
                case "Cover6":
                    id = large ? R.drawable.print_photocard_dot_l_06 : R.drawable.print_photocard_dot_s_06;
                    break;
                case "Cover7":
                    id = large ? R.drawable.print_photocard_dot_l_07 : R.drawable.print_photocard_dot_s_07;
                    break;
                case "Cover8":
                    id = large ? R.drawable.print_photocard_dot_l_08 : R.drawable.print_photocard_dot_s_08;
                    break;
                default: break;
            }
        }
        return id;
    }

    @Override
    JSONObject[] createJsons() {
        // Only the Outside page is built, with the default color, so its PreviewBackground is the
        // "Cover3" outside image.
        return new JSONObject[]{createPreviewJson(pageNames[0], "Layout1", defaultColor, true)};
    }

    @Override
    JSONObject createPreviewJson(String pageName, String layoutName, ColorOption colorOption, boolean horizontal) {
        JSONObject json = null;
        StringBuilder builder = new StringBuilder();
        // Any layout other than "Layout1" leaves the builder empty, and the method returns null.
        // Inside this branch, any page name other than "Outside", including null, takes the Inside
        // path.
        if ("Layout1".equals(layoutName)) {
            if ("Outside".equals(pageName)) {
                builder.append("{");
                builder.append("\"resolution\":{\"width\":\"988\", \"height\":\"420\"},");
                builder.append("\"BackgroundMask\":{\"x\":0,\"y\":0,\"width\":988,\"height\":420,Path:2130837889},");
                builder.append("\"Content\":[");
                    // first
                    builder.append("{");
                    builder.append("\"BlockType\":\"ImageBlock\",");
                    // The large block runs from x 432 to 432+286=718. The two small blocks start
                    // at x 723 and are stacked vertically: y 81 to 81+156=237, then y 241 to
                    // 241+157=398.
                    builder.append("\"rect\":{\"x\":432,\"y\":78,\"width\":286,\"height\":316}");
                    builder.append("},");  // end of first
                    // second
                    builder.append("{");
                    builder.append("\"BlockType\":\"ImageBlock\",");
                    builder.append("\"rect\":{\"x\":723,\"y\":81,\"width\":141,\"height\":156}");
                    builder.append("},");  // end of second
                    // third
                    builder.append("{");
                    builder.append("\"BlockType\":\"ImageBlock\",");
                    builder.append("\"rect\":{\"x\":723,\"y\":241,\"width\":141,\"height\":157}");
                    builder.append("}");  // end of third
                builder.append("]");
                builder.append("}");
            } else {
                builder.append("{");
                builder.append("\"resolution\":{\"width\":\"586\", \"height\":\"562\"},");
                builder.append("\"BackgroundMask\":{\"x\":0,\"y\":0,\"width\":1172,\"height\":1124,Path:2130837886},");
                builder.append("\"Content\":[");
                    // first
                    builder.append("{\"BlockType\":\"InputBlock\",\"DefaultContent\":");
                    builder.append(2131362312);
                    builder.append(",\"FontSize\":24,\"FontStyle\":");
                    builder.append(Typeface.ITALIC);  // type: 0, 1, 2, 3 > normal, bold, italic, bold-italic
                    builder.append(",\"FontColor\":");
                    builder.append(2131624134);
                    builder.append(",\"Alignment\":");
                    builder.append(Layout.Alignment.ALIGN_CENTER.ordinal());  // type: 0, 1, 2 > ALIGN_NORMAL, ALIGN_OPPOSITE, ALIGN_CENTER
                    builder.append(",\"rect\":{\"x\":153,\"y\":90,\"width\":290,\"height\":33}");
                    builder.append("}");
                    // second
                    builder.append(",{\"BlockType\":\"InputBlock\",\"DefaultContent\":");
                    builder.append(2131362313);
                    builder.append(",\"FontSize\":11,\"FontStyle\":");
                    builder.append(Typeface.ITALIC);  // type: 0, 1, 2, 3 > normal, bold, italic, bold-italic
                    builder.append(",\"FontColor\":");
                    builder.append(2131624134);
                    builder.append(",\"Alignment\":");
                    builder.append(Layout.Alignment.ALIGN_CENTER.ordinal());  // type: 0, 1, 2 > ALIGN_NORMAL, ALIGN_OPPOSITE, ALIGN_CENTER
                    builder.append(",\"rect\":{\"x\":183,\"y\":142,\"width\":220,\"height\":81}");
                    builder.append("},");  // end of second
                    // third
                    builder.append("{");
                    builder.append("\"BlockType\":\"ImageBlock\",");
                    // The single Inside image spans x 128 to 128+332=460 and y 292 to 292+236=528,
                    // below both text blocks; the lower text block ends at 142+81=223.
                    builder.append("\"rect\":{\"x\":128,\"y\":292,\"width\":332,\"height\":236}");
                    builder.append("}");  // end of third
                builder.append("]");
                builder.append("}");
            }
        }
        // The builder is empty only when the layout is not "Layout1". In that case no parsing
        // happens and null is returned.
        if (builder.length() > 0) {
            try {
                json = new JSONObject(builder.toString());
                // A null colorOption gives a preview with no PreviewBackground key. An unknown
                // color name makes getPreviewBackgroundRes return -1, and that -1 is still stored.
                if (colorOption != null) {
                    int previewBackgroundRes = getPreviewBackgroundRes(layoutName, pageName, colorOption);
                    json.put("PreviewBackground", previewBackgroundRes);
                }
            } catch (JSONException e) {
                // If parsing fails, json stays null. If only the put fails, the parsed object is
                // returned without a background.
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    protected int getPreviewBackgroundRes(String layout, String page, ColorOption colorOption) {
        // Returns -1 if any argument is empty or null, or if the name is unknown. layout is only
        // checked for being non-empty and is never compared. Page "Outside" selects the outside
        // image, and any other page selects the inside image. "Cover1" maps to _05 and "Cover2" to
        // _04; from "Cover3" on, the suffix is the cover number plus three, so "Cover5" gives _08.
        int id = -1;
        if (!TextUtils.isEmpty(layout) && !TextUtils.isEmpty(page) && colorOption != null) {
            if ("Cover1".equals(colorOption.getName())) {
                id = "Outside".equals(page) ? R.drawable.print_preview_photo_card_outside_05 : R.drawable.print_preview_photo_card_inside_05;
            } else if ("Cover2".equals(colorOption.getName())) {
                id = "Outside".equals(page) ? R.drawable.print_preview_photo_card_outside_04 : R.drawable.print_preview_photo_card_inside_04;
            } else if ("Cover3".equals(colorOption.getName())) {
                id = "Outside".equals(page) ? R.drawable.print_preview_photo_card_outside_06 : R.drawable.print_preview_photo_card_inside_06;
            } else if ("Cover4".equals(colorOption.getName())) {
                id = "Outside".equals(page) ? R.drawable.print_preview_photo_card_outside_07 : R.drawable.print_preview_photo_card_inside_07;
            } else if ("Cover5".equals(colorOption.getName())) {
                id = "Outside".equals(page) ? R.drawable.print_preview_photo_card_outside_08 : R.drawable.print_preview_photo_card_inside_08;
            } else if ("Cover6".equals(colorOption.getName())) {
                id = "Outside".equals(page) ? R.drawable.print_preview_photo_card_outside_09 : R.drawable.print_preview_photo_card_inside_09;
            } else if ("Cover7".equals(colorOption.getName())) {
                id = "Outside".equals(page) ? R.drawable.print_preview_photo_card_outside_10 : R.drawable.print_preview_photo_card_inside_10;
            } else if ("Cover8".equals(colorOption.getName())) {
                id = "Outside".equals(page) ? R.drawable.print_preview_photo_card_outside_11 : R.drawable.print_preview_photo_card_inside_11;
            }
        }
        return id;
    }

    @Override
    public int getPageIndex(String pageName) {
        return defaultColorIndex;
    }

    @Override
    public Drawable getDrawable(Resources res, String page, String block, ColorOption colorOption) {
        // For block "Background1", only the Outside page gets a pattern drawable; Inside gets a
        // solid color from getBackgroundColor instead. The page argument is compared against
        // page names. colorOption must be non-null for "Background1", because its name is read
        // without a check. Returns null for a null res, another block or page, or an unknown name.
        Drawable drawable = null;
        if (res != null && !TextUtils.isEmpty(page) && !TextUtils.isEmpty(block)) {
            if ("Background1".equals(block)) {
                if ("Cover1".equals(colorOption.getName())) {
                    if ("Outside".equals(page)) {
                        // Pattern numbers follow the color name: "Cover1" gives _04, "Cover2"
                        // gives _03, and from "Cover3" on the suffix is the cover number plus two,
                        // so "Cover6" gives _08. The Inside page falls through with null.
                        drawable = res.getDrawable(R.drawable.print_photo_card_pattern_04);
                    }
                } else if ("Cover2".equals(colorOption.getName())) {
                    if ("Outside".equals(page)) {
                        drawable = res.getDrawable(R.drawable.print_photo_card_pattern_03);
                    }
                } else if ("Cover3".equals(colorOption.getName())) {
                    if ("Outside".equals(page)) {
                        drawable = res.getDrawable(R.drawable.print_photo_card_pattern_05);
                    }
                } else if ("Cover4".equals(colorOption.getName())) {
                    if ("Outside".equals(page)) {
                        drawable = res.getDrawable(R.drawable.print_photo_card_pattern_06);
                    }
                } else if ("Cover5".equals(colorOption.getName())) {
                    if ("Outside".equals(page)) {
                        drawable = res.getDrawable(R.drawable.print_photo_card_pattern_07);
                    }
                } else if ("Cover6".equals(colorOption.getName())) {
                    if ("Outside".equals(page)) {
                        drawable = res.getDrawable(R.drawable.print_photo_card_pattern_08);
                    }
                } else if ("Cover7".equals(colorOption.getName())) {
                    if ("Outside".equals(page)) {
                        drawable = res.getDrawable(R.drawable.print_photo_card_pattern_09);
                    }
                } else if ("Cover8".equals(colorOption.getName())) {
                    if ("Outside".equals(page)) {
                        drawable = res.getDrawable(R.drawable.print_photo_card_pattern_10);
                    }
                }
            }
        }
        return drawable;
    }

    @Override
    public Integer getBackgroundColor(Resources res, String page, String block, ColorOption colorOption) {
        // Works as the counterpart of getDrawable: for block "Background1", only the Inside page
        // gets a resolved color int, and Outside gets null so that its pattern is used.
        // colorOption must be non-null for that block, because its name is read without a check.
        // Each name maps to the same color resource it has in the colors array; for example,
        // "Cover3" gives gray, as in colors[0].
        Integer color = null;
        if (res != null && !TextUtils.isEmpty(page) && !TextUtils.isEmpty(block)) {
            if ("Background1".equals(block)) {
                if ("Cover1".equals(colorOption.getName())) {
                    if ("Inside".equals(page)) {
                        color = res.getColor(R.color.template_color_blue);
                    }
                } else if ("Cover2".equals(colorOption.getName())) {
                    if ("Inside".equals(page)) {
                        color = res.getColor(R.color.template_color_red);
                    }
                } else if ("Cover3".equals(colorOption.getName())) {
                    if ("Inside".equals(page)) {
                        color = res.getColor(R.color.template_color_gray);
                    }
                } else if ("Cover4".equals(colorOption.getName())) {
                    if ("Inside".equals(page)) {
                        color = res.getColor(R.color.template_color_yellow);
                    }
                } else if ("Cover5".equals(colorOption.getName())) {
                    if ("Inside".equals(page)) {
                        color = res.getColor(R.color.template_color_green);
                    }
                } else if ("Cover6".equals(colorOption.getName())) {
                    if ("Inside".equals(page)) {
                        color = res.getColor(R.color.template_color_indigo);
                    }
                } else if ("Cover7".equals(colorOption.getName())) {
                    if ("Inside".equals(page)) {
                        color = res.getColor(R.color.template_color_orange);
                    }
                } else if ("Cover8".equals(colorOption.getName())) {
                    if ("Inside".equals(page)) {
                        color = res.getColor(R.color.template_color_pink);
                    }
                }
            }
        }
        // null means no solid color, which happens for a null res, an empty page or block, another
        // block, the Outside page or an unknown name.
        return color;
    }
}
