/*
 * Holds one personalized print product as a JSON document, plus in-memory links from its image
 * blocks to the user's photos. A product is built in one of two ways. It can be built from a
 * template and picked photos, then given applyDefaultLayout, which copies photos into the first
 * layout's image blocks. It can also be rebuilt from saved JSON by fromJson. Edits go through
 * setBlockImage, setBlockText, setSelectedCover and changeLayout. These write into the
 * editablePage object, which sits inside productJson once a layout is applied, so toString
 * serializes the current edits. Checks such as hasEmptyImage and hasLowResolutionImage, and
 * buildPreviewJson, read that same editable-page JSON for the current layout.
 */
package com.htc.printstudio.datamodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.PrintApplication;
import com.htc.printstudio.R;
import com.htc.printstudio.bitmap.PreviewImage;
import com.htc.printstudio.cloud.Analytics;
import com.htc.printstudio.datamodel.template.Catalog;
import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.datamodel.template.Size;
import com.htc.printstudio.datamodel.template.TemplateCategory;
import com.htc.printstudio.datamodel.template.TemplateFactory;
import com.htc.printstudio.datamodel.template.TemplateOption;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.FileUtil;
import com.htc.printstudio.util.MediaInfoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PhotoPreviewManager, whose photos, photoItems, baseDir and preview helpers are used
 * here. Blocks are addressed by a page name plus a block key. Only keys starting with ImageBlock
 * or InputBlock are treated as image or text blocks.
 */
public class PersonalizedProductPage extends PhotoPreviewManager {

	/**
	 * Creates the per-instance maps and the empty product JSON. Both other constructors call this
	 * first, so these are set before any of them is overwritten.
	 */
	private PersonalizedProductPage() {
		defaultBlocks = new HashMap<String, String>(2);
		blockImages = new HashMap<String, ImageItem>();
		productJson = new JSONObject();
	}

	/**
	 * @param photos
	 *            photos selected by user
	 */
	private PersonalizedProductPage(Uri[] sources, Catalog template,
			List<ImageItem> photos,
			HashMap<String, ImageItem> blockImages,
			ColorOption selectedCover,
			JSONObject productJson,
			JSONObject editablePage,
			String appDataPath, String layoutId, int createType) {

		// Used only by fromJson. The parsed template, photo list, block map, JSON objects and
		// layout are adopted by reference, so the restored editablePage stays nested inside
		// productJson and later edits change its serialization.
		this();
		this.template = template;
		this.photos = photos;
		this.selectedCover = selectedCover;
		this.productJson = productJson;
		this.editablePage = editablePage;
		this.blockImages = blockImages;
		this.baseDir = appDataPath;
		this.layoutId = layoutId;
		this.createType = createType;

	}

	/**
	 * Starts a new product. It records the create type and template JSON in productJson, creates
	 * the product's resource folder, and chooses which photos will later fill image blocks, at
	 * most template.getMaxImages() of them. No layout is applied yet; applyDefaultLayout must run
	 * before block editing or auto-filling has any effect.
	 */
	PersonalizedProductPage(Catalog template, List<Uri> sources, int createType) {

		this();
		this.template = template;
		if(this.template != null){
			Log.d("PrintStudio", "Init tempate id:" + this.template.getCatalogId());
		}
		this.createType = createType;
		// Only non-negative create types are stored, so fromJson falls back to 0 when the key is
		// absent.
		if(createType >= 0){
			try{
				productJson.put("TemplateCreateType", createType);			
			}catch(JSONException e){
				e.printStackTrace();
			}
		}

		if(template != null){
			try {
				productJson.put("TemplateInfo", template.getCatalogJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Without a template, the factory's template 0 is used instead and TemplateInfo is not
			// written. As a result getProductId later returns 0 and updateProductId leaves the
			// JSON unchanged.
			this.template = template = TemplateFactory.createTemplate(0);
			Log.e("PrintStudio","Template is not Null when init PersonalizedProductPage, use bragbook to init");
		}

		baseDir = ProductFolderManager.createProductFolderPath();

		// The folder path goes into ResFolder only when it is non-empty. fromJson reads ResFolder
		// with getString, so a product saved without it fails to parse and fromJson returns null.
		if(!TextUtils.isEmpty(baseDir)){
			try{
				productJson.put("ResFolder", baseDir);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}

		// The superclass addPhotos fills photos, which the selection below reads.
		addPhotos(sources);

		photoItems = new ArrayList<ImageItem>(template.getMaxImages());
		if(photos != null & photos.size() > 0){
			// Create type 1 keeps to the given sources. Each source is matched to the first photo
			// with the same last path segment, collection stops once max images are gathered, and
			// the result is then sorted with ItemDateComparator. Sources with no matching photo
			// add nothing.
			if(1 == createType){
				if(sources != null && sources.size() > 0){
					for(Uri u : sources){
						if(u != null){
							for(ImageItem item : photos){
								if(item != null && u.getLastPathSegment().equals(item.getUri().getLastPathSegment())){
									photoItems.add(item);
									break;
								}
							}
							if(photoItems.size() >= template.getMaxImages()){
								break;
							}
						}
					}

					Collections.sort(photoItems, new ItemDateComparator(this));
				}
			}else{
				// Other create types take the first count photos in reverse order. Example: with
				// max images 4 and six photos, count is 4 and photoItems becomes photos 3, 2, 1,
				// 0. With two photos it becomes 1, 0.
				int count = template.getMaxImages();
				if(photos.size() < template.getMaxImages()){
					count = photos.size();
				}
				for(int i = count - 1; i >= 0; i--){
					photoItems.add(photos.get(i));
				}
			}
		}

	}

	/**
	 * Builds one preview JSON per preview page of the current layout, filling the template's
	 * preview Content array with the user's block data. Blocks are paired with Content entries
	 * purely by position: the n-th ImageBlock or InputBlock key, in editable-page key order, fills
	 * Content entry n, so that key order must match the template's Content order. Pages whose
	 * template preview is null are skipped, so the list can be shorter than previewPages. Null is
	 * returned when the layout has no preview pages.
	 */
	@Override
	protected ArrayList<JSONObject> buildPreviewJson() {
		ArrayList<JSONObject> previewJson = null;
		TemplateOption[] pageOptions = getPages();
		if(pageOptions != null && pageOptions.length > 0){

			previewJson = new ArrayList<JSONObject>(pageOptions.length);
			previewPages = new PreviewImage[pageOptions.length];
			for(TemplateOption option : pageOptions){
				String name = option.getName();
				JSONObject page = template.getPreviewJson(name, layoutId,selectedCover);
				JSONArray array = null;

				if(page != null){
					try {
						if(page.has("Content")){
							array = page.getJSONArray("Content");
							if(array != null && editablePage != null){
								// A preview page missing from editablePage throws here. The catch
								// and finally still add the template page, without user data.
								JSONObject editablePages = editablePage.getJSONObject(name);
								Iterator<?> keys = editablePages.keys();
								if(keys != null){
									int arrayIndex = 0;
									while(keys.hasNext()){
										String key = (String) keys.next();
										if(key.startsWith("ImageBlock")){
											JSONObject imgContent = array.getJSONObject(arrayIndex);
											ImageItem thumb = getBlockImage(name,key);
											if(imgContent != null){

												if(thumb != null){

													// With a linked photo, Path gets the photo's display
													// URI for rendering, and OriPath carries the block's
													// stored copy path.
													Uri displayUri = thumb.getDisplayUri();
													imgContent.put("Path", displayUri == null ? null : displayUri.toString());
													JSONObject imgPage = editablePages.getJSONObject(key);
													if(imgPage != null){
														if(imgPage.has("Path")){
															imgContent.put("OriPath", imgPage.getString("Path"));
														}
														if(imgPage.has("CropRegion")){
															imgContent.put("CropRegion", imgPage.getJSONObject("CropRegion"));
														}
													}
												}else{
													// Without a linked photo, the block's stored Path
													// and crop are shown directly, as happens for
													// restored blocks with no matching media item.
													JSONObject imgPage = editablePages.getJSONObject(key);
													if(imgPage != null){
														if(imgPage.has("Path")){
															imgContent.put("Path", imgPage.getString("Path"));
														}
														if(imgPage.has("CropRegion")){
															imgContent.put("CropRegion", imgPage.getJSONObject("CropRegion"));
														}
													}
												}
											} else {
												Log.e("PrintStudio","No preview block exists");
											}
											arrayIndex++;

										} else if (key.startsWith("InputBlock")){
											JSONObject textPage = editablePages.getJSONObject(key);
											if(true == textPage.has("Content")){
												String content = textPage.getString("Content");

												if(content != null){
													// Stored text separates lines with the <&BR&>
													// marker; the preview turns each marker back into a
													// newline.
													content = content.replace("<&BR&>" , "\n");
												}
												array.getJSONObject(arrayIndex).put("Content", content);
											}
											arrayIndex++;
										}
										// Stops once every Content entry is used, so extra
										// editable blocks never index past the array.
										if(arrayIndex >= array.length()){
											break;
										}
									}
								}
							}

						}	

					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						// Adds the page even when filling it failed part-way, keeping one entry
						// per page that has a template preview.
						previewJson.add(page);
					}
				}


			}
		}

		return previewJson;
	}

	/**
	 * Compares with equals on the linked ImageItem, while setBlockImage tests for the same
	 * instance with ==. Empty names or a null source give false.
	 */
	public boolean isSameBlockImage(String page, String block, ImageItem source){
		boolean equal = false;
		if(TextUtils.isEmpty(page) || TextUtils.isEmpty(block) || source == null){
			return equal;
		}
		ImageItem selected = getBlockImage(page, block);
		if(selected != null && selected.equals(source)){
			equal = true;
		}
		return equal;
	}

	public ImageItem getBlockImage(String page, String block){
		// Block images are keyed as page name, underscore, block name. For page Page1 and block
		// ImageBlock2 the key is Page1_ImageBlock2.
		return blockImages != null ? blockImages.get(page + "_" + block) : null;
	}

	Catalog getTemplate(){
		return template;
	}

	public int getTemplateNameResId(){
		int selected = 0;
		if(template != null){
			selected = template.getNameResId();
		}
		return selected;
	}

	public int getTemplateId(){
		return template.getCatalogId();
	}

	int getPreviewResId(){
		return template.getPreviewResId(layoutId,selectedCover);
	}

	/**
	 * Returns the preview pages of the current layout, as used by buildPreviewJson. The print
	 * pages that the checks and editing walk come from getLayoutPages instead.
	 */
	TemplateOption[] getPages() {
		TemplateOption[] options = null;
		if(template != null){
			options = template.getPagesByLayout(layoutId);
		}
		return options;
	}

	/**
	 * All print pages
	 */
	public int getPageCount() {
		// Counts the print pages of the current layout. The result is 0 with no template or no
		// pages.
		int ct = 0;
		if(template != null){
			TemplateOption[] options = template.getPrintPagesByLayout(layoutId);
			if(options != null && options.length > 0){
				ct = options.length;
			}
		}
		return ct;
	}

	public TemplateOption[] getLayoutPages(){
		TemplateOption[] options = null;
		if(template != null){
			options = template.getPrintPagesByLayout(layoutId);
		}
		return options;
	}

	public int getLayoutImageCount(){
		return template != null ? template.getPageCount(layoutId) : 0;
	}

	/**
	 * Inserts currentImg right after the first photo equal to oriImg. When oriImg is null or not
	 * in photos, nothing is inserted. photos is created if absent, so later lookups can rely on
	 * it.
	 */
	private void insertImageAfter(ImageItem oriImg, ImageItem currentImg){
		if(photos == null){
			photos = new ArrayList<ImageItem>();
		}
		if(currentImg != null){
			for(int i = 0; i < photos.size(); i++){
				ImageItem src = photos.get(i);
				if(src.equals(oriImg)){
					photos.add(i + 1, currentImg);
					break;
				}
			}
		}
	}

	/**
	 * Returns the image to show for a block when a file path is picked. If path is non-empty and
	 * differs from the block's stored Path, a thumbnail is made from it within maxWidth by
	 * maxHeight and placed in photos after the block's current image. Otherwise the block's linked
	 * image is returned. Neither the block's JSON nor its link changes here; setBlockImage does
	 * that.
	 */
	public ImageItem loadBlockImage(String pageName, String blockName, String path, int maxWidth, int maxHeight){
		ImageItem img = null;
		if(TextUtils.isEmpty(pageName) || TextUtils.isEmpty(blockName)){
			return null;
		}
		Uri thumb = getBlockUri(pageName, blockName);
		// getPath takes the path part of the stored URI, so a stored file URI for /a/b.jpg matches
		// a path of /a/b.jpg and no new thumbnail is made.
		if(!TextUtils.isEmpty(path) && (thumb == null || !thumb.getPath().equals(path))){
			img = MediaInfoUtil.createThumbnail(path, thumbnailPath(path),maxWidth,maxHeight);
			if(img != null){
				insertImageAfter(getBlockImage(pageName,blockName), img);
			}
		}else{
			img = getBlockImage(pageName,blockName);
		}
		return img;
	}

	/**
	 * Reads a page's DefaultSelectedBlock once and caches it in defaultBlocks; the cache is
	 * cleared whenever a layout is applied. A page without that key throws, the error is logged,
	 * and null is returned without caching.
	 */
	public String getDefaultSelectedBlock(String page) {
		String defaultBlock = null;
		if (editablePage != null && editablePage.has(page)) {

			defaultBlock = defaultBlocks.get(page);
			if (TextUtils.isEmpty(defaultBlock)) {
				try {
					JSONObject pageJson = editablePage.getJSONObject(page);
					if (pageJson != null) {
						defaultBlock = pageJson.getString("DefaultSelectedBlock");
						if (!TextUtils.isEmpty(defaultBlock)) {
							defaultBlocks.put(page, defaultBlock);
							Log.d("PrintStudio", "Default block, page:" + page + ", block:" + defaultBlock);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return defaultBlock;
	}

	/**
	 * Links a picked photo to an image block. The photo is copied into a temp file, and the
	 * block's Path, OriPath and ImageGuid are pointed at the copy. blockImages and the per-page
	 * usage counts move from the old image to the new one, and the crop region is stored or
	 * removed. Returns the copy's URI, the existing Path when the same instance is set again, or
	 * null when the page, block or source is missing or the copy fails.
	 */
	public Uri setBlockImage(String page, String name, ImageItem source, Rect cropRegion) {
		Uri uri = null;

		try{
			JSONObject pageJson = null;
			JSONObject imageJson = null;

			if (editablePage != null && editablePage.has(page)) {

				if(source != null){

					pageJson = editablePage.getJSONObject(page);
					Context context = PrintApplication.getContext();
					Uri src = source.getUri();

					if (pageJson != null && pageJson.has(name)) {

						imageJson = pageJson.getJSONObject(name);
						if (imageJson == null) {
							return uri;
						}
					} else {
						Log.e("PrintStudio", "Page does not exist, page:" + page
								+ ", block:" + name);
						return uri;
					}

					ImageItem oriImage = getBlockImage(page, name);
					
					String selectedImagePath = null;

					// Setting the very same instance again skips the copy. selectedImagePath then
					// stays null, so the link bookkeeping below is skipped and only the crop
					// region is updated.
					if(oriImage != null && oriImage == source && imageJson.has("Path")){

						String currentPath = imageJson.getString("Path");
						if(!TextUtils.isEmpty(currentPath) && !currentPath.equalsIgnoreCase(JSONObject.NULL.toString())){
							uri = Uri.parse(currentPath);
						}
					} else {
						
						// The copy's name comes from createTempPath with the source's file name,
						// and writeStream receives the source's MIME type.
						InputStream is = MediaInfoUtil.openStream(context,src);
						if(is != null){
							selectedImagePath = writeStream(is, createTempPath(source.getFileName()),
									source.getMimeType());
						}
					}

					if(!TextUtils.isEmpty(selectedImagePath)){
						Log.d("PrintStudio", "Set block image, page:" + page
								+ ", block:" + name);
						Log.d("PrintStudio", "Selected image, width:" + source.getWidth() + ", height:" + source.getHeight());

						//Replace the image path to print studio folder
						if(imageJson == null){
							imageJson = new JSONObject();
						}
						String fileUriString = FileUtil.buildFileUriString(selectedImagePath);
						imageJson.put("Path", fileUriString);
						imageJson.put("OriPath", src.toString());
						// ImageGuid is the hex form of the copy URI string's hashCode, so it
						// changes whenever the copy path changes.
						imageJson.put("ImageGuid", Integer.toHexString(fileUriString.hashCode()));

						pageJson.put(name, imageJson);
						uri = Uri.parse(fileUriString);
						// Counts move per page: the previous image loses one use on this page
						// before the new image gains one.
						if(oriImage != null){
							oriImage.decrementCount(page);
						}
						blockImages.put(page + "_" + name, source);
						source.incrementCount(page);
					} else {
						Log.e("PrintStudio", "Can't copy user picked image, page:" + page
								+ ", block:" + name);
					}

					Rect region = null;
					// A crop is kept only when it has positive size and lies fully inside the
					// source. Example: for a 4000 by 3000 source, Rect(100, 200, 2100, 1700) is
					// stored as x 100, y 200, width 2000, height 1500. A Rect reaching right 4100
					// removes CropRegion instead.
					if(cropRegion != null && cropRegion.left >= 0 && cropRegion.top >= 0 && cropRegion.width() > 0 && cropRegion.height() > 0
							&& cropRegion.right <= source.getWidth() && cropRegion.bottom <= source.getHeight()){

						JSONObject jCropRegion = new JSONObject();
						try {
							jCropRegion.put("x", cropRegion.left );
							jCropRegion.put("y", cropRegion.top );
							jCropRegion.put("width", cropRegion.width() );
							jCropRegion.put("height", cropRegion.height());
							region = cropRegion;
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if(region != null){
							imageJson.put("CropRegion", jCropRegion);
						}else{
							imageJson.remove("CropRegion");
						}
					}else{
						imageJson.remove("CropRegion");
						if(AppConfig.debugLog && cropRegion != null){
							Log.e("PrintStudio", "Crop region: " + cropRegion.toString());
						}
					}
					// Reached whenever the page, block and source exist, so the product is marked
					// changed even when the copy failed.
					setChanged(true);

				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * Returns the block's stored Path as a Uri. A missing page gives null; a missing block or Path
	 * throws inside, is logged, and also gives null. Empty paths and the text null, in any case,
	 * count as no image.
	 */
	public Uri getBlockUri(String page, String block){
		Uri uri = null;
		if(editablePage != null){
			try{
				if(editablePage.has(page)){
					JSONObject pageJson = editablePage.getJSONObject(page);
					if(pageJson != null){
						JSONObject imageBlock = pageJson.getJSONObject(block);
						String path = imageBlock.getString("Path");
						if(!TextUtils.isEmpty(path) && !path.equalsIgnoreCase(JSONObject.NULL.toString())){
							uri = Uri.parse(path);
						}
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return uri;
	}

	/**
	 * Rebuilds a Rect from the stored x, y, width and height: x 100, y 200, width 2000, height
	 * 1500 gives Rect(100, 200, 2100, 1700). Returns null when the page, block or CropRegion is
	 * missing.
	 */
	public Rect getCropRegion(String page, String block){
		Rect region = null;
		if(editablePage != null){
			try{
				if(editablePage.has(page)){
					JSONObject pageJson = editablePage.getJSONObject(page);
					if(pageJson != null){
						JSONObject imageBlock = pageJson.getJSONObject(block);
						if(imageBlock.has("CropRegion")){
							JSONObject cropRegion = imageBlock.getJSONObject("CropRegion");
							if(cropRegion != null){
								int left = cropRegion.getInt("x");
								int top = cropRegion.getInt("y");
								int width = cropRegion.getInt("width");
								int height = cropRegion.getInt("height");
								region = new Rect(left, top, left + width, top + height);
							}
						}
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return region;
	}

	/**
	 * Reads the block's LowestResolution width and height as a Size. A missing block or
	 * LowestResolution throws, is logged, and gives null.
	 */
	public Size getLowestResolution(String page, String block){

		Size lowestReso = null;
		if(editablePage != null){
			try{
				if(editablePage.has(page)){
					JSONObject pageJson = editablePage.getJSONObject(page);
					if(pageJson != null){
						JSONObject imageBlock = pageJson.getJSONObject(block);
						JSONObject resolution = imageBlock.getJSONObject("LowestResolution");
						if(resolution != null){
							int width = resolution.getInt("width");
							int height = resolution.getInt("height");
							lowestReso = new Size(width, height);
							if(AppConfig.debugLog){
								Log.d("PrintStudio", "Block low resolution, page:" + page
										+ ", block:" + block);
								if(lowestReso != null){
									Log.d("PrintStudio", "Block lowest resolution, width:" + lowestReso.width + ", height:" + lowestReso.height);
								}
							}
						}
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return lowestReso;
	}

	/**
	 * True when any image block on the current layout's print pages is below its LowestResolution.
	 * The crop size is checked first, then the linked photo's full size. Example: with a
	 * LowestResolution of 1200 by 800, a crop of 1000 by 900 counts as low because its width is
	 * short, even if the photo itself is 4000 by 3000.
	 */
	public boolean hasLowResolutionImage() {
		boolean hasLowResolutionImage = false;
		TemplateOption[] pages = getLayoutPages();
		if(pages != null && pages.length > 0){
			for (TemplateOption pageOption : pages) {
				String page = pageOption.getName();
				try{
					if(editablePage != null){
						if(editablePage.has(page)){
							JSONObject pageJson = editablePage.getJSONObject(page);
							Iterator<?> keys = pageJson.keys();
							if(keys != null){
								// stop checking this page at its first low resolution block
								while(keys.hasNext()){
									// Each block has its own try, so a block lacking
									// LowestResolution or crop values is logged and skipped while
									// the rest of the page is still scanned.
									try{
										String key = (String)keys.next();
										if(key.startsWith("ImageBlock")){
											JSONObject imageBlock = pageJson.getJSONObject(key);
											JSONObject resolution = imageBlock.getJSONObject("LowestResolution");
											Size lowestReso = null;
											if(resolution != null){
												int lowestWidth = resolution.getInt("width");
												int lowestHeight = resolution.getInt("height");
												lowestReso = new Size(lowestWidth, lowestHeight);
											} else {
												Log.e("PrintStudio", "No low resolution image, page:" + page
														+ ", block:" + key);
											}

											ImageItem src = getBlockImage(page,key);
											boolean hasCropRegion = imageBlock.has("CropRegion");
											if(hasCropRegion){
												JSONObject cres = imageBlock.getJSONObject("CropRegion");
												int imageWidth = cres.getInt("width");
												int imageHeight = cres.getInt("height");

												if(cres != null && lowestReso != null
														&& (imageWidth < lowestReso.width || imageHeight < lowestReso.height)){
													Log.w("PrintStudio","Has low resolution image, page:" + page
															+ ", block:" + key);
													Log.w("PrintStudio","Low resolution cropped image, width:" + imageWidth + ", height:" + imageHeight);
													Log.w("PrintStudio","Block lowest supported resolution, width:" + lowestReso.width + ", height:" + lowestReso.height);
													hasLowResolutionImage = true;
													break;
												}
											}
											// Reached when there is no crop or the crop is large
											// enough. The linked photo's own size is then checked;
											// a block with no linked photo passes this check.
											if(src != null && lowestReso != null){
												if(src.getWidth() < lowestReso.width || src.getHeight() < lowestReso.height){
													Log.w("PrintStudio","Has low resolution image, page:" + page
															+ ", block:" + key);
													Log.w("PrintStudio","Low resolution image, width:" + src.getWidth() + ", height:" + src.getHeight());
													Log.w("PrintStudio","Block lowest supported resolution, width:" + lowestReso.width + ", height:" + lowestReso.height);
													hasLowResolutionImage = true;
													break;
												}

											}
										}
									}catch(JSONException e){
										e.printStackTrace();
									}
								}
							}
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
		return hasLowResolutionImage;
	}

	/**
	 * True when any image block on a print page has no Path, an empty Path, or the text null as
	 * its Path.
	 */
	public boolean hasEmptyImage() {
		boolean hasEmptyImage = false;
		TemplateOption[] pages = getLayoutPages();

		if(pages != null && pages.length > 0){

			for (TemplateOption pageOption : pages) {
				String page = pageOption.getName();
				try{
					if(editablePage != null){
						if(editablePage.has(page)){
							JSONObject pageJson = editablePage.getJSONObject(page);
							Iterator<?> keys = pageJson.keys();
							if(keys != null){
								// stop checking this page at its first empty block
								while(keys.hasNext()){
									try{
										String key = (String)keys.next();
										if(key.startsWith("ImageBlock")){
											JSONObject imageBlock = pageJson.getJSONObject(key);
											if(imageBlock.has("Path")){
												String path = imageBlock.getString("Path");
												if(TextUtils.isEmpty(path) || path.equalsIgnoreCase(JSONObject.NULL.toString())){
													Log.d("PrintStudio", "Has empty image, page:" + page
															+ ", block:" + key);
													hasEmptyImage = true;
													break;
												}
											}else{
												Log.d("PrintStudio", "Has empty image, page:" + page
														+ ", block:" + key);
												hasEmptyImage = true;
												break;
											}
										}
									}catch(JSONException e){
										e.printStackTrace();
									}
								}
							}
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
		return hasEmptyImage;
	}

	/**
	 * Scans InputBlock keys on the current layout's print pages, noting whether any exist and how
	 * many have non-empty Content. A block without Content sets findText but adds nothing to
	 * textCount. Example: two text blocks, one empty and one filled, give findText true and
	 * textCount 1, so true is returned.
	 */
	public boolean hasEmptyTextBlock(){
		boolean emptyText = true;
		boolean findText = false;
		int textCount = 0;
		PrintApplication.getContext();
		TemplateOption[] pages = getLayoutPages();
		if(pages != null && pages.length > 0){
			for (TemplateOption pageOption : pages) {
				String page = pageOption.getName();
				try {
					if(editablePage != null){
						if(editablePage.has(page)){
							JSONObject pageJson = editablePage.getJSONObject(page);
							Iterator<?> keys = pageJson.keys();
							if(keys != null){
								while(keys.hasNext()){
									try{
										String key = (String) keys.next();
										if(key.startsWith("InputBlock")){
											JSONObject textJson = pageJson.getJSONObject(key);
											findText = true;
											try{
												if(textJson.has("Content")){
													String text = textJson.getString("Content");
													if(TextUtils.isEmpty(text)){
														Log.d("PrintStudio", "Has empty text block, page:" + page
																+ ", block:" + key);
													}else{
														textCount++;
													}
												}
											}catch(JSONException e1){
												e1.printStackTrace();
											}
										}
									}catch(JSONException e){
										e.printStackTrace();
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// false only when there are text blocks and all of them are empty
		if(findText && textCount == 0){
			emptyText = false;
		}
		return emptyText;
	}

	/**
	 * True when any InputBlock content on the print pages contains a code point listed in the
	 * emoji_list_smiley integer array resource. codePointAt is called at each char index, and the
	 * loops stop at the first match; once set, the result stays true.
	 */
	public boolean hasEmoji(){
		boolean hasEmoji = false;
		int[] emojiList = PrintApplication.getContext().getResources().getIntArray(R.array.emoji_list_smiley);
		TemplateOption[] pages = getLayoutPages();
		if(pages != null && pages.length > 0){
			for (TemplateOption pageOption : pages) {
				String page = pageOption.getName();
				try {
					if(editablePage != null){
						if(editablePage.has(page)){
							JSONObject pageJson = editablePage.getJSONObject(page);
							Iterator<?> keys = pageJson.keys();
							if(keys != null){
								while(keys.hasNext()){
									try{
										String key = (String) keys.next();
										if(key.startsWith("InputBlock")){
											JSONObject textJson = pageJson.getJSONObject(key);
											if(textJson.has("Content")){
												String text = textJson.getString("Content");
												if(!TextUtils.isEmpty(text)){
													for(int i = 0; i < text.length(); i++){
														int codePoint = text.codePointAt(i);
														for(int j = 0; j < emojiList.length; j++){
															if(codePoint == emojiList[j]){
																hasEmoji = true;
																Log.d("PrintStudio","Has Emoji in page:" + page + ", block:" + key);
																break;
															}
														}
														if(hasEmoji){
															break;
														}
													}	
												}
											}
										}
									}catch(JSONException e){
										e.printStackTrace();
									}
									if(hasEmoji){
										break;
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return hasEmoji;
	}

	/**
	 * Returns the editable JSON object stored for a page, not a copy, so changes made through it
	 * show up in productJson. A missing page is logged and gives null.
	 */
	public JSONObject getPageJson(String page){
		JSONObject json = null;
		try {
			if(editablePage != null){
				json = editablePage.getJSONObject(page);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Collects the parsed Path of each image block on a page, skipping empty paths and the text
	 * null. An image block without Path throws and ends the scan, returning the URIs gathered so
	 * far.
	 */
	public List<Uri> getImageUris(String page){
		List<Uri> uris = new ArrayList<Uri>();
		try{
			if(editablePage != null){
				if(editablePage.has(page)){
					JSONObject pageJson = editablePage.getJSONObject(page);
					Iterator<?> keys = pageJson.keys();
					if(keys != null){
						while(keys.hasNext()){
							String key = (String)keys.next();
							if(key.startsWith("ImageBlock")){
								JSONObject imageBlock = pageJson.getJSONObject(key);

								String path = imageBlock.getString("Path");
								if(!TextUtils.isEmpty(path) && !path.equalsIgnoreCase(JSONObject.NULL.toString())){
									uris.add(Uri.parse(path));
								}
							}
						}
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}

		return uris;
	}

	/**
	 * Counts ImageBlock keys over the current layout's print pages; pages absent from editablePage
	 * add nothing.
	 */
	public int countImageBlocks(){
		int imgCount = 0;
		try{

			TemplateOption[] pages = getLayoutPages();
			if(pages != null && pages.length > 0){
				for(TemplateOption page : pages){
					String pageName = page.getName();
					if(editablePage != null && editablePage.has(pageName)){
						JSONObject pageObj = editablePage.getJSONObject(pageName);
						Iterator<?> keys = pageObj.keys();
						if(keys != null){
							while(keys.hasNext()){
								String key = (String)keys.next();
								if(key.startsWith("ImageBlock")){
									imgCount += 1;
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("PrintStudio", "Totall image block:" + imgCount);
		return imgCount;
	}

	/**
	 * Stores text lines as one Content string, joining them with the <&BR&> marker unless the
	 * previous line already ends in a newline. Example: lines A plus newline, B, and C are stored
	 * as A, newline, B, marker, C. An empty list stores an empty string. A missing block is
	 * created, while a missing page or null message changes nothing.
	 */
	public void setBlockText(String page, String key, List<CharSequence> message){
		try {

			if(editablePage != null && message != null){
				if(editablePage.has(page)){
					JSONObject pageObj = editablePage.getJSONObject(page);
					JSONObject textBlock;
					if(pageObj.has(key)){
						textBlock = pageObj.getJSONObject(key);
					} else {
						textBlock = new JSONObject();
					}
					StringBuilder textContent = new StringBuilder();
					if(message.size() > 0){
						textContent.append(message.get(0));
						// Tracks whether the last appended line ended in a newline, so that line
						// break is not doubled by a marker.
						boolean endsWithNewline = ( message.get(0) .length() > 0 && message.get(0) .charAt(message.get(0) .length() - 1) == '\n');
						for (int i = 1; i < message.size(); i++) {
							if(endsWithNewline){
								endsWithNewline = false;
							} else {
								textContent.append("<&BR&>");
							}
							textContent.append(message.get(i));
							endsWithNewline = (message.get(i).length() > 0 && message.get(i).charAt(message.get(i).length() - 1) == '\n');
						}
					}

					textBlock.put("Content", textContent.toString());
					pageObj.put(key, textBlock);
					setChanged(true);
					Log.d("PrintStudio", "Set block message, page:" + page
							+ ", block:" + key + "Content length:" + textContent.length());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the stored Content with every <&BR&> marker removed rather than replaced, so
	 * a<&BR&>b becomes ab; buildPreviewJson turns the same marker into a newline. A missing block
	 * is logged and gives null.
	 */
	public String getBlockText(String page, String key){
		String text = null;
		try{
			if(editablePage != null && editablePage.has(page)){
				JSONObject pageObj = editablePage.getJSONObject(page);
				JSONObject textBlock = pageObj.getJSONObject(key);
				if(textBlock.has("Content")){
					text = textBlock.getString("Content");
					if(text != null){
						text = text.replace("<&BR&>", "");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Returns -1 when the page, the block or its HintStyle key is missing; a missing block throws
	 * and is logged first.
	 */
	public int getHintStyle(String page, String key){
		int style = -1;
		try{
			if(editablePage != null && editablePage.has(page)){
				JSONObject pageObj = editablePage.getJSONObject(page);
				JSONObject textBlock = pageObj.getJSONObject(key);
				if(textBlock.has("HintStyle")){
					style = textBlock.getInt("HintStyle");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return style;
	}

	/**
	 * Returns -1 when the page, the block or its FontColor key is missing; a missing block throws
	 * and is logged first.
	 */
	public int getFontColor(String page, String key) {
		int fontColor = -1;
		try {
			if(editablePage != null && editablePage.has(page)){
				JSONObject pageObj = editablePage.getJSONObject(page);
				JSONObject fontBlock = pageObj.getJSONObject(key);
				if(fontBlock.has("FontColor")){
					fontColor = fontBlock.getInt("FontColor");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return fontColor;
	}

	/**
	 * Resolves through the template with the current layout, page, block and cover; the result is
	 * null without a template.
	 */
	public Integer getAccentColor(Resources res, String page, String key){
		return template != null ? template.getAccentColor(res, getLayoutId(), page, key, getSelectedCover()) : null;
	}
	
	public Drawable getResolvedDrawable(Resources res, String page, String key){
		return template != null ? template.getDrawable(res, page, key, getSelectedCover()) : null;
	}

	public Integer getBackgroundColor(Resources res, String page, String key){
		return template != null ? template.getBackgroundColor(res, page, key, getSelectedCover()) : null;
	}

	public ColorOption getSelectedCover() {
		return selectedCover;
	}

	/**
	 * A null cover is ignored. The field is set first; if productJson has no Layout, get throws,
	 * so the Layout entry, product id and changed flag stay as they were.
	 */
	public void setSelectedCover(ColorOption selectedCover) {
		if(selectedCover != null){
			this.selectedCover = selectedCover;
			try {
				JSONObject layoutJson = (JSONObject) productJson.get("Layout");
				if(layoutJson != null){
					layoutJson.put("SelectedCover", selectedCover.getName());
				}
				updateProductId();
				setChanged(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	}

	public ColorOption[] getCovers(){
		return template.getColorsByLayout(layoutId);
	}

	/**
	 * Prefers the field and falls back to Layout.LayoutId in productJson when the field is empty.
	 */
	public String getLayoutId() {
		String layout = layoutId;
		if(TextUtils.isEmpty(layout) && productJson != null && productJson.has("Layout")){
			try {
				JSONObject layoutJson = productJson.getJSONObject("Layout");

				if(layoutJson != null){
					layout = layoutJson.getString("LayoutId");
					Log.d("PrintStudio", "Current layout id:" + layout);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return layout;
	}

	/**
	 * Looks up the current layout's category; null when no layout id is known.
	 */
	public TemplateCategory getLayoutInfo(){
		String id = getLayoutId();
		return !TextUtils.isEmpty(id) ? template.findLayout(id) : null;
	}

	public TemplateCategory[] getLayouts(){
		return template.getLayouts();
	}

	public String[] getPageNames(){
		return template.getPageNames();
	}

	/**
	 * Applies the template's default layout under id Layout1. It parses the default layout JSON,
	 * takes its EditablePage, stores the whole JSON as the productJson Layout, picks the default
	 * cover, recomputes the product id, and copies the chosen photos into image blocks. Analytics
	 * are uploaded even when the template has no default layout JSON. JSON errors are thrown to
	 * the caller.
	 */
	void applyDefaultLayout() throws JSONException {

		layoutId = "Layout1";//always use first layout
		String jsonValue = template.getDefaultLayout();
		if(!TextUtils.isEmpty(layoutId) && !TextUtils.isEmpty(jsonValue)){
			long start = System.currentTimeMillis();
			if(AppConfig.perfLog){
				Log.d("PrintStudioPerf", "Start apply default layout");
			}
			JSONObject json = new JSONObject(jsonValue);
			editablePage = json.getJSONObject(layoutId).getJSONObject("EditablePage");
			json.put("LayoutId", layoutId);
			// The cover is chosen before updateProductId, which needs it to compute the product
			// id.
			selectedCover = template.getDefaultColor();
			if(selectedCover != null){
				json.put("SelectedCover", selectedCover.getName());
			}
			productJson.put("Layout", json);
			updateProductId();

			if(AppConfig.perfLog){
				Log.d("PrintStudioPerf", "End apply default layout, time:" + (System.currentTimeMillis() - start));
			}
			// Runs after Layout is stored, so the copy paths written into editablePage appear in
			// productJson too. It consumes photoItems, so auto-filling happens only once.
			fillAutoImages();
			setChanged(true);
			// Cached default blocks belong to the previous editable pages, so they are dropped.
			defaultBlocks.clear();
			if(AppConfig.perfLog){
				Log.d("PrintStudioPerf", "End apply default images into layout, time:" + (System.currentTimeMillis() - start));
			}
		}

		Analytics.uploadTrialData(PrintApplication.getContext(), getProductId(), createType);

	}

	public void selectLayout(int layoutIndex){
		// Layout names and layout JSON strings are read from two template arrays at the same
		// index; out-of-range indexes are ignored.
		if(layoutIndex >= 0 && layoutIndex < template.getLayouts().length){
			changeLayout(template.getLayouts()[layoutIndex].getName(), template.getLayoutJsons()[layoutIndex]);
		}
	}

	/**
	 * Switches to another layout while keeping the user's images. For each print page and image
	 * block name present in both the old and new editable pages, Path and OriPath are copied over.
	 * The block is then relinked to the photo whose Uri equals OriPath. Text blocks are not
	 * carried over. The cover resets to the new layout's default, and the product id is
	 * recomputed.
	 */
	public void changeLayout(String id, String jsonValue) {
		if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(jsonValue)){
			try{
				Log.d("PrintStudio", "Change layout from:" + layoutId + ", to:" + id);
				layoutId = id;
				JSONObject page = new JSONObject(jsonValue);
				page.put("LayoutId", layoutId);
				JSONObject oriEditablePage = editablePage;
				editablePage = page.getJSONObject(layoutId).getJSONObject("EditablePage");
				// Links and usage counts are rebuilt from scratch below, so counts from the old
				// layout are not carried into the new one.
				blockImages.clear();
				if(photos != null){
					for(ImageItem src : photos){
						src.clearCounts();
					}
				}

				TemplateOption[] pageOptions = getLayoutPages();
				if(pageOptions != null && pageOptions.length > 0){

					for(TemplateOption option : pageOptions){

						String pageKey = option.getName();
						if(editablePage.has(pageKey) && oriEditablePage.has(pageKey)){
							JSONObject currentPage = editablePage.getJSONObject(pageKey);
							JSONObject oriPage = oriEditablePage.getJSONObject(pageKey);
							Iterator<?> keys = currentPage.keys();
							if(keys != null){
								while(keys.hasNext()){
									String key = (String)keys.next();
									try{
										if(oriPage.has(key)){
											JSONObject oriBlock = oriPage.getJSONObject(key);
											if(oriBlock != null){
												if(key.startsWith("ImageBlock")){
													JSONObject newBlock = currentPage.getJSONObject(key);
													if(oriBlock.has("Path")){
														newBlock.put("Path", oriBlock.getString("Path"));
													}
													if(oriBlock.has("OriPath")){
														newBlock.put("OriPath", oriBlock.getString("OriPath"));
													}
													if(photos != null && oriBlock.has("OriPath")){
														Uri oriUri = Uri.parse(oriBlock.getString("OriPath"));
														// Only the first matching photo is linked and
														// counted here, while fromJson counts every matching
														// item.
														for(ImageItem i : photos){
															if(oriUri.equals(i.getUri())){
																blockImages.put(pageKey + "_" + key, i);
																i.incrementCount(pageKey);
																break;
															}
														}
													}
												}
											}
										}
									}catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}

				selectedCover = template.getDefaultColorFor(id);
				if(selectedCover != null){
					page.put("SelectedCover", selectedCover.getName());
				}
				productJson.put("Layout", page);
				updateProductId();
				setChanged(true);
				defaultBlocks.clear();
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getCreateType(){
		return createType;
	}

	/**
	 * Reads TemplateInfo.ProductId and returns 0 when TemplateInfo or ProductId is missing.
	 */
	public int getProductId(){
		int value = 0;
		try{
			JSONObject ini = productJson.getJSONObject("TemplateInfo");
			if(ini != null){
				if(ini.has("ProductId")){
					value = ini.getInt("ProductId");
					if(AppConfig.debugLog)
					Log.d("PrintStudio", "Current product id:" + value);
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Recomputes ProductId with TemplateFactory.getTemplateIndex from the catalog id stored under
	 * CatelogId, the current layout id and the selected cover. It runs after each layout or cover
	 * change so the stored id matches them.
	 */
	private void updateProductId(){

		try{
			JSONObject ini = productJson.getJSONObject("TemplateInfo");
			if(ini != null){
				int catelogId = ini.getInt("CatelogId");
				int productId = TemplateFactory.getTemplateIndex(catelogId,getLayoutId(),selectedCover);
				ini.put("ProductId", productId);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Assigns photoItems in order to the image blocks of the current layout's print pages, page by
	 * page in key order. Each photo is copied and the block's Path is pointed at the copy.
	 * Example: three photos and two pages with two image blocks each fill page one with photos 0
	 * and 1 and page two's first block with photo 2, then stop. photoItems is nulled afterward.
	 */
	private void fillAutoImages() {
		if(editablePage != null && photoItems != null){
			int size = photoItems.size();
			if(size > 0){
				TemplateOption[] pages = getLayoutPages();
				if(pages != null && pages.length > 0){
					int flag = 0;
					label_out:
						for(TemplateOption option : pages){
							String page = option.getName();
							try{
								if(editablePage.has(page)){
									JSONObject pageJson = editablePage.getJSONObject(page);
									Iterator<?> keys = pageJson.keys();
									if(keys != null){
										while(keys.hasNext()){
											String key = (String)keys.next();
											// Checked before the key test, so the loop ends as
											// soon as every photo has been used.
											if(size <= flag){
												break label_out;
											}
											if(key.startsWith("ImageBlock")){
												JSONObject imageBlock = pageJson.getJSONObject(key);
												if(imageBlock != null){
													Context context = PrintApplication.getContext();
													// The index advances even when opening or copying
													// fails, so a failing photo is skipped rather than
													// retried on the next block.
													ImageItem item = photoItems.get(flag++);

													Uri local = item.getUri();
													InputStream is = MediaInfoUtil.openStream(context,local);
													String tempPath = createTempPath(item.getFileName());

													if(is != null){
														long start = System.currentTimeMillis();
														String copiedPath = writeStream(is, tempPath,
																item.getMimeType());
														if(AppConfig.perfLog)
														Log.d("PrintStudioPerf", "End copy an image, time:" + (System.currentTimeMillis() - start));

														if(!TextUtils.isEmpty(copiedPath)){
															String fileUriString = FileUtil.buildFileUriString(copiedPath);
															//Replace the image path to print studio folder
															imageBlock.put("Path", fileUriString);
															imageBlock.put("OriPath", local.toString());
															imageBlock.put("ImageGuid", Integer.toHexString(fileUriString.hashCode()));
															blockImages.put(page + "_" + key,item);
															item.incrementCount(page);
														} else {
															Log.e("PrintStudio", "Can't copy auto picked image, page:" + page
																	+ ", block:" + key);
														}

														// The stream is closed after writeStream; a failure
														// to close is only logged.
														try {
															is.close();
														} catch (IOException e) {
															e.printStackTrace();
														}
													}
												}
											}
										}
									}
								}
							}catch(JSONException e){
								e.printStackTrace();
							}

						}
				}
				photoItems = null;
			}
		}
	}

	/**
	 * Rebuilds a product from its saved JSON and a comma-separated list of media URIs. The URIs
	 * are looked up with MediaInfoUtil.queryMediaInfo to form the photo list. Each image block's
	 * OriPath is matched against those items to restore block links and usage counts. Returns null
	 * when jsonValue is empty or when TemplateInfo, CatelogId, Layout, LayoutId or ResFolder is
	 * missing.
	 */
	public static PersonalizedProductPage fromJson(String jsonValue, String itemIds){

		long start = System.currentTimeMillis();
		if(AppConfig.perfLog)
		Log.d("PrintStudioPerf", "PRINT_TAG_PERFORMANCEStart parse PersonalizedProductPage");
		PersonalizedProductPage instance = null;


		List<ImageItem> items = null;
		if(!TextUtils.isEmpty(itemIds)){
			String[] metadataIds = null;
			// An id list without a comma becomes a one-element array, while a,b yields two URIs.
			if(itemIds.contains(","))
				metadataIds = itemIds.split(",");
			else
				metadataIds = new String[]{
				itemIds
			};

			if(metadataIds != null){
				List<Uri> uri = new ArrayList<Uri>();
				for(String id : metadataIds){
					uri.add(Uri.parse(id));
				}

				items = MediaInfoUtil.queryMediaInfo(PrintApplication.getContext(), uri);
			}
		}
		
		if(!TextUtils.isEmpty(jsonValue)){

			try {
				JSONObject productJson = new JSONObject(jsonValue);
				JSONObject templateInfoJson = productJson.getJSONObject("TemplateInfo");
				Catalog template = null;

				if(templateInfoJson != null){
					template = TemplateFactory.createTemplate(templateInfoJson.getInt("CatelogId"));
				}
				int createType = 0;
				if(productJson.has("TemplateCreateType")){
					createType = productJson.getInt("TemplateCreateType");
				}

				JSONObject editablePages = null;
				HashMap<String,ImageItem> blockImages = new HashMap<String, ImageItem>();

				String layoutId = null;
				ColorOption selectedCover = null;
				JSONObject layout = productJson.getJSONObject("Layout");

				if(layout != null){
					layoutId = layout.getString("LayoutId");
					if(layout.has("SelectedCover")){
						String cover = layout.getString("SelectedCover");
						if(!TextUtils.isEmpty(cover)){
							selectedCover = template.findColor(layoutId, cover);
						}
					}
				}
				if(!TextUtils.isEmpty(layoutId)){
					JSONObject layoutJson = layout.getJSONObject(layoutId);
					if(layoutJson != null){
						editablePages = layoutJson.getJSONObject("EditablePage");
						if(template != null){
							TemplateOption[] pageOptions = template.getPrintPagesByLayout(layoutId);
							if(pageOptions != null && pageOptions.length > 0){
								for(TemplateOption option : pageOptions){
									String name = option.getName();
									if(editablePages.has(name)){
										JSONObject page = editablePages.getJSONObject(name);
										if(page != null){
											Iterator<?> keys = page.keys();
											while(keys.hasNext()){
												String key = (String) keys.next();
												if(key.startsWith("ImageBlock")){
													JSONObject imageBlock = page.getJSONObject(key);
													if(imageBlock != null && imageBlock.has("OriPath")){
														Uri oriUri = Uri.parse(imageBlock.getString("OriPath"));
														if(items != null){
															// Every item with an equal Uri is counted; with
															// duplicates, the last one stays in blockImages.
															for(ImageItem i : items){
																if(oriUri.equals(i.getUri())){
																	blockImages.put(name + "_" + key, i);
																	i.incrementCount(name);
																}
															}
														}

													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

				String appData = productJson.getString("ResFolder");

				instance = new PersonalizedProductPage(null, template, items, blockImages, selectedCover, productJson, editablePages,
						appData, layoutId, createType);

				if(AppConfig.debugLog)
				Log.d("PrintStudio", "[Performance]End parse PersonalizedProductPage, time:" + (System.currentTimeMillis() - start));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return instance;
	}

	/**
	 * Removes ImageUploaded from every image block of the current layout's print pages. An error
	 * on one page is logged and the other pages are still processed.
	 */
	public void clearUploadedFlags(){
		TemplateOption[] pages = getLayoutPages();
		if(pages != null){
			for(TemplateOption page : pages){
				String key = page.getName();
				try{
					if(editablePage != null && editablePage.has(key)){
						JSONObject pageJson = editablePage.getJSONObject(key);
						Iterator<?> keys = pageJson.keys();
						if(keys != null){
							while(keys.hasNext()){
								String blockKey = (String)keys.next();
								if(blockKey.startsWith("ImageBlock")){
									JSONObject block = pageJson.getJSONObject(blockKey);
									if(block.has("ImageUploaded")){
										block.remove("ImageUploaded");
									}
								}
							}
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public String toString() {
		return productJson.toString();
	}

	@Override
	public int hashCode() {
		// Hashes the serialized productJson, so the hash changes with every edit; -1 when
		// productJson is null.
		return productJson != null ? productJson.toString().hashCode() : -1;
	}

	/**
	 * Built once, at class load, from the external storage directory.
	 */
	private static final String EXTERNAL_DATA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.htc.printstudio";
	/**
	 * Stored as TemplateCreateType; in the constructor, 1 selects photos by matching them to the
	 * given sources.
	 */
	private int createType;
	private Catalog template;
	private String layoutId;
	/**
	 * The whole saved document: TemplateCreateType, TemplateInfo, ResFolder and Layout, where
	 * Layout holds LayoutId, SelectedCover and the layout's editable pages.
	 */
	private JSONObject productJson = new JSONObject();
	/**
	 * Maps page_block keys to linked photos; changeLayout and fromJson rebuild it.
	 */
	private HashMap<String, ImageItem> blockImages = new HashMap<String, ImageItem>();
	/**
	 * The EditablePage object of the current layout, nested inside the productJson Layout once a
	 * layout is set; null before that.
	 */
	private JSONObject editablePage;
	private ColorOption selectedCover;
	/**
	 * Per-page cache of DefaultSelectedBlock, filled by getDefaultSelectedBlock and cleared on
	 * layout changes.
	 */
	private HashMap<String, String> defaultBlocks = new HashMap<String, String>(2);
}
