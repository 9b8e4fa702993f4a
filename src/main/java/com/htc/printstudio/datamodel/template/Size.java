/*
 * Mutable width and height pair used for catalog and layout dimensions.
 */
package com.htc.printstudio.datamodel.template;

public class Size {

	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
