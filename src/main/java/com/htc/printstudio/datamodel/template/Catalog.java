/*
 * Abstract base for a printable product catalog: a subclass constructor fills the protected
 * fields, and the subclass supplies cover drawable ids, the preview JSON and the catalog JSON
 * list. The base class resolves display strings from resource ids and looks up layouts and colors
 * by name. Pricing comes from a JSON array that a package-private setter stores; getTierPrices and
 * hasTierPrices read only its first entry, while getUnitPrice searches for a matching product_id.
 * JSON built by subclasses is tagged with catalogId under the key "CatelogId" before it is handed
 * out.
 */
package com.htc.printstudio.datamodel.template;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.util.AppConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Catalog implements Template {

	protected int nameRes;
	protected int catalogId;
	protected float basePrice;
	protected float maxPrice;
	protected String currencySymbol;
	protected int sizeRes;
	protected int imageRangeRes;
	protected int minQuantity;
	protected String[] layoutJsons;
	protected TemplateOption[] pages;
	protected TemplateCategory[] layouts;
	protected String[] pageNames;
	protected String defaultLayout;
	protected int minImages;
	protected int maxImages;
	protected Size size;
	protected ColorOption[] colors;
	protected ColorOption defaultColor;
	protected String version = "2.0";
	protected String catalogJson;
	protected int defaultColorIndex = 0;
	protected JSONArray priceList;
	protected Map<String, ColorOption[]> colorMap;
	protected int[] previewResIds;
	protected boolean enabled;
	protected int finalizeLayoutRes;

	/**
	 * Subclass returns the catalog's own cover drawable id; getIcon calls it with large=true and
	 * treats any value not above 0 as "no icon".
	 */
	abstract int getCoverResId(boolean large);

	/**
	 * Layout- and color-specific cover id; getDrawableRes and getPreviewResId always ask for the
	 * small variant.
	 */
	abstract int getCoverResId(String layoutName, String colorName, boolean large);

	public JSONObject getCatalogJson() {

		JSONObject json = null;
		try {
			// Parses catalogJson again on every call, so each caller gets a new object; a parse
			// error is printed and null is returned.
			json = new JSONObject(catalogJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	
	}

	@Override
	public String getSubtitle(Resources res) {

		// A resource id of 0 or below means "no string", so null comes back in that case and also
		// when res is null.
		if (res != null && nameRes > 0) {
			return res.getString(nameRes);
		}
		return null;
	
	}

	@Override
	public String getTitle(Resources res) {
		return null;
	}

	public int getNameResId() {
		return nameRes;
	}

	@Override
	public int getCatalogId() {
		return catalogId;
	}

	public int getPageCount(String template) {
		// The template argument is ignored; every template reports the catalog-wide pageNames
		// count, and 0 when the names are unset.
		return pageNames != null ? pageNames.length : 0;
	}

	@Override
	public float getBasePrice() {
		return basePrice;
	}

	@Override
	public float getMaxPrice() {
		return maxPrice;
	}

	@Override
	public String getCurrencySymbol() {
		return currencySymbol;
	}

	/**
	 * Price setters are package-private, so only code in this package can change the prices shown
	 * by the getters.
	 */
	void setBasePrice(float offerPrice) {

		basePrice = offerPrice;
	
	}

	void setMaxPrice(float originPrice) {

		maxPrice = originPrice;
	
	}

	void setCurrencySymbol(String currency) {

		currencySymbol = currency;
	
	}

	void setPriceList(JSONArray priceList) {

		this.priceList = priceList;
	
	}

	abstract JSONObject createPreviewJson(String page, String layout, ColorOption color, boolean forCatalog);

	abstract JSONObject[] createJsons();

	protected int getPreviewBackgroundRes(String layout, String page, ColorOption color) {
		return -1;
	}

	public Drawable getDrawable(Resources res, String page, String block, ColorOption color) {
		return null;
	
	}

	public Integer getBackgroundColor(Resources res, String page, String block, ColorOption color) {
		return null;
	
	}

	public Integer getAccentColor(Resources res, String layout, String page, String block, ColorOption color) {
		return null;
	
	}

	@Override
	public String getDescription(Resources res) {
		if (res != null && sizeRes > 0) {
			return res.getString(sizeRes);
		}
		return null;
	}

	@Override
	public String getLabel(Resources res) {

		if (res != null && imageRangeRes > 0) {
			return res.getString(imageRangeRes);
		}
		return null;
	
	}

	public int getMaxImages() {
		return maxImages;
	}

	public ColorOption getDefaultColor() {
		return defaultColor;
	}

	@Override
	public ColorOption[] getColors() {
		return colors;
	}

	public ColorOption[] getColorsByLayout(String layout) {
		// Map lookup is case-sensitive, unlike findLayout, so the key must match the layout name
		// exactly, e.g. "Layout1".
		return colorMap != null ? colorMap.get(layout) : null;
	}

	public ColorOption getDefaultColorFor(String layout) {
		ColorOption[] arr = getColorsByLayout(layout);
		// Takes the first option for the layout, which assumes every array stored in colorMap has
		// at least one element.
		return arr != null ? arr[0] : null;
	}

	public ColorOption findColor(String layout, String name) {

		if (this.colorMap != null) {
			ColorOption[] arr = this.colorMap.get(layout);
			if (arr != null) {
				for (ColorOption option : arr) {
					// Exact, case-sensitive name match; the first matching option in array order
					// wins.
					if (option.getName().equals(name)) {
						return option;
					}
				}
			}
		}
		return null;
	
	}

	public TemplateCategory getFirstLayout() {
		return layouts != null && layouts.length > 0 ? layouts[0] : null;
	
	}

	public TemplateCategory[] getLayouts() {
		return layouts;
	}

	public TemplateCategory findLayout(String layout) {

		// Matches layout names case-insensitively and skips null entries and entries with empty
		// names; a null or empty argument returns null at once.
		if (!TextUtils.isEmpty(layout) && layouts != null) {
			for (TemplateCategory category : layouts) {
				if (category != null) {
					String name = category.getName();
					if (!TextUtils.isEmpty(name)) {
						if (name.equalsIgnoreCase(layout)) {
							return category;
						}
					}
				}
			}
		}
		return null;
	
	}

	public String[] getLayoutJsons() {
		return layoutJsons;
	}

	public String getDefaultLayout() {
		return defaultLayout;
	}

	public String[] getPageNames() {
		return pageNames;
	}

	public TemplateOption[] getPagesByLayout(String layout) {

		TemplateOption[] result = null;
		if (!TextUtils.isEmpty(layout)) {
			TemplateCategory category = findLayout(layout);
			if (category != null) {
				// getItems gives every page of the layout, while getPrintPagesByLayout below asks
				// the category for its visible items only.
				result = category.getItems();
			}
		}
		return result;
	
	}

	public TemplateOption[] getPrintPagesByLayout(String layout) {

		TemplateOption[] result = null;
		if (!TextUtils.isEmpty(layout)) {
			TemplateCategory category = findLayout(layout);
			if (category != null) {
				result = category.getVisibleItems();
			}
		}
		return result;
	
	}

	@Override
	public TierPrices getTierPrices() {

		TierPrices price = null;
		// Only the first priceList entry is read; it must have price_type "tiered" and a
		// tiered_price array, or null is returned.
		if (this.priceList != null && this.priceList.length() > 0) {

			JSONObject obj;
			try {
				obj = this.priceList.getJSONObject(0);
				if (obj != null && obj.has("price_type")) {

					String priceType = obj.getString("price_type");
					if (priceType.equals("tiered") && obj.has("tiered_price")) {
						if (AppConfig.debugLog) {
							Log.i("PrintStudio", "Product: " + obj.getInt("category"));
						}
						JSONArray tiers = obj.getJSONArray("tiered_price");
						if (tiers != null && tiers.length() > 0) {

							int[] qties = new int[tiers.length()];
							float[] unitPrices = new float[tiers.length()];
							// Each tier is stored at its own index, so for tiers {min 1, max 9,
							// price 2.5} and {min 10, price 2.0} the result is quantities [9, 10]
							// and prices [2.5, 2.0]; an element without "tier" leaves 0 in both
							// arrays at that index.
							for (int i = 0; i < tiers.length(); i++) {
								JSONObject json = tiers.getJSONObject(i);
								if (json.has("tier")) {
									JSONObject tier = json.getJSONObject("tier");
									if (tier.has("max")) {
										qties[i] = tier.getInt("max");
									} else {
										// With no max the tier is open-ended, so its min is stored
										// as the quantity instead.
										qties[i] = tier.getInt("min");
									}
									unitPrices[i] = (float) json.getDouble("price");
									if (AppConfig.debugLog) {
										Log.i("PrintStudio", "Tier qty:" + qties[i] + ", price:" + unitPrices[i]);
									}
								}
							}
							// Built only after the whole loop, so a JSONException part-way through
							// leaves price null.
							price = new TierPrices(qties, unitPrices);

						}
					} else {
						Log.i("PrintStudio", "Not tiered price type");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return price;
	
	}

	@Override
	public float getUnitPrice(int productId, int quantity) {

		// Searches for the entry whose product_id equals productId. A flat entry returns its
		// flat_price.price. A tiered entry returns the price of the first tier whose inclusive
		// min..max range holds quantity, with max defaulting to 999; for quantity 12 and tiers
		// 1..9 and 10.., the second tier is used. Any other outcome gives -1.
		if (this.priceList != null && this.priceList.length() > 0) {
			try {
				for (int i = 0; i < this.priceList.length(); i++) {
					JSONObject obj = this.priceList.getJSONObject(i);
					if (obj != null) {
						if (obj.has("product_id") && obj.getInt("product_id") == productId) {
							if (obj.has("price_type")) {
								String priceType = obj.getString("price_type");
								if (priceType.equals("flat") && obj.has("flat_price")) {
									JSONObject json = obj.getJSONObject("flat_price");
									return (float) json.getDouble("price");
								} else if (priceType.equals("tiered") && obj.has("tiered_price")) {
									JSONArray tiers = obj.getJSONArray("tiered_price");
									for (int j = 0; j < tiers.length(); j++) {
										JSONObject json = tiers.getJSONObject(j);
										if (json.has("tier")) {
											JSONObject tier = json.getJSONObject("tier");
											int min = tier.getInt("min");
											int max = 999;
											if (tier.has("max")) {
												max = tier.getInt("max");
											}
											if (min <= quantity && quantity <= max) {
												return (float) json.getDouble("price");
											}
										}
									}
								} else {
									Log.e("PrintStudio", "Error price type");
								}
							}
							// Stops after the first entry with a matching product_id even when
							// none of its tiers matched, so later entries for the same product are
							// never read.
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	
	}

	@Override
	public Drawable getIcon(Resources res) {
		Drawable drawable = null;
		if (res != null) {
			int resId = getCoverResId(true);
			if (resId > 0) {
				drawable = res.getDrawable(resId);
			}
		}
		return drawable;
	
	}

	@Override
	public int getDrawableRes(String layout, String color) {
		return getCoverResId(layout, color, false);
	}

	public int getPreviewResId(String layout, ColorOption color) {
		// A null color passes a null color name, and the subclass decides what id that gives.
		return getCoverResId(layout, color != null ? color.name : null, false);
	}

	public int[] getPreviewResIds() {
		return this.previewResIds;
	}

	public JSONObject[] getCatalogJsonArray() {

		// Each non-null object from createJsons gets the catalog id; if that put fails, the error
		// is printed and the object is still returned.
		JSONObject[] objs = createJsons();
		if (objs != null && objs.length > 0) {
			for (JSONObject obj : objs) {
				if (obj != null) {
					try {
						obj.put("CatelogId", this.catalogId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return objs;
	
	}

	public JSONObject getPreviewJson(String page, String layout, ColorOption color) {

		// Same tagging as getCatalogJsonArray, but for a single preview built with
		// forCatalog=false.
		JSONObject obj = createPreviewJson(page, layout, color, false);
		if (obj != null) {
			try {
				obj.put("CatelogId", this.catalogId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	
	}

	@Override
	public int getFinalizeLayoutRes() {
		return finalizeLayoutRes;
	}

	@Override
	public boolean isPrintable() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean hasTierPrices() {

		// Defaults to true: a null or empty priceList, a first entry without price_type, an
		// unknown type, or a JSONException all report tiered pricing; only a first entry with
		// "flat" and flat_price gives false.
		boolean activated = true;
		if (this.priceList != null && this.priceList.length() > 0) {
			JSONObject obj;
			try {
				obj = this.priceList.getJSONObject(0);
				if (obj != null && obj.has("price_type")) {
					String priceType = obj.getString("price_type");
					if (priceType.equals("flat") && obj.has("flat_price")) {
						activated = false;
					} else if (priceType.equals("tiered") && obj.has("tiered_price")) {
						activated = true;
					} else {
						Log.e("PrintStudio", "Error price type");
						activated = true;
					}
				} else {
					activated = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return activated;
	
	}

}
