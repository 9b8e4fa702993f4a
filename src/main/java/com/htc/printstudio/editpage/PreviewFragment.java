/*
 * Shows a product template's print preview and leads either back, which finishes the activity, or
 * forward to PhotoEditFragment. The hosting activity must implement ProductPreviewController; the
 * fragment uses it to get the page, generate previews, release the cache and cancel tasks.
 * onCreateView builds the template's preview layout with placeholder drawables sized by
 * PreviewLayoutHelper, shows a progress dialog and requests previews. Results arrive through
 * onPreviewBitmapsReady, which dismisses the dialog and puts the bitmaps in place. The helper's
 * layout listener is attached while the layout is built and detached in onDestroyView.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.printstudio.R;
import com.htc.printstudio.base.BaseFragment;
import com.htc.printstudio.datamodel.PersonalizedProductPage;
import com.htc.printstudio.datamodel.template.Catalog;
import com.htc.printstudio.datamodel.template.TemplateCategory;
import com.htc.printstudio.datamodel.template.TemplateFactory;
import com.htc.printstudio.datamodel.template.TemplateOption;

public class PreviewFragment extends BaseFragment {

    /**
     * Hosting activity, set in onAttach and nulled in onDetach; every use checks it for null.
     */
    private ProductPreviewController controller;

    /**
     * Created anew in each onCreateView; it keeps the slot size and the layout listener for the
     * current view.
     */
    private PreviewLayoutHelper previewHelper;

    private final Bundle projectData = new Bundle();

    /**
     * The template type is stored in the arguments, and onCreateView reads it back with 0 as the
     * default.
     */
    public static PreviewFragment newInstance(int printTemplateType) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PRINT_TEMPLATE_TYPE_KEY", printTemplateType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time, with its name in
            // the message.
            controller = (ProductPreviewController) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement ProductPreviewController");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        Catalog template = null;
        previewHelper = new PreviewLayoutHelper();
        if (bundle != null) {
            int printTemplateType = bundle.getInt("PRINT_TEMPLATE_TYPE_KEY", 0);
            // A null template skips the preview layout entirely, because inflatePreviewLayout
            // returns at once, so only the base screen shows.
            template = TemplateFactory.createTemplate(printTemplateType);
            if (actionBarListener != null) {
                actionBarListener.enableBackPressedHandleByFragment();
                if (template != null) {
                    actionBarListener.setActionBarPrimaryText((getResources()
                        .getString(R.string.finalize_project_preview_separator)));
                } else {
                    Log.e("PrintStudio",
                        "Template is Null when setting action bar tilte in preview page ");
                }
                // The action bar back key runs onBackPressed through BackButtonListener,
                // cancelling tasks and finishing the activity.
                actionBarListener.enableBackupKey(new BackButtonListener(this));
            }
        }
        View rootView = inflater.inflate(R.layout.specific_print_preview_screen,
            container, false);
        inflatePreviewLayout(inflater, (ViewGroup) rootView, template);
        PersonalizedProductPage page = null;
        if (controller != null) {
            page = controller.getPersonalizedProductPage();
        }
        // The dialog is shown even with no page yet; onProductPageLoaded requests previews later,
        // and onPreviewBitmapsReady dismisses the dialog.
        showMessageDialog(R.id.progressdialog_id_prepare_preview_screen,
            "TAG_PRODUCT_PREVIEW_FRAGMENT");

        if (page != null) {
            requestPreviewImages();
        }

        // A null inflation result falls back to the superclass view.
        return rootView == null ? super.onCreateView(inflater, container, savedInstanceState)
            : rootView;
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Only when getDialog() returns null is the end view replaced by the edit button, which
        // leads to onNextPressed.
        if (getDialog() == null) {
            if (actionBarListener != null) {
                actionBarListener.clearActionBarEndView();
                actionBarListener.showActionBarItemTextWithButtonViewInEndView(null,
                    R.drawable.icon_btn_edit_dark, new EditButtonListener(this));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the global layout listener stops it from running against the destroyed view;
        // the controller is then asked to release its preview cache.
        if (previewHelper != null) {
            previewHelper.detachLayoutListener();
        }
        if (controller != null) {
            controller.releasePreviewCache();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference makes later controller calls no-ops.
        controller = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pending preview work is cancelled before the activity is finished.
        cancelPreviewTasks();
        projectData.clear();
        Activity mainActivity = getActivity();
        if (mainActivity != null) {
            mainActivity.finish();
        }
    }

    protected void showPreparePreviewDialog() {
        showMessageDialog(R.id.progressdialog_id_prepare_preview_screen,
            "TAG_PRODUCT_PREVIEW_FRAGMENT");
    }

    /**
     * Returns null and adds nothing if any argument is null or the template has no positive
     * finalize layout id; otherwise it inflates into container and returns container.
     */
    protected View inflatePreviewLayout(LayoutInflater inflater, ViewGroup container,
        Catalog template) {
        if (inflater == null || container == null || template == null) {
            return null;
        }

        int previewLayoutResId = template.getFinalizeLayoutRes();
        if (previewLayoutResId <= 0) {
            Log.e("PrintStudio", "No preview layout in Product preview");
            return null;
        }
        inflater.inflate(previewLayoutResId, container);

        int[] previewResIds = template.getPreviewResIds();
        int index;
        if (previewResIds != null && previewResIds.length > 0) {
            for (index = 0; index < previewResIds.length; ++index) {
                // Tags are 1-based; PreviewImage1 shows previewResIds[0].
                ImageView imageView =
                    (ImageView) container.findViewWithTag("PreviewImage" + (index + 1));
                if (imageView != null) {
                    Drawable drawable = getResources().getDrawable(previewResIds[index]);
                    if (drawable != null) {
                        if (previewHelper != null) {
                            // Fits the drawable to the slot size; for example, a 200x100 drawable
                            // in a 300x300 slot gets scale 1.5 and 300x150 params. The helper
                            // keeps the first view's size for every later image.
                            float scale = previewHelper.computeScale(imageView,
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                            int scaledWidth = (int) (scale * drawable.getIntrinsicWidth());
                            int scaledHeight = (int) (scale * drawable.getIntrinsicHeight());
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(scaledWidth,
                                scaledHeight));
                        }
                        imageView.setImageDrawable(drawable);
                    }
                    // Each placeholder becomes clickable and leads to onNextPressed, like the edit
                    // button.
                    imageView.setBackgroundResource(R.drawable.list_selector_light);
                    imageView.setOnClickListener(new PreviewImageClickListener(this));
                }
            }
            if (previewHelper != null) {
                // The preview count tells PreviewLayoutListener how many PreviewLayout and
                // PreviewMargin views to adjust.
                previewHelper.attachLayoutListener(container, previewResIds.length);
            }
        }

        // Texts tagged PreviewText1, PreviewText2 and so on get, in order, the localized names of
        // the first layout category's options; null options leave their view unchanged.
        TemplateCategory firstLayout = template.getFirstLayout();
        if (firstLayout != null) {
            TemplateOption[] templateOptions = firstLayout.getItems();
            if (templateOptions != null && templateOptions.length > 0) {
                for (index = 0; index < templateOptions.length; ++index) {
                    if (templateOptions[index] != null) {
                        TextView optionView = (TextView) container
                            .findViewWithTag("PreviewText" + (index + 1));
                        if (optionView != null) {
                            optionView.setText(templateOptions[index].getLocalizedName(
                                getResources()));
                        }
                    }
                }
            }
        }
        return container;
    }

    protected void requestPreviewImages() {
        if (controller != null) {
            controller.genPreviewImages();
        }
    }

    public void onPreviewBitmapsReady(Bitmap[] previewImages, boolean dismissDialog) {
        // The dialog is dismissed before the view check, so it closes even if the view is gone;
        // bitmaps go only to a live, attached view.
        if (true == dismissDialog) {
            dismissMessageDialog();
        }

        View rootView = getView();
        if (rootView == null || isRemoving() || isDetached() || previewHelper == null) {
            return;
        }

        previewHelper.setPreviewBitmaps(previewImages, rootView);
    }

    public void cancelPreviewTasks() {
        if (controller != null) {
            controller.cancelPrepareProductTask();
            controller.cancelPreviewTask();
        }
    }

    public void onProductPageLoaded(PersonalizedProductPage page) {
        // Previews requested here come back later through onPreviewBitmapsReady.
        requestPreviewImages();
    }

    @Override
    public void onNextPressed() {
        super.onNextPressed();
        // Replacing the content area removes this fragment, so onDestroyView detaches the layout
        // listener and releases the preview cache.
        getFragmentManager().beginTransaction().replace(
            android.R.id.content, new PhotoEditFragment(),
            "EDITING_PHOTO_FRAGMENT"
            ).commit();
    }

    @Override
    public void onBackKeyPressed(int identifier, DialogInterface dialogInterface) {
        // Back on the preparing dialog abandons the preview just like the back button; other
        // dialog ids are ignored.
        switch (identifier) {
            case R.id.progressdialog_id_prepare_preview_screen: {
                onBackPressed();
            }
            break;
            default: {

            }
        }
    }
}
