/*
 * One selectable color: a name key that catalogs use to choose drawables, plus optional string and
 * color resources that are resolved against Resources on demand.
 */
package com.htc.printstudio.datamodel.template;

import android.content.res.Resources;

public class ColorOption {

	/**
	 * Package-private so Catalog.getPreviewResId can read the key directly.
	 */
	String name;
	private int nameRes;
	private int descriptionRes;
	private int colorIndex;
	private Integer colorRes;

	public ColorOption(String name, int nameRes, int descriptionRes, int colorIndex, Integer colorRes) {
		this.name = name;
		this.nameRes = nameRes;
		this.descriptionRes = descriptionRes;
		this.colorIndex = colorIndex;
		this.colorRes = colorRes;
	}

	public String getName() {
		return name;
	}

	public String getNameText(Resources res) {
		return res != null && nameRes > 0 ? res.getString(nameRes) : null;
	}

	public String getDescriptionText(Resources res) {
		return res != null && descriptionRes > 0 ? res.getString(descriptionRes) : null;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public Integer getColor(Resources res) {
		// colorRes may be null; null is returned when no resource is set, otherwise the resolved
		// int is boxed.
		return res != null && colorRes != null && colorRes > 0 ? res.getColor(colorRes) : null;
	}

	@Override
	public boolean equals(Object o) {

		if (o != null && o instanceof ColorOption) {
			ColorOption co = (ColorOption) o;
			// Equality uses only nameRes, descriptionRes and colorIndex, not name or colorRes.
			if (this.nameRes == co.nameRes && this.descriptionRes == co.descriptionRes && this.colorIndex == co.colorIndex) {
				return true;
			}
		}
		return false;
	
	}
}
