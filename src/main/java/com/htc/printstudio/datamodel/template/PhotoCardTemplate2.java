/*
 * Describes one fixed photo-card catalog entry with three layouts, each made of an Outside and an
 * Inside page, and fills every inherited Catalog field once in the constructor. The names Layout1
 * to Layout3 are shared keys: they head the JSON strings in layoutJsons, name each
 * TemplateCategory, key colorMap, and pick branches in getCoverResId and createPreviewJson, so
 * they must be spelled alike in all those places. createPreviewJson builds a preview description
 * by parsing a hand-built JSON string and then adding a background drawable. createJsons uses it
 * for the default Outside page of Layout1.
 */
package com.htc.printstudio.datamodel.template;

import android.graphics.Color;

import com.htc.printstudio.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides Catalog's page lookup, editability, cover image and preview JSON hooks with fixed
 * answers for this card.
 */
public class PhotoCardTemplate2 extends Catalog {

	/**
	 * Assignments run in dependency order: layoutJsons, pages and colors are built before the
	 * lines that index into them, and catalogId and version are set before catalogJson reads them.
	 */
	public PhotoCardTemplate2() {
		nameRes = R.string.template_catelog_photocard;
		
		catalogId = 1;
		
		basePrice = 1.99f;
		
		maxPrice = 4.99f;
		
		currencySymbol = "$";
		
		sizeRes = R.string.template_photocard_size;
		
		imageRangeRes = R.string.template_photocard_image_range;
		// Equal bounds mean exactly 12 images are expected. Layout1's JSON holds ten Inside image
		// blocks and two Outside ones, 12 in total.
		minImages = 12;
		maxImages = 12;
		
		minQuantity = 1;
		
		version = "1.0";
		
		// This runs after catalogId and version are set, so here it reads
		// {"CatelogId":"1","Version":"1.0"}. The id is written as a quoted string, not a JSON
		// number.
		catalogJson = "{" + "\"CatelogId\":\"" + catalogId + "\"," + "\"Version\":\"" + version + "\"" + "}";
		// One JSON string per layout, each an object whose single layout key holds the Inside and
		// Outside block maps, plus a null LayoutPreview. DefaultSelectedBlock names a key in the
		// same page map, such as InputBlock1 on Layout1's Inside page. Each image block's
		// LowestResolution is about two thirds of its NormalResolution, rounded: 679 by 1272 gives
		// 453 by 848, and 2706 by 1427 gives 1804 by 951.
		layoutJsons = new String[]{
				"{"
						+"\"Layout1\":{"
							+"\"EditablePage\":{"
								+"\"Inside\":{"
									+"\"DefaultSelectedBlock\":\"InputBlock1\","
									+"\"InputBlock1\":{\"DefaultContent\":2131362324},"
									+"\"InputBlock2\":{\"DefaultContent\":2131362325},"
									+"\"ImageBlock1\":{\"Path\":null,\"NormalResolution\":{\"width\":679,\"height\":1272},\"LowestResolution\":{\"width\":453,\"height\":848}},"
									+"\"ImageBlock2\":{\"Path\":null,\"NormalResolution\":{\"width\":678,\"height\":621},\"LowestResolution\":{\"width\":452,\"height\":414}},"
									+"\"ImageBlock3\":{\"Path\":null,\"NormalResolution\":{\"width\":678,\"height\":621},\"LowestResolution\":{\"width\":452,\"height\":414}},"
									+"\"ImageBlock4\":{\"Path\":null,\"NormalResolution\":{\"width\":678,\"height\":621},\"LowestResolution\":{\"width\":452,\"height\":414}},"
									+"\"ImageBlock5\":{\"Path\":null,\"NormalResolution\":{\"width\":678,\"height\":621},\"LowestResolution\":{\"width\":452,\"height\":414}},"
									+"\"ImageBlock6\":{\"Path\":null,\"NormalResolution\":{\"width\":678,\"height\":621},\"LowestResolution\":{\"width\":452,\"height\":414}},"
									+"\"ImageBlock7\":{\"Path\":null,\"NormalResolution\":{\"width\":675,\"height\":621},\"LowestResolution\":{\"width\":450,\"height\":414}},"
									+"\"ImageBlock8\":{\"Path\":null,\"NormalResolution\":{\"width\":678,\"height\":621},\"LowestResolution\":{\"width\":452,\"height\":414}},"
									+"\"ImageBlock9\":{\"Path\":null,\"NormalResolution\":{\"width\":675,\"height\":1275},\"LowestResolution\":{\"width\":450,\"height\":850}},"
									+"\"ImageBlock10\":{\"Path\":null,\"NormalResolution\":{\"width\":678,\"height\":621},\"LowestResolution\":{\"width\":452,\"height\":414}}"
								+"},"
								+"\"Outside\":{"
									+"\"DefaultSelectedBlock\":\"ImageBlock1\","
									+"\"ImageBlock1\":{\"Path\":null,\"NormalResolution\":{\"width\":1350,\"height\":1920},\"LowestResolution\":{\"width\":900,\"height\":1280}},"
									+"\"ImageBlock2\":{\"Path\":null,\"NormalResolution\":{\"width\":1350,\"height\":1920},\"LowestResolution\":{\"width\":900,\"height\":1280}}"
								+"}"
							+"}"
						+"},\"LayoutPreview\":null"
					+"}"
				,"{"
						+"\"Layout2\":{"
							+"\"EditablePage\":{"
								+"\"Inside\":{"
									+"\"DefaultSelectedBlock\":\"ImageBlock1\","
									+"\"ImageBlock1\":{\"Path\":null,\"NormalResolution\":{\"width\":2706,\"height\":1427},\"LowestResolution\":{\"width\":1804,\"height\":951}},"
									+"\"ImageBlock2\":{\"Path\":null,\"NormalResolution\":{\"width\":1339,\"height\":872},\"LowestResolution\":{\"width\":893,\"height\":581}},"
									+"\"InputBlock1\":{\"DefaultContent\":2131362326,\"HintStyle\":2130903550},"
									+"\"InputBlock2\":{\"DefaultContent\":2131362327,\"HintStyle\":2130903550}"
								+"},"
								+"\"Outside\":{"
									+"\"DefaultSelectedBlock\":\"ImageBlock1\","
									+"\"ImageBlock1\":{\"Path\":null,\"NormalResolution\":{\"width\":1998,\"height\":1433},\"LowestResolution\":{\"width\":1332,\"height\":955}}"
								+"}"
							+"}"
						+"},"
						+"\"LayoutPreview\":null"
					+"}"
			,"{"
						+"\"Layout3\":{"
							+"\"EditablePage\":{"
								+"\"Inside\":{"
									+"\"DefaultSelectedBlock\":\"InputBlock1\","
									+"\"InputBlock1\":{\"DefaultContent\":2131362328,\"HintStyle\":2130903550},"
									+"\"InputBlock2\":{\"DefaultContent\":2131362329,\"HintStyle\":2130903550},"
									+"\"ImageBlock1\":{\"Path\":null,\"NormalResolution\":{\"width\":1943,\"height\":1381},\"LowestResolution\":{\"width\":1295,\"height\":921}}"
								+"},"
								+"\"Outside\":{"
									+"\"DefaultSelectedBlock\":\"ImageBlock1\","
									+"\"ImageBlock1\":{\"Path\":null,\"NormalResolution\":{\"width\":1299,\"height\":1383},\"LowestResolution\":{\"width\":866,\"height\":922}},"
									+"\"ImageBlock2\":{\"Path\":null,\"NormalResolution\":{\"width\":627,\"height\":675},\"LowestResolution\":{\"width\":418,\"height\":450}},"
									+"\"ImageBlock3\":{\"Path\":null,\"NormalResolution\":{\"width\":627,\"height\":675},\"LowestResolution\":{\"width\":418,\"height\":450}}"
								+"}"
							+"}"
						+"},\"LayoutPreview\":null"
					+"}",
		};
		
		// Six page options, ordered as Outside then Inside for each layout in turn. The layouts
		// array below picks them by index: 0 and 1 belong to Layout1, 2 and 3 to Layout2, 4 and 5
		// to Layout3. Reordering this array would pair layouts with the wrong pages.
		pages = new TemplateOption[] {
				new TemplateOption("Outside", R.string.edit_page_button_outside, R.layout.specific_template_photo_card_layout1_outside, null, R.drawable.print_photo_card_layout_front_01, true),
				new TemplateOption("Inside", R.string.edit_page_button_inside, R.layout.specific_template_photo_card_layout1_inside, null, R.drawable.print_photo_card_layout_back_01, true),
				new TemplateOption("Outside", R.string.edit_page_button_outside, R.layout.specific_template_photo_card_layout2_outside, null, R.drawable.print_photo_card_layout_front_02, true),
				new TemplateOption("Inside", R.string.edit_page_button_inside, R.layout.specific_template_photo_card_layout2_inside, null, R.drawable.print_photo_card_layout_back_02, true),
				new TemplateOption("Outside", R.string.edit_page_button_outside, R.layout.specific_template_photo_card_layout3_outside, null, R.drawable.print_photo_card_layout_front_03, true),
				new TemplateOption("Inside", R.string.edit_page_button_inside, R.layout.specific_template_photo_card_layout3_inside, null, R.drawable.print_photo_card_layout_back_03, true),
		};
		
		// The first argument equals each entry's position in this array, and the name equals the
		// top key of the matching string in layoutJsons. All three share the 600 by 950 size that
		// is also assigned to size below.
		layouts = new TemplateCategory[] {
				new TemplateCategory(0, "Layout1", R.string.template_name_photocard_l1, new TemplateOption[] {pages[0], pages[1]}, null, new Size(600, 950)),
				new TemplateCategory(1, "Layout2", R.string.template_name_photocard_l2, new TemplateOption[] {pages[2], pages[3]}, null, new Size(600, 950)),
				new TemplateCategory(2, "Layout3", R.string.template_name_photocard_l3, new TemplateOption[] {pages[4], pages[5]}, null, new Size(600, 950)),
		};
		// createJsons takes index 0, so Outside is the page previewed by default. The order
		// mirrors the Outside-then-Inside order of each pair in pages.
		pageNames = new String[] { "Outside", "Inside"};
		// This must follow the layoutJsons assignment; it holds the same string as the Layout1
		// entry.
		defaultLayout = layoutJsons[0];
		
		size = new Size(600, 950);
		
		// getPageIndex returns this value for every page name.
		defaultColorIndex = 1;
		// Three cover options, one per layout, all using Color.WHITE with a different texture
		// drawable. colorMap below gives each layout exactly one of them.
		colors = new ColorOption[] {
				new ColorOption("Cover1", R.string.template_color_black, Color.WHITE, R.drawable.print_photo_card_texure_trifold, null),
				new ColorOption("Cover2", R.string.template_color_green, Color.WHITE, R.drawable.print_photo_card_texture_horzfolded, null),
				new ColorOption("Cover3", R.string.template_color_red, Color.WHITE, R.drawable.print_photo_card_texure_horztopfold, null),
			};
		// Reads colors[0], the option mapped to Layout1, so it must come after colors is built.
		// createJsons passes it on to createPreviewJson.
		defaultColor = colors[0];
		
		// Capacity 3 fits the three layout keys. The keys must match the layout names used in
		// layouts and in getCoverResId.
		colorMap = new HashMap<String, ColorOption[]>(3);
		colorMap.put("Layout1", new ColorOption[]{colors[0]});
		colorMap.put("Layout2", new ColorOption[]{colors[1]});
		colorMap.put("Layout3", new ColorOption[]{colors[2]});
		
		// An outside preview followed by an inside preview; these are the same two drawables that
		// createPreviewJson attaches for Layout1.
		previewResIds = new int[] {R.drawable.print_preview_photo_card_outside_01, R.drawable.print_preview_photo_card_inside_01};
		
		// Stored in the inherited flag. isEditable below returns false on its own, without reading
		// this field.
		enabled = false;
		finalizeLayoutRes = R.layout.specific_finalize_vertical_preview;
	}
	
	/**
	 * pageName is not consulted. Every name, including null, yields defaultColorIndex, which the
	 * constructor sets to 1.
	 */
	@Override
	public int getPageIndex(String pageName) {
		return defaultColorIndex;
	}

	/**
	 * Returns false regardless of layout, page or the enabled field.
	 */
	@Override
	public boolean isEditable() {
		return false;
	}

	/**
	 * Delegates to the three-argument form with Layout1 and a null color name. The result is
	 * therefore always the Layout1 drawable in the requested size.
	 */
	@Override
	int getCoverResId(boolean large) {
		return getCoverResId("Layout1", null, large);
	}
	
	/**
	 * A null or unrecognised layoutName leaves resId at 0. colorName is not consulted. equals is
	 * called on the literal, so a null layoutName throws nothing.
	 */
	@Override
	int getCoverResId(String layoutName, String colorName, boolean large) {
		int resId = 0;
		if ("Layout1".equals(layoutName)) {
			// large selects the first drawable of each pair and otherwise the second. The same
			// pattern repeats for the other two layouts.
			resId = large ? R.drawable.print_photocard_platinumtri_l : R.drawable.print_photocard_platinumtri_s;
		} else if ("Layout2".equals(layoutName)) {
			resId = large ? R.drawable.print_photocard_frameable_l: R.drawable.print_photocard_frameable_s;
		} else if ("Layout3".equals(layoutName)) {
			resId = large ? R.drawable.print_photocard_starbright_l : R.drawable.print_photocard_starbright_s;
		}
		return resId;
	}
	
	/**
	 * Returns a one-element array holding the Layout1 preview for pageNames[0], which is Outside,
	 * built with defaultColor and large set to true. If parsing fails inside createPreviewJson,
	 * that single element is null.
	 */
	@Override
	JSONObject[] createJsons() {
		return new JSONObject[] {createPreviewJson(pageNames[0], "Layout1", defaultColor, true),
			};
	}
	
	// The preview uses fixed sizes and backgrounds; col and large are not consulted.
	@Override
	JSONObject createPreviewJson(String pageName, String templateName, ColorOption col, boolean large) {
		// Only one branch runs per call, and each appends one complete JSON object here before
		// parsing it. The builder is therefore never shared between pages or layouts.
		StringBuilder builder = new StringBuilder();
		
		// Stays null when templateName matches none of the three layouts or when the JSONObject
		// constructor throws, and that null is what the method returns.
		JSONObject obj = null;
		
		try {
			// Within each layout, only the exact string Outside takes the first branch. Any other
			// pageName, including null or Inside, gets that layout's inside preview.
			if ("Layout1".equals(templateName)) {
				if ("Outside".equals(pageName)) {
					// Layout1 outside: a 718 by 562 canvas with one image rect. The resolution
					// values are quoted strings, while the mask and rect values are numbers. The
					// unquoted Path key still parses because org.json's tokenizer accepts unquoted
					// names.
					builder.append("{")
						.append("\"resolution\":{")
							.append("\"width\":\"718\", ")
							.append("\"height\":\"562\"")
						.append("},")
						.append("\"BackgroundMask\":{")
							.append("\"x\":0,\"y\":0,")
							.append("\"width\":718,")
							.append("\"height\":562,")
							.append("Path:2130837887")
						.append("},")
						.append("\"Content\":[")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",")
								.append("\"rect\":")
									.append("{")
										.append("\"x\":340,")
										.append("\"y\":85,")
										.append("\"width\":343,")
										.append("\"height\":450")
									.append("}")
							.append("}")
						.append("]")
					.append("}");
					// The background drawable is added with put after parsing, not as text in the
					// builder. A parse failure therefore skips it and leaves obj null.
					obj = new JSONObject(builder.toString());
					obj.put("PreviewBackground", R.drawable.print_preview_photo_card_outside_01);
				} else {
					// Layout1 inside: a 988 by 482 canvas with two text blocks on the left, then
					// ten image rects in the same order as ImageBlock1 to ImageBlock10. The first
					// rect, 139 by 260, has the same shape as ImageBlock1's 679 by 1272, and the
					// ninth, 140 by 265, matches ImageBlock9's 675 by 1275. Tiles sit a few pixels
					// apart: the one at y 33 with height 128 ends at 161, and the next starts at
					// 165.
					builder.append("{")
						.append("\"resolution\":{")
							.append("\"width\":\"988\", ")
							.append("\"height\":\"482\"")
						.append("},")
						.append("\"BackgroundMask\":{")
							.append("\"x\":0,\"y\":0,")
							.append("\"width\":988,")
							.append("\"height\":482,")
							.append("Path:2130837884")
						.append("},")
						.append("\"Content\":[")
							.append("{")
								.append("\"BlockType\":\"InputBlock\",")
								.append("\"DefaultContent\":2131362324")
								.append(",\"FontSize\":50,\"FontStyle\":3,")
								.append("\"rect\":")
									.append("{")
										.append("\"x\":59,")
										.append("\"y\":235,")
										.append("\"width\":248,")
										.append("\"height\":119")
									.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"InputBlock\",")
								.append("\"DefaultContent\":2131362325")
								.append(",\"FontSize\":19,\"FontStyle\":3,")
								.append("\"rect\":")
									.append("{")
									.append("\"x\":61,")
									.append("\"y\":368,")
									.append("\"width\":268,")
									.append("\"height\":48") 
								.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",")
								.append("\"rect\":")
									.append("{")
										.append("\"x\":349,") 
										.append("\"y\":33,")
										.append("\"width\":139,")
										.append("\"height\":260") 
									.append("}")	
							.append("},")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":493,") 
										.append("\"y\":33,")
										.append("\"width\":140,")
										.append("\"height\":128")
									.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":493,") 
										.append("\"y\":165,")
										.append("\"width\":140,") 
										.append("\"height\":128")
									.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":349,")
										.append("\"y\":298,")
										.append("\"width\":140,")
										.append("\"height\":128") 
									.append("}")
							.append("},")
							.append("{").append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":493,") 
										.append("\"y\":298,")
										.append("\"width\":140,")
										.append("\"height\":128")
									.append("}")
							.append("},")
							.append("{").append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":658,") 
										.append("\"y\":30,")
										.append("\"width\":136,")
										.append("\"height\":130")
									.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":800,") 
										.append("\"y\":27,")
										.append("\"width\":140,")
										.append("\"height\":132")
									.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":655,") 
										.append("\"y\":164,")
										.append("\"width\":140,") 
										.append("\"height\":130")
									.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":800,")
										.append("\"y\":164,")
										.append("\"width\":140,")
										.append("\"height\":265")
									.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")	
									.append("{")
										.append("\"x\":658,")
										.append("\"y\":298,")
										.append("\"width\":137,")
										.append("\"height\":131")
									.append("}")
							.append("}")
						.append("]")
					.append("}");
				// Same parse-then-add-background step as the outside page, this time with the
				// inside_01 drawable.
				obj = new JSONObject(builder.toString());
				obj.put("PreviewBackground", R.drawable.print_preview_photo_card_inside_01);
				}
			} else if ("Layout2".equals(templateName)) {
				// Layout2 outside: a single 569 by 406 rect, close in shape to the Outside
				// ImageBlock1 of 1998 by 1433 in layoutJsons.
				if ("Outside".equals(pageName)) {
					builder.append("{")
						.append("\"resolution\":{") 
							.append("\"width\":\"774\", ")
							.append("\"height\":\"562\"")
						.append("},")
						.append("\"BackgroundMask\":{")
							.append("\"x\":0,\"y\":0,") 
							.append("\"width\":774,")
							.append("\"height\":562,")
							.append("Path:2130837888")
						.append("},")
						.append("\"Content\":[")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":98,") 
										.append("\"y\":114,")
										.append("\"width\":569,")
										.append("\"height\":406")
									.append("}")
								.append("}")
							.append("]")
						.append("}");			
					obj = new JSONObject(builder.toString());
					obj.put("PreviewBackground", R.drawable.print_preview_photo_card_outside_02);
				} else {
					// Layout2 inside: two image rects followed by two text blocks. The 608 by 324
					// rect tracks ImageBlock1's 2706 by 1427, and the 303 by 197 rect tracks
					// ImageBlock2's 1339 by 872. These text blocks set FontColor and no FontStyle,
					// unlike Layout1's.
					builder.append("{")
						.append("\"resolution\":{")
							.append("\"width\":\"955\", ") 
							.append("\"height\":\"392\"")
						.append("},")
						.append("\"BackgroundMask\":{")
							.append("\"x\":0,\"y\":0,")
							.append("\"width\":988,")
							.append("\"height\":392,")
							.append("Path:2130837885")
						.append("},")
						.append("\"Content\":[")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":29,") 
										.append("\"y\":30,")
										.append("\"width\":608,")
										.append("\"height\":324")
									.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":644,")
										.append("\"y\":30,")
										.append("\"width\":303,")
										.append("\"height\":197")
									.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"InputBlock\",")
								.append("\"DefaultContent\":2131362326")
								.append(",\"FontSize\":25,\"FontColor\":2131624134,") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":669,") 
										.append("\"y\":249,")
										.append("\"width\":264,")
										.append("\"height\":51")
									.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"InputBlock\",") 
								.append("\"DefaultContent\":2131362327")
								.append(",\"FontSize\":17,\"FontColor\":2131624134,")
								.append("\"rect\":")
									.append("{")
										.append("\"x\":669,")
										.append("\"y\":309,")
										.append("\"width\":254,")
										.append("\"height\":21")
									.append("}")
							.append("}")
						.append("]")
					.append("}");
					// Parse, then attach the inside_02 background.
					obj = new JSONObject(builder.toString());	
					obj.put("PreviewBackground", R.drawable.print_preview_photo_card_inside_02);
				}
			} else if ("Layout3".equals(templateName)) {
				// Layout3 outside: one large rect and two small ones stacked in a column. The
				// first small rect ends at y 81 + 156 = 237, and the second starts at 241.
				if ("Outside".equals(pageName)) {
					builder.append("{")
						.append("\"resolution\":{")
							.append("\"width\":\"988\", ")
							.append("\"height\":\"420\"") 
						.append("},")
						.append("\"BackgroundMask\":{")
							.append("\"x\":0,\"y\":0,")
							.append("\"width\":988,")
							.append("\"height\":420,")
							.append("Path:2130837889")
						.append("},")
						.append("\"Content\":[")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":432,")
										.append("\"y\":78,")
										.append("\"width\":286,") 
										.append("\"height\":316")
									.append("}")
							.append("},")
							.append("{").append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":723,")
										.append("\"y\":81,")
										.append("\"width\":141,") 
										.append("\"height\":156")
									.append("}")
							.append("},")
							.append("{").append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":723,") 
										.append("\"y\":241,")
										.append("\"width\":141,") 
										.append("\"height\":157")
									.append("}")
							.append("}")
						.append("]")
					.append("}");
					obj = new JSONObject(builder.toString());
					obj.put("PreviewBackground", R.drawable.print_preview_photo_card_outside_03);
				} else {
					// Layout3 inside: a 586 by 562 canvas with two text blocks, of font sizes 27
					// and 9, above one image rect. The rect's 332 by 236 has the same proportions
					// as the Inside ImageBlock1 of 1943 by 1381.
					builder.append("{")
						.append("\"resolution\":{")
							.append("\"width\":\"586\", ")
							.append("\"height\":\"562\"")
						.append("},")
						.append("\"BackgroundMask\":{")
							.append("\"x\":0,\"y\":0,")
							.append("\"width\":586,")
							.append("\"height\":562,")
							.append("Path:2130837886")
						.append("},")
						.append("\"Content\":[")
							.append("{")
								.append("\"BlockType\":\"InputBlock\",") 
								.append("\"DefaultContent\":2131362328")
								.append(",\"FontSize\":27,\"FontStyle\":3,\"FontColor\":2131624134,") 
								.append("\"rect\":")
									.append("{")
										.append("\"x\":138,")
										.append("\"y\":57,")
										.append("\"width\":312,") 
										.append("\"height\":29")
									.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"InputBlock\",")
								.append("\"DefaultContent\":2131362329")
								.append(",\"FontSize\":9,\"FontColor\":2131624134,") 
								.append("\"rect\":")	
									.append("{")
										.append("\"x\":136,")
										.append("\"y\":98,")
										.append("\"width\":312,")
										.append("\"height\":148")
									.append("}")
							.append("},")
							.append("{")
								.append("\"BlockType\":\"ImageBlock\",") 
								.append("\"rect\":") 
									.append("{")
										.append("\"x\":128,")
										.append("\"y\":292,")
										.append("\"width\":332,")
										.append("\"height\":236")
									.append("}")
							.append("}")
						.append("]")
					.append("}");	
					obj = new JSONObject(builder.toString());
					obj.put("PreviewBackground", R.drawable.print_preview_photo_card_inside_03);
				}
			}
		} catch (JSONException e) {
			// The failure is only printed, and execution falls through to the return. obj is still
			// null if the JSONObject constructor was what threw.
			e.printStackTrace();
		}
			
		return obj;
	}
}
