/*
 * Runs the product editing screen. On first creation it reads the launching intent and builds a
 * headless data fragment: either a re-edit of a saved product from its id, personalized data and
 * image collection, or a new product from a template type and shared image URIs. It then shows
 * either the photo editor or the preview as the content fragment. Almost every controller and
 * block-access method delegates to that data fragment and returns a fixed fallback (null, false, 0
 * or -1) when it is absent. The data fragment reports back through notifyProductReady and
 * notifyPreviewReady, which forward results only to fragments found by tag.
 */
package com.htc.printstudio.editpage;

import android.Manifest;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.base.PrintStudioBaseActivity;
import com.htc.printstudio.datamodel.ImageItem;
import com.htc.printstudio.datamodel.PersonalizedProductPage;
import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.datamodel.template.Size;
import com.htc.printstudio.datamodel.template.TemplateCategory;
import com.htc.printstudio.datamodel.template.TemplateOption;
import com.htc.printstudio.printingcart.order.OrderProcessTerminateReceiver;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.PrintUtils;

import java.util.ArrayList;
import java.util.List;

public class EditPageActivity extends PrintStudioBaseActivity implements EditPageController, BlockContentAccess, ProductPreviewController, TaskCallbacks {

    /**
     * Action the terminate receiver is registered for on the local broadcast manager. It reaches
     * this activity only between the registration in onCreate and the unregistration in onDestroy,
     * and only when sent through LocalBroadcastManager within the same process.
     */
    public static final String INTENT_ACTION_TERMINATE_EDIT_PROCESS = "com.htc.intent.action.PRINTSTUDIO_TERMINATE_EDIT_PROCESS";
    /**
     * onNewIntent treats this action as the one that keeps the current instance. A new intent with
     * any other action, or with none, is launched again as a fresh activity, and this instance
     * finishes.
     */
    public static final String PRINTSTUDIO_EDITOR_PAGE_KEEP_PRODUCT = "com.htc.intent.action.PRINTSTUDIO_EDITOR_PAGE_KEEP_PRODUCT";

   /**
     * Handler to execute events in the UI thread
     */
    private Handler mHandler;


    /**
     * Owns the product model and its load and preview tasks. It is set once in onCreate, either
     * newly created or found under the tag EditPage_DataFragment after recreation. Every delegate
     * below checks it for null except isFirstEntryEditText and setFirstEntryEditText.
     */
    private EditPageDataFragment mEditPageDataFragment;

    /**
     * Built with this activity as its argument and registered in onCreate for
     * INTENT_ACTION_TERMINATE_EDIT_PROCESS only.
     */
    BroadcastReceiver mEditProcessTerminateReceiver = new OrderProcessTerminateReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getFragmentManager();
        // A non-null result means the fragment manager restored the fragments after recreation, so
        // the whole setup branch is skipped and the intent is not read again.
        mEditPageDataFragment = (EditPageDataFragment) fm.findFragmentByTag("EditPage_DataFragment");
        if (mEditPageDataFragment == null) { //not restore
            //start load page data task
            boolean createSignificant = false;
            // With no intent, these defaults give a new, non-significant product of template type
            // 0 with no images.
            int templateType = 0;

            ArrayList<Uri> imageUriList = null;

            boolean reedit = false;
            String personalizedData = null;
            String imageCollection = null;
            // -1 marks "no product id". The re-edit path below needs a value greater than 0.
            long productId = -1;

            if (getIntent() != null) {
                String action = getIntent().getAction();
                if (!TextUtils.isEmpty(action)) {
                    // Only the re-edit action reads the three restore extras. The
                    // significant-product action just sets a flag, and any other action leaves
                    // both flags false.
                    if(action.equals("com.htc.intent.action.PRINTSTUDIO_REEDIT_PRODUCT")) {
                        reedit = true;
                        productId = getIntent().getLongExtra("PRINT_RESTORE_PRODUCT_ID_KEY", -1);
                        personalizedData = getIntent().getStringExtra("PRINT_RESTORE_PERSONALIZEDDATA_KEY");
                        imageCollection = getIntent().getStringExtra("PRINT_RESTORE_IMAGE_COLLECTION_KEY");
                    } else if(action.equals("com.htc.intent.action.printstudio_create_significant_product")) {
                        createSignificant = true;
                    }
                }
                // Both extras are read for every action, including re-edit.
                // getParcelableArrayListExtra yields null when EXTRA_STREAM is absent.
                templateType = getIntent().getIntExtra("PRINT_TEMPLATE_TYPE_KEY", 0);
                imageUriList = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            }

            // Example: a re-edit intent without PRINT_RESTORE_PRODUCT_ID_KEY leaves productId at
            // -1, so newInstance is used with templateType and imageUriList. Because reedit stays
            // true, the photo editor is still the fragment shown below.
            if(reedit && productId > 0) {
                mEditPageDataFragment = EditPageDataFragment.newReeditInstance(productId, personalizedData, imageCollection);
            } else {
                // The significant flag is passed to newInstance as 1 or 0 in the first argument.
                mEditPageDataFragment = EditPageDataFragment.newInstance(createSignificant ? 1 : 0, templateType, imageUriList);
            }
            // Added with no container, so it has no view. This tag is how
            // onRequestPermissionsResult and any recreated instance find it again.
            fm.beginTransaction().add(mEditPageDataFragment, "EditPage_DataFragment").commit();

            // The reedit flag alone decides the visible fragment: the photo editor for re-editing,
            // otherwise a preview built for templateType. Both are added to android.R.id.content,
            // the slot the notify methods compare against.
            if(reedit) {
                PhotoEditFragment photoEditFragment = (PhotoEditFragment)fm.findFragmentByTag("EDITING_PHOTO_FRAGMENT");
                // The tag lookup keeps a second copy from being added under the same tag.
                if(photoEditFragment == null) {
                    photoEditFragment = new PhotoEditFragment();
                    fm.beginTransaction().add(android.R.id.content, photoEditFragment, "EDITING_PHOTO_FRAGMENT").commit();
                }
            } else {
                PreviewFragment previewFragment = (PreviewFragment)fm.findFragmentByTag("TAG_PRODUCT_PREVIEW_FRAGMENT");
                if(previewFragment == null) {
                    previewFragment = PreviewFragment.newInstance(templateType);
                    fm.beginTransaction().add(android.R.id.content, previewFragment, "TAG_PRODUCT_PREVIEW_FRAGMENT").commit();
                }
            }
        } //else, it's recreated.
        // The handler is created on every onCreate, including recreation, on the UI thread's
        // looper. post and postDelayed return false only while it is still null.
        mHandler = new Handler();
        IntentFilter terminateFilter = new IntentFilter();
        terminateFilter.addAction(INTENT_ACTION_TERMINATE_EDIT_PROCESS);
        // Registered on each creation and removed in onDestroy, so registrations stay paired one
        // to one.
        LocalBroadcastManager.getInstance(this).registerReceiver(mEditProcessTerminateReceiver, terminateFilter);

        // When storage access is missing, either the rationale dialog is shown or both permissions
        // are requested at once under code 2000. onRequestPermissionsResult relies on that
        // read-then-write order.
        if (!PrintUtils.hasStoragePermissions(this)) {
            if(PrintUtils.shouldShowStorageRationale(this)) {
                showStoragePermissionDescriptionDB();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2000);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Any intent other than PRINTSTUDIO_EDITOR_PAGE_KEEP_PRODUCT is started as a new launch
        // and this instance finishes. The new instance then goes through onCreate and reads that
        // intent.
        if(TextUtils.isEmpty(action) || !action.equals(PRINTSTUDIO_EDITOR_PAGE_KEEP_PRODUCT)) {
            startActivity(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        }
    }

    @Override
        public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEditProcessTerminateReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2000 :
                // An empty or single-entry result array, as delivered when the request is
                // interrupted, ends handling with no logging, reload or redirect.
                if(grantResults == null || grantResults.length <= 1) {
                    return;
                }
                // Index 0 is the read permission and index 1 the write permission, in the order
                // they were requested in onCreate.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(AppConfig.debugLog) {
                        Log.d("PrintStudio", "[EditPageActivity]read external permission granted");
                    }
                } else {
                    Log.e("PrintStudio", "[EditPageActivity]No read external permission!!");
                }

                if(grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if(AppConfig.debugLog) {
                        Log.d("PrintStudio", "[EditPageActivity]write external permission granted");
                    }
                } else {
                    Log.e("PrintStudio", "[EditPageActivity]No write external permission!!");
                }

                // Only when both are granted does the preview show its preparing dialog and the
                // data fragment reload the product. If either is denied, the user is sent to the
                // permission screen instead.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    FragmentManager fm = getFragmentManager();
                    PreviewFragment pf = ((PreviewFragment) fm.findFragmentByTag("TAG_PRODUCT_PREVIEW_FRAGMENT"));
                    if(pf != null) {
                        pf.showPreparePreviewDialog();
                    }
                    EditPageDataFragment dataFragment = (EditPageDataFragment) fm.findFragmentByTag("EditPage_DataFragment");
                    if(dataFragment != null) {
                        dataFragment.loadProduct();
                    }
                } else {
                    PrintUtils.openPermissionActivity(this);
                }
                break;
        }
    }

    /**
     * Saves the product before cancelling the load, so whatever the data fragment holds at this
     * moment is what gets persisted.
     */
    @Override
    public void cancelPrepareProductTask() {
    	if(mEditPageDataFragment != null) {
            mEditPageDataFragment.persistProduct(this);
            mEditPageDataFragment.cancelProductLoad();
        }
    }

    @Override
    public void cancelPreviewTask() {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.cancelPreviewLoad();
        }
    }

    @Override
    public ColorOption[] getAvailableTemplateBackground() {
        // Null when there is no data fragment. The same null fallback applies to the other
        // object-returning getters below.
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getCovers());
    }

    @Override
    public ColorOption getCurProductTemplateBackground() {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getSelectedCover());
    }

    @Override
    public void setCurProductTemplateBackground(ColorOption colorOption) {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.setSelectedCover(colorOption);
        }
    }

    @Override
    public int getTemplateType() {
        // Returns -1 without a data fragment, which differs from the template type 0 used as the
        // launch default.
        return (mEditPageDataFragment == null ? -1 : mEditPageDataFragment.getTemplateId());
    }

    @Override
    public int getPreviewLayoutResId() {
        return (mEditPageDataFragment == null ? -1 : mEditPageDataFragment.getFinalizeLayoutRes());
    }

    @Override
    public int getTemplateName() {
        return (mEditPageDataFragment == null ? -1 : mEditPageDataFragment.getTemplateNameResId());
    }

    @Override
    public void addProductToCart() {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.addProductToCart(this);
        }
    }

    @Override
    public boolean isEditingPersonalizedProductDeleted() {
        // Reports false, meaning "not deleted", when there is no data fragment.
        return(mEditPageDataFragment == null ? false : mEditPageDataFragment.isRemovedFromCart(this));
    }

    @Override
    public List<ImageItem> getImageCollection() {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getImageCollection());
    }

    /**
     * Goes to createProduct with the new URIs. appendImage(List) below goes to addImages instead.
     */
    public void renewProduct(List<Uri> imageUris) {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.createProduct(imageUris);
        }
    }

    @Override
    public void appendImage(List<Uri> imageUris) {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.addImages(imageUris);
        }
    }

    /**
     * This overload takes a layout id with its JSON and routes them to changeLayout. The int
     * overload further down selects by index through selectLayout.
     */
    public void switchLayout(String layoutId, String layoutJson) {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.changeLayout(layoutId, layoutJson);
        }
    }

    public List<Uri> getPageImages(String pageName) {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getImageUris(pageName));
    }

    @Override
    public Uri setBlockImage(String pageName, String blockName, ImageItem imageResItem, Rect cropRect) {
        // Returns the URI the data fragment gives back for the stored image, or null without a
        // data fragment.
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.setBlockImage(pageName, blockName, imageResItem, cropRect));
    }

    @Override
    public Uri getBlockImage(String pageName, String blockName) {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getBlockImageUri(pageName, blockName));
    }

    @Override
    public Rect getBlockImageCropRegion(String pageName, String blockName) {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getBlockImageRect(pageName, blockName));
    }

    @Override
    public ImageItem getImageBlockInfo(String pageName, String blockName) {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getBlock(pageName, blockName));
    }

    @Override
    public Integer getContainerBackgroundColorById(String pageName, String blockName) {
        // Returned boxed, so null can mean there is no data fragment.
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getBlockColor(pageName, blockName));
    }

    @Override
    public Drawable getContainerBackgroundImageById(String pageName, String blockName) {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getBlockDrawable(pageName, blockName));
    }

    @Override
    public void setBlockMessage(String pageName, String blockName, List<CharSequence> inputSequence) {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.setInputBlockTexts(pageName, blockName, inputSequence);
        }
    }

    @Override
    public String getBlockMessage(String pageName, String blockName) {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getInputText(pageName, blockName));
    }

    @Override
    public void switchLayout(int layoutIndex) {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.selectLayout(layoutIndex);
        }
    }

    @Override
    public TemplateCategory getSelectedLayout() {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getSelectedLayout());
    }

    @Override
    public int getTemplatePreviewPageCount() {
        // Returns 0 pages without a data fragment, so callers that loop over the count do nothing.
        return (mEditPageDataFragment == null ? 0 : mEditPageDataFragment.getPreviewPageCount());
    }

    @Override
    public void setCurrentPage(String pageName) {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.setPageKey(pageName);
        }
    }

    @Override
    public String getCurrentPage() {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getPageKey());
    }

    @Override
    public TemplateCategory[] getTemplateLayotPreview() {
    	 return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getTemplateLayouts());
    }


    public String[] getPageKeys() {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getPageNames());
    }

    @Override
    public TemplateOption[] getEditablePages() {
        return (mEditPageDataFragment == null ? null: mEditPageDataFragment.getEditablePages());
    }

    @Override
    public int getEditablePageCount() {
        // Returns 0 pages without a data fragment, matching getTemplatePreviewPageCount.
        return (mEditPageDataFragment == null ? 0: mEditPageDataFragment.getEditablePageCount());
    }

    @Override
    public String getDefaultSelectedBlock(String pageName) {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getDefaultSelectedBlock(pageName));
    }

    @Override
    public PersonalizedProductPage getPersonalizedProductPage() {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getProductData());
    }

    @Override
    public Size getBlockImageLowestResolution(String pageKey, String blockKey) {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getBlockImageLowestResolution(pageKey, blockKey));
    }

    @Override
    public boolean isSameImageSource(String pageName, String blockName, ImageItem imageItem) {
        // False without a data fragment, so every image is treated as a different source.
        return (mEditPageDataFragment == null ? false : mEditPageDataFragment.isSameImageSource(pageName, blockName, imageItem));
    }


    @Override
    public String generateImageResPath() {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.newImagePath());
    }

    @Override
    public ImageItem appendImage(String pageName, String blockName, String imagePath, int maxWidth, int maxHeight) {
        // Delegates to addImageBlock with the size limits unchanged. Returns null without a data
        // fragment.
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.addImageBlock(pageName, blockName, imagePath, maxWidth, maxHeight));
    }

    @Override
    public void genPreviewImages() {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.startPreview();
        }
    }

    /**
     * The preview is updated whenever it exists under its tag. The photo editor and finalize
     * screens are updated only when they are the fragment currently in android.R.id.content, so
     * one that exists but is not on screen is left alone.
     */
    @Override
    public void notifyProductReady(PersonalizedProductPage productPage, boolean restoredState) {
        FragmentManager fm = getFragmentManager();
        PreviewFragment previewFragment = (PreviewFragment) fm.findFragmentByTag("TAG_PRODUCT_PREVIEW_FRAGMENT");
        if(previewFragment != null) {
            previewFragment.onProductPageLoaded(productPage);
        }
        PhotoEditFragment photoEditFragment = (PhotoEditFragment) fm.findFragmentByTag("EDITING_PHOTO_FRAGMENT");
        if(photoEditFragment != null && photoEditFragment == fm.findFragmentById(android.R.id.content)) {
            photoEditFragment.onTemplateLoaded(productPage, restoredState);
        }
        FinalizeProjectFragment finalizeProjectFragment = (FinalizeProjectFragment) fm.findFragmentByTag("FINALIZE_PROJECT_FRAGMENT");
        if(finalizeProjectFragment != null && finalizeProjectFragment == fm.findFragmentById(android.R.id.content)) {
            finalizeProjectFragment.refreshViews();
        }
    }

    /**
     * Both targets must be the current content fragment. Bitmaps arriving while neither is on
     * screen are not delivered.
     */
    @Override
    public void notifyPreviewReady(Bitmap[] bitmaps, boolean isFinal) {
        FragmentManager fm = getFragmentManager();
        PreviewFragment previewFragment = (PreviewFragment) fm.findFragmentByTag("TAG_PRODUCT_PREVIEW_FRAGMENT");
        FinalizeProjectFragment finalizeProjectFragment = (FinalizeProjectFragment) fm.findFragmentByTag("FINALIZE_PROJECT_FRAGMENT");

        if(previewFragment != null && previewFragment == fm.findFragmentById(android.R.id.content)) {
            previewFragment.onPreviewBitmapsReady(bitmaps, isFinal);
        }
        if(finalizeProjectFragment != null && finalizeProjectFragment == fm.findFragmentById(android.R.id.content)) {
            finalizeProjectFragment.updatePreviewBitmaps(bitmaps);
        }
    }

    /**
     * Returns false before onCreate has created the handler. Otherwise the runnable is wrapped in
     * FinishGuardRunnable with this activity, and the Handler's queueing result is returned.
     */
    public boolean post(Runnable runnable) {

        return (mHandler == null ? false : mHandler.post(new FinishGuardRunnable(this, runnable)));
    }

    /**
     * Uses the RunIfNotFinishing wrapper rather than the one in post, with the same false result
     * before the handler exists.
     */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return (mHandler == null ? false : mHandler.postDelayed(new RunIfNotFinishing(this, runnable), delayMillis));
    }

    @Override
    public boolean hasLowResolutionImage() {
        return (mEditPageDataFragment == null ? false : mEditPageDataFragment.hasLowResolutionImage());
    }

    @Override
    public boolean hasEmptyImageBlock() {
        return (mEditPageDataFragment == null ? false : mEditPageDataFragment.hasEmptyImageBlock());
    }

    @Override
    public boolean hasChangedText() {
        return (mEditPageDataFragment == null ? false : mEditPageDataFragment.hasChangedText());
    }

    @Override
    public boolean hasEmoji() {
        return (mEditPageDataFragment == null ? false : mEditPageDataFragment.hasEmoji());
    }

    @Override
    public String getSelectedLayoutId() {
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getSelectedLayoutId());
    }

    /**
     * Unlike the other delegates this has no null check, so it must only be called after onCreate
     * has set the data fragment.
     */
    @Override
    public boolean isFirstEntryEditText() {
        return mEditPageDataFragment.isFirstEntryEditText();
    }

    /**
     * Same precondition as isFirstEntryEditText: the data fragment must already be set.
     */
    @Override
    public void setFirstEntryEditText(boolean firstEntryEditText) {
        mEditPageDataFragment.setFirstEntryEditText(firstEntryEditText);
        return;
    }

    @Override
    public void abandon() {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.persistProduct(this);
        }
    }

    @Override
    public int getInputBlockHintStyle(String pageKey, String blockId) {
        return (mEditPageDataFragment == null ? -1 : mEditPageDataFragment.getInputBlockHintStyle(pageKey, blockId));
    }

    public int getInputBlockFontColor(String pageKey, String blockId) {
        return (mEditPageDataFragment == null ? -1 : mEditPageDataFragment.getInputBlockFontColor(pageKey, blockId));
    }

    @Override
    public Integer getInputBlockFontColorById(Resources res, String pageKey, String blockId) {
        // Falls back to a boxed -1 rather than null, unlike getContainerBackgroundColorById.
        return (mEditPageDataFragment == null ? Integer.valueOf(-1) : mEditPageDataFragment.getInputBlockFontColorById(res, pageKey, blockId));
    }

    public void setHideQuickTips(boolean hideQuickTips) {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.setHideQuickTips(hideQuickTips);
        }
    }

    public boolean isHidQuickTips() {
        return (mEditPageDataFragment == null ? false : mEditPageDataFragment.isHideQuickTips());
    }

    @Override
    public ImageItem getCurrentMediaDataInfo(){
        return (mEditPageDataFragment == null ? null : mEditPageDataFragment.getFocusedBlock());
    }

    @Override
    public void setCurrentMediaDataInfo(ImageItem imageItem){
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.setFocusedBlock(imageItem);
        }
    }

    @Override
    public boolean isFirstEntryPhotoEdit(){
        // False without a data fragment, so the first-entry path is skipped.
        return (mEditPageDataFragment == null ? false : mEditPageDataFragment.isFirstRun());
    }

    @Override
    public void setEnteredPhotoEdit(){
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.markNotFirstRun();
        }
    }

    @Override
    public void releasePreviewCache() {
        if(mEditPageDataFragment != null) {
            mEditPageDataFragment.resetProductState();
        }
    }
}
