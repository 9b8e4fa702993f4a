/*
 * Holds the product being edited on the edit page and loads it off the UI thread. A fresh fragment
 * hands its arguments to ProductLoadTask. That task builds a Product either from saved JSON
 * (re-edit or restore) or from a template and image URIs, stores it in product and productData,
 * and reports through TaskCallbacks. The host activity must implement TaskCallbacks: callbacks is
 * set in onAttach and cleared in onDetach. Most accessors forward to productData and return a
 * fixed default such as null, -1, 0 or false until loading has finished.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.base.RetainedFragment;
import com.htc.printstudio.b.CartManager;
import com.htc.printstudio.datamodel.ImageItem;
import com.htc.printstudio.datamodel.PersonalizedProductPage;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.template.Catalog;
import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.datamodel.template.Size;
import com.htc.printstudio.datamodel.template.TemplateCategory;
import com.htc.printstudio.datamodel.template.TemplateFactory;
import com.htc.printstudio.datamodel.template.TemplateOption;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;
import com.htc.printstudio.util.ImageCache;
import com.htc.printstudio.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class EditPageDataFragment extends RetainedFragment {
	/**
	 * Page being edited; starts at "Front", is written under PRINT_RESTORE_CURRENT_PAGE_KEY on
	 * every onSaveInstanceState and read back in onCreate on restore.
	 */
	private String pageKey = "Front";
	private ImageItem focusedBlock = null;
	private boolean firstEntryEditText = true;
	private boolean hideQuickTips = false;
	private boolean firstRun = true;
	private boolean pendingFlag = false;
	/**
	 * Written by ProductLoadTask.onProductLoaded or by createProduct; productData is always the
	 * page data taken from product at that moment.
	 */
	PersonalizedProductPage productData;
	Product product;
	private ProductLoadTask loadTask;
	private PreviewTask previewTask;
	/**
	 * Static count of fragments that started a fresh load in onCreate; releaseInstance lowers it
	 * in onDestroy and never takes it below 0.
	 */
	public static int liveInstanceCount = 0;

	/**
	 * Bundle handed to ProductLoadTask: the fragment arguments on a fresh start, or the saved
	 * instance state on restore. The task removes the two restore JSON keys from this same object
	 * after use, so loading it again takes the create-from-template path.
	 */
	private Bundle savedState = null;

	/**
	 * Arguments for a new product: the event create type, the pricing category that picks the
	 * template, and the chosen images under Intent.EXTRA_STREAM, all read back by
	 * ProductLoadTask's create path.
	 */
	public static EditPageDataFragment newInstance(int productStateType,
			int pricingCategory, ArrayList<Uri> imageUris) {
		EditPageDataFragment fragment = new EditPageDataFragment();
		Bundle args = new Bundle();
		args.putInt("PRINT_EVENT_CREATE_TYPE_KEY",
				productStateType);
		args.putInt("PRINT_TEMPLATE_TYPE_KEY",
				pricingCategory);
		args.putParcelableArrayList(Intent.EXTRA_STREAM, imageUris);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Arguments for reopening a saved product. Missing values are only logged. Without both the
	 * personalized data and the image collection, the loader falls to the create path, where the
	 * absent create keys default to 0 and the image list to null. The re-edit flag keeps
	 * restoredState false in the load result.
	 */
	public static EditPageDataFragment newReeditInstance(long productId,
			String personalizedData, String imageCollections) {
		EditPageDataFragment fragment = new EditPageDataFragment();
		Bundle args = new Bundle();
		args.putBoolean("PRINT_REEDIT_KEY", true);
		if (productId > 0) {
			Log.d("PrintStudio",
					"[EditPageDataFragment] Reedit product id" + productId);
			args.putLong("PRINT_RESTORE_PRODUCT_ID_KEY",
					productId);
		} else {
			Log.e("PrintStudio",
					"[EditPageDataFragment] Reedit without product id");
		}
		if (!TextUtils.isEmpty(personalizedData)) {
			args.putString(
					"PRINT_RESTORE_PERSONALIZEDDATA_KEY",
					personalizedData);
		} else {
			Log.e("PrintStudio",
					"[EditPageDataFragment] reedit without personalized data");
		}
		if (!TextUtils.isEmpty(imageCollections)) {
			args.putString(
					"PRINT_RESTORE_IMAGE_COLLECTION_KEY",
					imageCollections);
		} else {
			Log.e("PrintStudio",
					"[EditPageDataFragment] reedit without images collections");
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast checks the host type and also stores the link the tasks report through; a
			// host without TaskCallbacks fails here with a ClassCastException naming it.
			callbacks = (TaskCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement TaskCallbacks");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = null;

		// On restore nothing is loaded here: the saved state is kept for a later loadProduct, and
		// the main page activity is launched if the fragment is attached. Only a fresh start
		// counts a live instance and starts ProductLoadTask at once.
		if (savedInstanceState != null) {
			Log.d("PrintStudio",
					"[EditPageDataFragment] Restore, restore product");
			savedState = savedInstanceState;
			pageKey = savedState
					.getString("PRINT_RESTORE_CURRENT_PAGE_KEY");
			if (getActivity() != null) {
				PrintStudioMainPageActivity.launchTopLevel(getActivity());
			}
		} else {
			savedState = getArguments();
			liveInstanceCount++;
			loadTask = new ProductLoadTask(this);
			loadTask.execute(savedState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Writes the keys ProductLoadTask's restore path reads. The id is kept only when positive,
		// and each string only when non-empty; with no product yet, only the page key is saved.
		// The saved Bundle carries no re-edit flag, so a load from it reports restoredState true.
		if (product != null) {
			PersonalizedProductPage productData = product.getProductData();
			if (productData != null) {
				String personalizedData = productData.toString();
				String imageCollection = productData.getPhotoUriList();
				if (product.getProductId() > 0) {
					Log.d("PrintStudio",
							"[EditPageDataFragment] onSaveInstanceState, save product id");
					outState.putLong(
							"PRINT_RESTORE_PRODUCT_ID_KEY",
							product.getProductId());
				}
				if (!TextUtils.isEmpty(personalizedData)) {
					Log.d("PrintStudio",
							"[EditPageDataFragment] onSaveInstanceState, save personalized content");
					outState.putString(
							"PRINT_RESTORE_PERSONALIZEDDATA_KEY",
							personalizedData);
				}
				if (!TextUtils.isEmpty(imageCollection)) {
					Log.d("PrintStudio",
							"[EditPageDataFragment] onSaveInstanceState, save image collection");
					outState.putString(
							"PRINT_RESTORE_IMAGE_COLLECTION_KEY",
							imageCollection);
				}
			}
		}
		outState.putString(
				"PRINT_RESTORE_CURRENT_PAGE_KEY", pageKey);
	}

	// Called when the Fragment is detached from its parent Activity.
	@Override
	public void onDetach() {
		super.onDetach();
		// ProductLoadTask and PreviewTask read callbacks through this fragment and skip notifying
		// while it is null.
		callbacks = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops this fragment from liveInstanceCount, then evicts cached images of kind 2 while
		// holding the cache singleton's lock.
		releaseInstance();
		synchronized (ImageCache.getInstance()) {
			ImageCache.getInstance().evictKind(2);
		}
	}

	/**
	 * Starts a new ProductLoadTask on savedState; after a restore in onCreate, this call is what
	 * rebuilds the product.
	 */
	protected void loadProduct() {
		loadTask = new ProductLoadTask(this);
		loadTask.execute(savedState);
	}

	public static void releaseInstance() {
		if (liveInstanceCount > 0)
			liveInstanceCount--;
	}

	public PersonalizedProductPage getProductData() {
		return productData;
	}

	/**
	 * Cancels with interruption and forgets the task; a cancelled load never stores its product or
	 * notifies, since onProductLoaded checks isCancelled.
	 */
	public void cancelProductLoad() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	public void cancelPreviewLoad() {
		if (previewTask != null) {
			previewTask.cancel(true);
			previewTask = null;
		}
	}

	public ColorOption[] getCovers() {
		return productData != null && productData != null ? productData
				.getCovers() : null;
	}

	public ColorOption getSelectedCover() {
		return productData != null ? productData.getSelectedCover() : null;
	}

	public void setSelectedCover(ColorOption newCover) {
		if (productData != null)
			productData.setSelectedCover(newCover);
	}

	public int getTemplateId() {
		return productData != null ? productData.getTemplateId() : -1;
	}

	public int getFinalizeLayoutRes() {
		return product != null ? product.getFinalizeLayoutRes() : -1;
	}

	public int getTemplateNameResId() {
		return productData != null && productData != null ? productData
				.getTemplateNameResId() : -1;
	}

	public void addProductToCart(Context context) {
		CartManager cart = CartManager.getInstance(context);
		if (cart != null)
			cart.addProject(product);
	}
	
	/**
	 * Returns true only when the product has a positive id, the context is non-null and no cart
	 * item shares that id; with no product, no id or no context it returns false. Example: product
	 * id 7 with cart ids 3 and 7 gives false, while an empty cart gives true.
	 */
	public boolean isRemovedFromCart(Context context)
	{
		if (product != null && product.getProductId() > 0 && context != null)
		{
			CartManager mgr = CartManager.getInstance(context);
			List<Product> products = mgr.getItems();
			if (products != null && products.size() > 0)
			{
				Product cachedProduct;
				for (int i=0; i<products.size(); i++)
				{
					cachedProduct = products.get(i);
					if (cachedProduct != null && product.getProductId() == cachedProduct.getProductId())
					{
						return false;
					}
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	public List<ImageItem> getImageCollection() {
		return productData != null ? productData.getPhotos() : null;
	}

	/**
	 * Builds a product synchronously from template 2 and the given URIs. A JSONException from
	 * reload is only printed, so product and productData stay set even then.
	 */
	public void createProduct(List<Uri> uris) {
		Catalog template = TemplateFactory
				.createTemplate(2);
		product = new Product(template, uris);
		productData = product.getProductData();
		try {
			product.reload();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addImages(List<Uri> imageUris) {
		if (productData != null) {
			productData.addPhotos(imageUris);
		}
	}

	public void changeLayout(String layoutId, String layoutJson) {
		if (productData != null) {
			productData.changeLayout(layoutId, layoutJson);
		}
	}

	public void selectLayout(int layoutIndex) {
		if (productData != null) {
			productData.selectLayout(layoutIndex);
		}
	}

	public List<Uri> getImageUris(String pageKey) {
		return productData != null ? productData.getImageUris(pageKey) : null;
	}

	/**
	 * Image and input block methods pass blockId through UiUtil.toBlockId with "ImageBlock" or
	 * "InputBlock" before calling productData. getBlock, getBlockColor, getBlockDrawable and
	 * isSameImageSource pass their id unchanged.
	 */
	public Uri setBlockImage(String side, String blockId, ImageItem image,
			Rect cropRegion) {
		Uri bitmapUri = null;
		if (productData != null) {
			blockId = UiUtil.toBlockId(blockId,
					"ImageBlock");
			bitmapUri = productData.setBlockImage(side, blockId, image,
					cropRegion);
		}
		return bitmapUri;
	}

	public Uri getBlockImageUri(String side, String blockId) {
		Uri bitmapUri = null;
		if (productData != null) {
			blockId = UiUtil.toBlockId(blockId,
					"ImageBlock");
			bitmapUri = productData.getBlockUri(side, blockId);
		}
		return bitmapUri;
	}

	public Rect getBlockImageRect(String side, String blockId) {
		Rect cropRegion = null;
		if (productData != null) {
			blockId = UiUtil.toBlockId(blockId,
					"ImageBlock");
			cropRegion = productData.getCropRegion(side, blockId);
		}
		return cropRegion;
	}

	public ImageItem getBlock(String side, String id) {
		return productData != null ? productData.getBlockImage(side, id) : null;
	}

	/**
	 * Uses the fragment's Resources, as getBlockDrawable does, so both need the fragment attached;
	 * Fragment.getResources throws otherwise.
	 */
	public Integer getBlockColor(String side, String id) {
		return productData != null ? productData.getBackgroundColor(
				getResources(), side, id) : null;
	}

	public Drawable getBlockDrawable(String side, String blockId) {
		return productData != null ? productData.getResolvedDrawable(
				getResources(), side, blockId) : null;
	}

	public void setInputBlockTexts(String side, String blockId,
			List<CharSequence> strings) {
		if (productData != null) {
			blockId = UiUtil.toBlockId(blockId,
					"InputBlock");
			productData.setBlockText(side, blockId, strings);
		}
	}

	public String getInputText(String side, String blockId) {
		String text = null;
		if (productData != null) {
			blockId = UiUtil.toBlockId(blockId,
					"InputBlock");
			text = productData.getBlockText(side, blockId);
		}
		return text;
	}

	public TemplateCategory getSelectedLayout() {
		return productData != null ? productData.getLayoutInfo() : null;
	}

	public int getPreviewPageCount() {
		return productData != null ? productData.getLayoutImageCount() : 0;
	}

	public TemplateCategory[] getTemplateLayouts() {
		return productData != null ? productData.getLayouts() : null;
	}

	public String[] getPageNames() {
		return productData != null ? productData.getPageNames() : null;
	}

	public TemplateOption[] getEditablePages() {
		return productData != null ? productData.getLayoutPages() : null;
	}

	public int getEditablePageCount() {
		return productData != null ? productData.getPageCount() : 0;
	}

	public Size getBlockImageLowestResolution(String side, String blockId) {
		Size size = null;
		if (productData != null) {
			blockId = UiUtil.toBlockId(blockId,
					"ImageBlock");
			size = productData.getLowestResolution(side, blockId);
		}
		return size;
	}

	public boolean isSameImageSource(String pageKey, String blockId, ImageItem image) {
		return productData != null ? productData.isSameBlockImage(pageKey,
				blockId, image) : false;
	}

	public String newImagePath() {
		return productData != null ? productData.newJpegPath() : null;
	}

	public ImageItem addImageBlock(String side, String blockId, String path,
			int maxWidth, int maxHeight) {
		ImageItem image = null;
		if (productData != null) {
			blockId = UiUtil.toBlockId(blockId,
					"ImageBlock");
			image = productData.loadBlockImage(side, blockId, path, maxWidth, maxHeight);
		}
		return image;
	}

	public String getDefaultSelectedBlock(String side) {
		return productData != null ? productData.getDefaultSelectedBlock(side) : null;
	}

	public void setPageKey(String pageKey) {
		this.pageKey = pageKey;
	}

	public String getPageKey() {
		return pageKey;
	}

	/**
	 * Starts a background PreviewTask on the current page data, whose results arrive through
	 * notifyPreviewReady, partial ones first. The field keeps only the newest task for
	 * cancelPreviewLoad. Does nothing before the product is loaded.
	 */
	public void startPreview() {
		if (productData != null) {
			previewTask = new PreviewTask(this);
			previewTask.execute(productData);
		}
	}

	public boolean hasLowResolutionImage() {
		return productData != null ? productData.hasLowResolutionImage()
				: false;
	}

	public boolean hasEmptyImageBlock() {
		return productData != null ? productData.hasEmptyImage() : false;
	}

	public boolean hasChangedText() {
		return productData != null ? productData.hasEmptyTextBlock() : false;
	}

	public boolean hasEmoji() {
		return productData != null ? productData.hasEmoji() : false;
	}

	public String getSelectedLayoutId() {
		return productData != null ? productData.getLayoutId() : null;
	}

	public boolean isFirstEntryEditText() {
		return firstEntryEditText;
	}

	public void setFirstEntryEditText(boolean enabled) {
		this.firstEntryEditText = enabled;
	}

	public void persistProduct(Context context) {
		if (product != null)
			product.abandon(context);
	}

	public int getInputBlockHintStyle(String side, String blockId) {
		int value = -1;
		if (productData != null) {
			blockId = UiUtil.toBlockId(blockId,
					"InputBlock");
			value = productData.getHintStyle(side, blockId);
		}
		return value;
	}

	public int getInputBlockFontColor(String side, String blockId) {
		int value = -1;
		if (productData != null) {
			blockId = UiUtil.toBlockId(blockId,
					"InputBlock");
			value = productData.getFontColor(side, blockId);
		}
		return value;
	}

	/**
	 * Unlike the other lookups, this returns the boxed value -1, not null, when there is no
	 * product data.
	 */
	public Integer getInputBlockFontColorById(Resources resources, String side,
			String blockId) {
		Integer color = -1;
		if (productData != null) {
			blockId = UiUtil.toBlockId(blockId,
					"InputBlock");
			color = productData.getAccentColor(resources, side, blockId);
		}
		return color;
	}

	public ImageItem getFocusedBlock() {
		return focusedBlock;
	}

	public void setFocusedBlock(ImageItem focusedBlock) {
		this.focusedBlock = focusedBlock;
	}

	public void setHideQuickTips(boolean hide) {
		this.hideQuickTips = hide;
	}

	public boolean isHideQuickTips() {
		return hideQuickTips;
	}

	public boolean isFirstRun() {
		return firstRun;
	}

	public void markNotFirstRun() {
		this.firstRun = false;
	}

	public void resetProductState() {
		if (product != null)
			product.resetProductState();
	}

	/**
	 * Host link set in onAttach and cleared in onDetach; ProductLoadTask and PreviewTask read it
	 * in their UI-thread result methods.
	 */
	TaskCallbacks callbacks;

}
