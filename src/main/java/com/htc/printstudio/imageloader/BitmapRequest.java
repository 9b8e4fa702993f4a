/*
 * Carries one image load: the path, which is both the cache key and the key LoadTask compares, the
 * requested size, decode options and an optional ImageItem source. With a source set, LoadTask
 * asks the source for the bitmap instead of decoding the path.
 */
package com.htc.printstudio.imageloader;

import android.graphics.BitmapFactory;

import com.htc.printstudio.datamodel.ImageItem;

public class BitmapRequest {

	private String path = null;
	private int width = 0;
	private int height = 0;
	/**
	 * decodeSampled writes into these options, so they must be non-null when the request has a
	 * non-empty path and no source.
	 */
	private BitmapFactory.Options options = null;
	private ImageItem source = null;	

	public BitmapRequest(String imagePath, int requestWidth, int requestHeight, BitmapFactory.Options opts) {
		this.path = imagePath;
		this.width = requestWidth;
		this.height = requestHeight;
		this.options = opts;
				
	}
	
	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
	
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public BitmapFactory.Options getOptions() {
		return options;
	}

	public void setSource(ImageItem source){
		this.source = source;
	}
	
	public ImageItem getSource(){
		return this.source;
	}
}
