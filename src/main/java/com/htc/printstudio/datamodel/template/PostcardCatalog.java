/*
 * Postcard product with one layout, "Layout1", and the pages Front and Back, offered in eight
 * colors keyed "Cover1" to "Cover8". The constructor fills every Catalog field; each color key
 * then selects a front and back preview background, a small and a large cover drawable, and a
 * Front background color. createPreviewJson describes the Front page as two image blocks and two
 * text input blocks on a 752 by 562 canvas, and the Back page as that canvas alone.
 */
package com.htc.printstudio.datamodel.template;

import android.content.res.Resources;
import android.text.TextUtils;

import com.htc.printstudio.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostcardCatalog extends Catalog {

	public PostcardCatalog() {
		nameRes = R.string.template_catelog_htc_postcard;
		catalogId = 6;
		basePrice = 1.99f;
		maxPrice = 3.99f;
		currencySymbol = "$";
		sizeRes = R.string.template_htc_postcard_size;
		imageRangeRes = R.string.template_htc_postcard_image_range;
		// Minimum and maximum are both 2, so a postcard always takes exactly two images.
		minImages = 2;
		maxImages = 2;
		minQuantity = 2;
		// version is initialised before the constructor body runs, so this yields
		// {"CatelogId":"6","Version":"2.0"}.
		catalogJson = "{\"CatelogId\":\"6\"," + "\"Version\":\"" + version + "\"}";
		
		// Editable description of the single layout: the Front page has two image blocks, each
		// with a normal and a lowest accepted resolution, and two input blocks whose integers are
		// used as they stand.
		layoutJsons = new String[] {
			"{\"Layout1\":"
            + "{\"EditablePage\":"
            + "{\"Front\":"
            + "{"
            + "\"DefaultSelectedBlock\":\"ImageBlock1\","
            + "\"ImageBlock1\":{\"Path\":null,\"NormalResolution\":{\"width\":1284,\"height\":1387},\"LowestResolution\":{\"width\":856,\"height\":925}},"
            + "\"ImageBlock2\":{\"Path\":null,\"NormalResolution\":{\"width\":627,\"height\":675},\"LowestResolution\":{\"width\":418,\"height\":450}},"
            + "\"InputBlock1\":{\"DefaultContent\":2131362314,\"HintStyle\":2130903550},"
            + "\"InputBlock2\":{\"DefaultContent\":2131362315,\"HintStyle\":2130903550}"
            + "}"
            + "}"
            + "},"
            + "\"LayoutPreview\":null"
            + "}"
		};
		pages = new TemplateOption[] {
			new TemplateOption("Front", R.string.edit_page_button_front, R.layout.specific_template_htc_postcard_layout1_outside, null, -1, true), 
			new TemplateOption("Back", R.string.edit_page_button_back, -1, null, -1, false) };

		layouts = new TemplateCategory[] {
			new TemplateCategory(0, "Layout1", R.string.template_name_htc_postcard_l1, pages, null, new Size(418, 450)) 
		};
		
		pageNames = new String[] { "Front", "Back" };
		// defaultLayout holds the layout JSON string itself, not the name "Layout1".
		defaultLayout = layoutJsons[0];
		size = new Size(479, 480);
		defaultColorIndex = 1;
		// Array order sets display order and does not follow the key numbers; the first entry,
		// "Cover3", becomes defaultColor below.
		colors = new ColorOption[] {
			// cover, name, description, index, colorRes
			new ColorOption("Cover3", R.string.template_color_charcoal, -1, -1, R.color.template_color_gray), 
			new ColorOption("Cover5", R.string.template_color_green, -1, -1, R.color.template_color_green),
			new ColorOption("Cover8", R.string.template_color_pink, -1, -1, R.color.template_color_pink),
			new ColorOption("Cover2", R.string.template_color_sky_blue, -1, -1, R.color.template_color_blue),
			new ColorOption("Cover7", R.string.template_color_orange, -1, -1, R.color.template_color_orange),
			new ColorOption("Cover1", R.string.template_color_coral, -1, -1, R.color.template_color_red),
			new ColorOption("Cover4", R.string.template_color_yellow, -1, -1, R.color.template_color_yellow),
			new ColorOption("Cover6", R.string.template_color_indigo, -1, -1, R.color.template_color_indigo) };
		
		defaultColor = colors[0];
		// There is only one layout, so every color is offered for it; lookups must use the exact
		// key "Layout1".
		colorMap = new HashMap<String, ColorOption[]>(1);
		colorMap.put("Layout1", colors);
		
		// The override called here uses no instance fields, so calling it from the constructor
		// works; with default "Cover3" it yields the front_03 and back_03 preview backgrounds.
		previewResIds = new int[] {
			getPreviewBackgroundRes("Layout1", pageNames[0], defaultColor), 
			getPreviewBackgroundRes("Layout1", pageNames[1], defaultColor) 
		};
		enabled = true;
		finalizeLayoutRes = R.layout.specific_finalize_vertical_preview;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	JSONObject[] createJsons() {
		// One catalog JSON: the Front page in the default color, built with the catalog-preview
		// flag set.
		return new JSONObject[] { 
			createPreviewJson(pageNames[0], "Layout1", defaultColor, true) 
		};
	}
	
	@Override
	JSONObject createPreviewJson(String pageName, String layoutName, ColorOption color, boolean catalogPreview) {

		StringBuilder previewBuilder = new StringBuilder();
		// Only "Layout1" produces content; any other layout leaves the builder empty and yields an
		// empty JSONObject.
		if("Layout1".equals(layoutName)) {
			if("Front".equals(pageName)) {
				previewBuilder.append("{");
				previewBuilder.append("\"resolution\":{\"width\":\"752\", \"height\":\"562\"},");
					//add background
					previewBuilder.append("\"BackgroundMask\":{\"x\":0,\"y\":0,\"width\":752,\"height\":562,Path:2130837890},");
					previewBuilder.append("\"Content\":[");
					//blocks
						previewBuilder.append("{");
						previewBuilder.append("\"BlockType\":\"ImageBlock\",");
						previewBuilder.append("\"rect\":{\"x\":42,\"y\":43,\"width\":442,\"height\":477}");
						previewBuilder.append("}");
						//block 2
						previewBuilder.append(",{");
						previewBuilder.append("\"BlockType\":\"ImageBlock\",");
						previewBuilder.append("\"rect\":{\"x\":495,\"y\":43,\"width\":219,\"height\":233}");
						previewBuilder.append("}");
						//block 3
						previewBuilder.append(",{\"BlockType\":\"InputBlock\",\"DefaultContent\":2131362314");
						previewBuilder.append(",\"FontSize\":17,\"FontStyle\":2,\"FontColor\":2131624134,");
						previewBuilder.append("\"rect\":{\"x\":509,\"y\":303,\"width\":190,\"height\":132}");
						previewBuilder.append("}");
						//block 4
						previewBuilder.append(",{\"BlockType\":\"InputBlock\",\"DefaultContent\":2131362315");
						previewBuilder.append(",\"FontSize\":17,\"FontStyle\":2,\"FontColor\":2131624134,");
						previewBuilder.append("\"rect\":{\"x\":508,\"y\":443,\"width\":190,\"height\":63}");
						previewBuilder.append("}");
					previewBuilder.append("]");
				previewBuilder.append("}");		
			} else {
				previewBuilder.append("{");
				previewBuilder.append("\"resolution\":{\"width\":\"752\", \"height\":\"562\"}");
				previewBuilder.append("}");	
			}
		}
		JSONObject json = null;
		try {
			if (previewBuilder.length() > 0) {
				json = new JSONObject(previewBuilder.toString());
			} else {
				// An empty object is still created so PreviewBackground can be added for an
				// unknown layout.
				json = new JSONObject();
			}
			if(color != null) {
				// Adds the background id for this color and page, which is -1 when the color name
				// matches no cover.
				json.put("PreviewBackground", getPreviewBackgroundRes(layoutName, pageName, color));
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return json;
	
	}
	
	
	@Override
	int getCoverResId(boolean large) {
		// Cover of the default color "Cover3", e.g. print_postcard_l_03 when large is true.
		return getCoverResId("Layout1", defaultColor.getName(), large);
	}
	
	@Override
	protected int getPreviewBackgroundRes(String layout, String page, ColorOption color) {

		
		int resId = -1;
		// Returns -1 when layout or page is empty, color is null, or the name is none of Cover1 to
		// Cover8; the layout value is only checked for emptiness, and any page other than "Front"
		// gets the back drawable.
		if (!TextUtils.isEmpty(layout) && !TextUtils.isEmpty(page) && color != null) {

			if ("Cover1".equals(color.getName())) {
				resId = "Front".equals(page) ? R.drawable.print_preview_postcard_front_01 : R.drawable.print_preview_postcard_back_01;
			} else if ("Cover2".equals(color.getName())) {
				resId = "Front".equals(page) ? R.drawable.print_preview_postcard_front_02 : R.drawable.print_preview_postcard_back_02;
			} else if ("Cover3".equals(color.getName())) {
				resId = "Front".equals(page) ? R.drawable.print_preview_postcard_front_03 : R.drawable.print_preview_postcard_back_03;
			} else if ("Cover4".equals(color.getName())) {
				resId = "Front".equals(page) ? R.drawable.print_preview_postcard_front_04 : R.drawable.print_preview_postcard_back_04;
			} else if ("Cover5".equals(color.getName())) {
				resId = "Front".equals(page) ? R.drawable.print_preview_postcard_front_05 : R.drawable.print_preview_postcard_back_05;
			} else if ("Cover6".equals(color.getName())) {
				resId = "Front".equals(page) ? R.drawable.print_preview_postcard_front_06 : R.drawable.print_preview_postcard_back_06;
			} else if ("Cover7".equals(color.getName())) {
				resId = "Front".equals(page) ? R.drawable.print_preview_postcard_front_07 : R.drawable.print_preview_postcard_back_07;
			} else if ("Cover8".equals(color.getName())) {
				resId = "Front".equals(page) ? R.drawable.print_preview_postcard_front_08 : R.drawable.print_preview_postcard_back_08;
			}
		}
		return resId;
	
	}
	
	@Override
	public int getPageIndex(String page) {
		// Returns defaultColorIndex, which is 1, whatever page is passed.
		return defaultColorIndex;
	}

	@Override
	public Integer getBackgroundColor(Resources res, String page, String block, ColorOption color) {

		Integer result = null;
		// Only block "Background1" on page "Front" yields a color, and each key maps to the same
		// color resource as its entry in the constructor's colors array; when the block matches,
		// color must be non-null.
		if (res != null && !TextUtils.isEmpty(page) && !TextUtils.isEmpty(block)) {
			if ("Background1".equals(block)) {
				if ("Cover1".equals(color.getName())) {
					result = "Front".equals(page) ? res.getColor(R.color.template_color_red) : null;
				} else if ("Cover2".equals(color.getName())) {
					result = "Front".equals(page) ? res.getColor(R.color.template_color_blue) : null;
				} else if ("Cover3".equals(color.getName())) {
					result = "Front".equals(page) ? res.getColor(R.color.template_color_gray) : null;
				} else if ("Cover4".equals(color.getName())) {
					result = "Front".equals(page) ? res.getColor(R.color.template_color_yellow) : null;
				} else if ("Cover5".equals(color.getName())) {
					result = "Front".equals(page) ? res.getColor(R.color.template_color_green) : null;
				} else if ("Cover6".equals(color.getName())) {
					result = "Front".equals(page) ? res.getColor(R.color.template_color_indigo) : null;
				} else if ("Cover7".equals(color.getName())) {
					result = "Front".equals(page) ? res.getColor(R.color.template_color_orange) : null;
				} else if ("Cover8".equals(color.getName())) {
					result = "Front".equals(page) ? res.getColor(R.color.template_color_pink) : null;
				}
			}
		}
		return result;
	
	}

	@Override
	int getCoverResId(String layoutName, String colorName, boolean large) {

		// Starts at 0 rather than -1, so an unknown or empty color name gives 0, which getIcon's
		// check above 0 skips; layoutName is not used.
		int resId = 0;
		if (!TextUtils.isEmpty(colorName)) {
			if ("Cover1".equals(colorName)) {
				resId = large ? R.drawable.print_postcard_l_01 : R.drawable.print_postcard_s_01;
			} else if ("Cover2".equals(colorName)) {
				resId = large ? R.drawable.print_postcard_l_02 : R.drawable.print_postcard_s_02;
			} else if ("Cover3".equals(colorName)) {
				resId = large ? R.drawable.print_postcard_l_03 : R.drawable.print_postcard_s_03;
			} else if ("Cover4".equals(colorName)) {
				resId = large ? R.drawable.print_postcard_l_04 : R.drawable.print_postcard_s_04;
			} else if ("Cover5".equals(colorName)) {
				resId = large ? R.drawable.print_postcard_l_05 : R.drawable.print_postcard_s_05;
			} else if ("Cover6".equals(colorName)) {
				resId = large ? R.drawable.print_postcard_l_06 : R.drawable.print_postcard_s_06;
			} else if ("Cover7".equals(colorName)) {
				resId = large ? R.drawable.print_postcard_l_07 : R.drawable.print_postcard_s_07;
			} else if ("Cover8".equals(colorName)) {
				resId = large ? R.drawable.print_postcard_l_08 : R.drawable.print_postcard_s_08;
			}
		}
		return resId;
	
	}

}
