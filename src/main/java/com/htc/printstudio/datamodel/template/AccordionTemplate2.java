/*
 * Defines one fixed accordion-card print product on top of Catalog: the constructor fills the
 * inherited fields for price, image counts, one layout ("Layout1") with a Front and a Back page,
 * and eight colour covers. The override methods turn a cover name from "Cover1" to "Cover8" into
 * drawables for thumbnails, preview backgrounds and background patterns, and into a text colour.
 * createJsons calls createPreviewJson for both pages, and createPreviewJson builds each page's
 * block geometry as a JSON string, then parses it and attaches the preview background. The
 * constructor's assignments depend on their order, since later fields read earlier ones.
 */
package com.htc.printstudio.datamodel.template;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;

import com.htc.printstudio.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * AccordionTemplate
 * 
 */
public class AccordionTemplate2 extends Catalog {
   
    /**
     * Assigns every catalog field in one pass; defaultLayout reads layoutJsons[0] and
     * previewResIds reads defaultColor, so those arrays must be assigned before the lines that use
     * them.
     */
    public AccordionTemplate2() {
        nameRes = R.string.template_catelog_htc_accordion;
        
        catalogId = 4;
        basePrice = 1.99f;
        maxPrice = 3.99f;
        currencySymbol = "$";
        sizeRes = R.string.template_htc_accordian_size;
        imageRangeRes = R.string.template_htc_accordian_image_range;
        maxImages = 4;
        minImages = 4;
        minQuantity = 4;
        // Concatenates the inherited version field as it stands at construction time, so its value
        // is fixed into this string here.
        catalogJson = "{\"CatelogId\":\"4\",\"Version\":\""+version+"\"}";              
        // One layout: Front has two input blocks and one image block, Back has three image blocks,
        // giving the four images that minImages and maxImages require; each lowest resolution is
        // two thirds of the normal one, e.g. 1461x1107 gives 974x738.
        layoutJsons =new String []{
            "{\"Layout1\":"
                + "{\"EditablePage\":"
                   + "{\"Front\":"
                       + "{\"Texture\":" + 0 + ",\"DefaultSelectedBlock\":\"InputBlock1\","
                       + "\"InputBlock1\":{\"DefaultContent\":2131362310},"
                       + "\"InputBlock2\":{\"DefaultContent\":2131362311},"
                       + "\"ImageBlock1\":{\"Path\":null,\"NormalResolution\":{\"width\":1461,\"height\":1107},\"LowestResolution\":{\"width\":974,\"height\":738}}"
                         + "},"
                    + "\"Back\":"
                       + "{\"DefaultSelectedBlock\":\"ImageBlock1\","
                       + "\"ImageBlock1\":{\"Path\":null,\"NormalResolution\":{\"width\":1467,\"height\":1095},\"LowestResolution\":{\"width\":978,\"height\":730}},"
                       + "\"ImageBlock2\":{\"Path\":null,\"NormalResolution\":{\"width\":1467,\"height\":2466},\"LowestResolution\":{\"width\":978,\"height\":1644}},"
                       + "\"ImageBlock3\":{\"Path\":null,\"NormalResolution\":{\"width\":1467,\"height\":1095},\"LowestResolution\":{\"width\":978,\"height\":730}}"
                         + "}"
                + "}},"
                + "\"LayoutPreview\":null"
                + "}"
        };
        
        // Page names here must stay equal to pageNames and to the "Front" checks in the lookup
        // methods, which compare strings.
        pages = new TemplateOption[]
        {
            new TemplateOption("Front",
                    R.string.edit_page_button_front,
                    R.layout.specific_template_htc_accordion_card_layout1_front,
                    null,
                    R.drawable.print_accordion_layout_front_01,
                    true),
            new TemplateOption("Back",
                    R.string.edit_page_button_back,
                    R.layout.specific_template_htc_accordion_card_layout1_back,
                    null,
                    R.drawable.print_accordion_layout_back_01,
                    true)
        };
        
        // A single category at index 0; its size 978x730 equals the lowest resolution of the
        // Back's first and third image blocks.
        layouts =new TemplateCategory[]{
            new TemplateCategory(0, "Layout1", R.string.template_name_htc_accordion_l1,pages, null, new Size(978,730))
        };
        
        pageNames = new String[] {
                "Front",
                "Back"
        };

        defaultLayout = layoutJsons[0];

        size = new Size(479, 480);

        defaultColorIndex = 1;
        // Array order differs from cover numbering; the lookup methods key on the name string, so
        // reordering only changes which entry is colors[0], used as defaultColor and by
        // createJsons.
        colors = new ColorOption[] {
                new ColorOption("Cover1",R.string.template_color_charcoal, -1,-1,R.color.template_color_gray),//Dk. Gray
                new ColorOption("Cover3",R.string.template_color_green, -1,-1,R.color.template_color_green),//Green
                new ColorOption("Cover6",R.string.template_color_pink, -1,-1,R.color.template_color_pink),//Pink
                new ColorOption("Cover2",R.string.template_color_sky_blue, -1,-1,R.color.template_color_blue),//Blue
                new ColorOption("Cover5",R.string.template_color_orange, -1,-1,R.color.template_color_orange),//Orange
                new ColorOption("Cover7",R.string.template_color_coral, -1,-1,R.color.template_color_red),//Coral
                new ColorOption("Cover8",R.string.template_color_yellow,-1,-1,R.color.template_color_yellow),//Yellow
                new ColorOption("Cover4",R.string.template_color_indigo, -1,-1,R.color.template_color_indigo)//Indigo
        };
        defaultColor = colors[0];
        
        // Only "Layout1" is mapped, matching the single category above.
        colorMap =new HashMap<String,ColorOption[]>(1);
        colorMap.put("Layout1", colors);
        
        // Needs defaultColor and pageNames assigned above. The entries follow pageNames order,
        // Front then Back.
        previewResIds = new int[] {
                getPreviewBackgroundRes("Layout1", pageNames[0], defaultColor),
                getPreviewBackgroundRes("Layout1", pageNames[1], defaultColor)
        };
        enabled = true;
        finalizeLayoutRes = R.layout.specific_finalize_horizontal_preview;
    }
    
    /**
     * Uses defaultColor, colors[0] ("Cover1"), so the catalog thumbnail is always that cover's dot
     * drawable.
     */
    @Override
    int getCoverResId(boolean large) {
        return getCoverResId("Layout1", defaultColor.getName(), large);
    }
    
    @Override
    public boolean isEditable() {
        return false;
    }
    
    /**
     * The category argument is not read; a null, empty or unknown cover name returns 0. Drawable
     * numbers do not follow cover numbers, e.g. "Cover7" with large true gives
     * print_accordioncard_dot_l_01.
     */
    @Override
    int getCoverResId(String category, String cover, boolean large) {
        int cover_resId = 0;

        if (!TextUtils.isEmpty(cover)) {
            switch (cover) {
                case "Cover1":
                        cover_resId = large ? R.drawable.print_accordioncard_dot_l_03 : R.drawable.print_accordioncard_dot_s_03;
                    break;
                case "Cover2":
                        cover_resId = large ? R.drawable.print_accordioncard_dot_l_02 : R.drawable.print_accordioncard_dot_s_02;
                    break;
                case "Cover3":
                        cover_resId = large ? R.drawable.print_accordioncard_dot_l_05 : R.drawable.print_accordioncard_dot_s_05;
                    break;
                case "Cover4":
                        cover_resId = large ? R.drawable.print_accordioncard_dot_l_06 : R.drawable.print_accordioncard_dot_s_06;
                    break;
                case "Cover5":
                        cover_resId = large ? R.drawable.print_accordioncard_dot_l_07 : R.drawable.print_accordioncard_dot_s_07;
                    break;
                case "Cover6":
                        cover_resId = large ? R.drawable.print_accordioncard_dot_l_08 : R.drawable.print_accordioncard_dot_s_08;
                    break;
                case "Cover7":
                        cover_resId = large ? R.drawable.print_accordioncard_dot_l_01 : R.drawable.print_accordioncard_dot_s_01;
                    break;
                case "Cover8":
                        cover_resId = large ? R.drawable.print_accordioncard_dot_l_04 : R.drawable.print_accordioncard_dot_s_04;
                    break;
                default:
                    break;
            }
        }

        return cover_resId;
    }
    
    @Override
    JSONObject[] createJsons() {
        // Builds one object whose "Merge" array holds the Front then Back preview, both drawn with
        // colors[0]; if the put fails the error is printed and the object is returned without
        // "Merge".
        JSONObject jsons = new JSONObject();
        JSONArray previewArray = new JSONArray();
        

        previewArray.put(createPreviewJson(pageNames[0],"Layout1",colors[0],true));
        previewArray.put(createPreviewJson(pageNames[1],"Layout1",colors[0],true));
        try {            
            jsons.put("Merge", previewArray);
        } catch (JSONException e) {
           e.printStackTrace();
        }
        return new JSONObject[] {
                 jsons
        };
    }

    /**
     * Resolves a cover to the same colour resource that its ColorOption entry carries; null or an
     * unrecognised name falls back to gray, as "Cover1" does.
     */
    private int getCoverColorRes(ColorOption cover) {
        int colorRes = R.color.template_color_gray;// dark gray

        if (cover != null) {
            switch (cover.getName()) {
                case "Cover1":
                    //Dk. Gray
                    break;
                case "Cover2":
                    colorRes = R.color.template_color_blue;
                    break;
                case "Cover3":                    
                    colorRes = R.color.template_color_green;
                    break;
                case "Cover4":
                    colorRes = R.color.template_color_indigo;
                    break;
                case "Cover5":                    
                    colorRes = R.color.template_color_orange;
                    break;
                case "Cover6":                    
                    colorRes = R.color.template_color_pink;
                    break;
                case "Cover7":                    
                    colorRes = R.color.template_color_red;
                    break;
                case "Cover8":                    
                    colorRes = R.color.template_color_yellow;
                    break;
                default:
                    break;
            }
        }

        return colorRes;
    }
    
    /**
     * Builds the preview as text on a 460x1182 canvas and parses it at the end; the portrait
     * argument is not read. For a non-Front page with a category other than "Layout1" the builder
     * stays empty, parsing fails and null is returned.
     */
    @Override
    JSONObject createPreviewJson(String pageName, String categoryId,ColorOption cover,boolean portrait) {
        StringBuilder sb = new StringBuilder();
        JSONObject previewObj = null;

        if ("Front".equals(pageName)) {
            sb.append("{");
            sb.append("\"resolution\":{\"width\":\"460\", \"height\":\"1182\"},");
            sb.append("\"BackgroundMask\":{\"x\":0,\"y\":0,\"width\":460,\"height\":1182,Path:2130837879},");
            sb.append("\"Content\":[");

            if ("Layout1".equals(categoryId)) {
                sb.append("{\"BlockType\":\"InputBlock\",\"DefaultContent\":2131362310");
                // FontColor embeds the colour resource id, not a resolved colour value, so the
                // reader must look it up; getAccentColor, by contrast, returns the resolved
                // colour.
                sb.append(",\"FontSize\":23,\"FontStyle\":2,\"FontColor\":" + getCoverColorRes(cover) );
                // Alignment is written as the enum's ordinal (ALIGN_CENTER is 2), so the reader
                // must decode it by position in Layout.Alignment.
                sb.append(",\"Alignment\":"+Layout.Alignment.ALIGN_CENTER.ordinal());
                sb.append(",\"rect\":{\"x\":92,\"y\":382,\"width\":280,\"height\":113}");
                sb.append("}");

                sb.append(",{\"BlockType\":\"InputBlock\",\"DefaultContent\":2131362311");
                sb.append(",\"FontSize\":13,\"FontStyle\":2,\"FontColor\":" + getCoverColorRes(cover) );
                sb.append(",\"Alignment\":"+Layout.Alignment.ALIGN_CENTER.ordinal());
                sb.append(",\"rect\":{\"x\":75,\"y\":682,\"width\":299,\"height\":132}");
                sb.append("}");
            }

            

            // Last
            sb.append(",{");
            // This image block is appended for every category on Front; its rect spans x 45 to 406
            // and y 913 to 1150, inside the 460x1182 canvas.
            sb.append("\"BlockType\":\"ImageBlock\",");
            sb.append("\"rect\":{\"x\":45,\"y\":913,\"width\":361,\"height\":237}");
            sb.append("}");

            sb.append("]");
            sb.append("}");
        } else {
            // Back content exists only for "Layout1"; any other category leaves the builder empty.
            if ("Layout1".equals(categoryId)) {
                sb.append("{");
                sb.append("\"resolution\":{\"width\":\"460\", \"height\":\"1182\"},");
                sb.append("\"BackgroundMask\":{\"x\":0,\"y\":0,\"width\":460,\"height\":1182,Path:2130837877},");
                sb.append("\"Content\":[");

                sb.append("{");
                sb.append("\"BlockType\":\"ImageBlock\",");
                // The three rects stack down the page, y 30 to 290, 327 to 861 and 899 to 1153,
                // with the tall one in the middle like ImageBlock2 in the layout JSON.
                sb.append("\"rect\":{\"x\":56,\"y\":30,\"width\":347,\"height\":260}");
                sb.append("},");

                sb.append("{");
                sb.append("\"BlockType\":\"ImageBlock\",");
                sb.append("\"rect\":{\"x\":56,\"y\":327,\"width\":353,\"height\":534}");
                sb.append("},");

                sb.append("{");
                sb.append("\"BlockType\":\"ImageBlock\",");
                sb.append("\"rect\":{\"x\":55,\"y\":899,\"width\":340,\"height\":254}");
                sb.append("}");

                sb.append("]");
                sb.append("}");
            }
        }

        try {
            // PreviewBackground is added only for a non-null cover; on a parse or put error the
            // exception is printed and the object may be null or lack that key.
            previewObj = new JSONObject(sb.toString());
            if (cover != null) {
                previewObj.put("PreviewBackground", getPreviewBackgroundRes(categoryId, pageName, cover));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return previewObj;
    }

    /**
     * Returns -1 when the category or page is empty, when cover is null, or on Front with an
     * unknown cover name. The category is only checked for emptiness. Every non-Front page gets
     * the same back drawable whatever the cover, while Front maps by name, e.g. "Cover1" gives
     * print_preview_accordion_front_05.
     */
    @Override
    protected int getPreviewBackgroundRes(String categoryName, String pageName,ColorOption cover) {

        int previewRes = -1;
        if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(pageName)
              && cover != null  ) {
            if ("Front".equals(pageName)) {                
                if("Cover1".equals(cover.getName())){                                          
                    previewRes = R.drawable.print_preview_accordion_front_05;
                }
                else if("Cover2".equals(cover.getName())){                                          
                    previewRes = R.drawable.print_preview_accordion_front_04;
                }
                else if("Cover3".equals(cover.getName())){                                          
                    previewRes = R.drawable.print_preview_accordion_front_07;
                }
                else if("Cover4".equals(cover.getName())){
                    previewRes = R.drawable.print_preview_accordion_front_08;
                }
                else if("Cover5".equals(cover.getName())){                                          
                    previewRes = R.drawable.print_preview_accordion_front_09;
                }
                else if("Cover6".equals(cover.getName())){                                          
                    previewRes = R.drawable.print_preview_accordion_front_10;
                }
                else if("Cover7".equals(cover.getName())){                                          
                    previewRes = R.drawable.print_preview_accordion_front_03;
                }
                else if("Cover8".equals(cover.getName())){                                          
                    previewRes = R.drawable.print_preview_accordion_front_06;
                }                
            }//Back(Inside)
            else {
                previewRes = R.drawable.print_preview_accordion_back_01;
            }            
        }

        return previewRes;
    }
    
    @Override
    public int getPageIndex(String pageName) {
        return defaultColorIndex;
    }

    /**
     * Only block "Background1" on page "Front" yields a pattern; every other block or page returns
     * null. Pattern numbers match the Front preview numbers in getPreviewBackgroundRes, e.g.
     * "Cover1" gives pattern_05 and front_05.
     */
    @Override
    public Drawable getDrawable(Resources resource, String pageName, String blockName, ColorOption cover) {
        Drawable drawable = null;

        if (resource != null && !TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(blockName)
                && "Background1".equals(blockName)) {
           
                 if("Cover1".equals(cover.getName())){
                    if ("Front".equals(pageName)) {
                        drawable = resource.getDrawable(R.drawable.print_accordion_card_pattern_05);
                    }
                }
                else if("Cover2".equals(cover.getName())){
                    if ("Front".equals(pageName)) {
                        drawable = resource.getDrawable(R.drawable.print_accordion_card_pattern_04);
                    }
                }
                else if("Cover3".equals(cover.getName())){
                    if ("Front".equals(pageName)) {
                        drawable = resource.getDrawable(R.drawable.print_accordion_card_pattern_07);
                    }
                }
                else if("Cover4".equals(cover.getName())){
                    if ("Front".equals(pageName)) {
                        drawable = resource.getDrawable(R.drawable.print_accordion_card_pattern_08);
                    }
                }
                else if("Cover5".equals(cover.getName())){
                    if ("Front".equals(pageName)) {
                        drawable = resource.getDrawable(R.drawable.print_accordion_card_pattern_09);
                    }
                }
                else if("Cover6".equals(cover.getName())){
                    if ("Front".equals(pageName)) {
                        drawable = resource.getDrawable(R.drawable.print_accordion_card_pattern_10);
                    }
                }
                else if("Cover7".equals(cover.getName())){
                    if ("Front".equals(pageName)) {
                        drawable = resource.getDrawable(R.drawable.print_accordion_card_pattern_03);
                    }
                }
                else if("Cover8".equals(cover.getName())){
                    if ("Front".equals(pageName)) {
                        drawable = resource.getDrawable(R.drawable.print_accordion_card_pattern_06);
                    }
                }                               
        }

        return drawable;
    }

    /**
     * Returns a resolved colour only for input blocks on Layout1's Front page, chosen through
     * getCoverColorRes; any other block, page, category or missing argument returns null.
     */
    @Override
    public Integer getAccentColor(Resources resource, String categoryName, String pageName, String blockName,ColorOption cover) {

        Integer color = null;

        if (resource != null && !TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(pageName)
                && !TextUtils.isEmpty(blockName) && cover!=null) {

            int colorRes = -1;

            if ("Layout1".equals(categoryName)) {
                if ("Front".equals(pageName)) {
                    // A prefix match, so "InputBlock1" and "InputBlock2" both take the cover
                    // colour, e.g. "Cover4" gives the indigo colour.
                    if (blockName.startsWith("InputBlock")) {
                        colorRes = getCoverColorRes(cover);
                    }
                }
            }
            // -1 stays as the marker for "no colour", and resource ids are positive, so only a
            // matched block reaches getColor.
            if (colorRes>0) {
                color = resource.getColor(colorRes);
            }
        }

        return color;
    }
}
