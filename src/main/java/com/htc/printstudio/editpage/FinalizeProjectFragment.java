/*
 * Final step before checkout: shows a preview of the product's pages and, when more than one
 * background is offered, a one-row grid of background colors. The hosting activity supplies data
 * through BlockContentAccess and renders previews through ProductPreviewController; both come from
 * the activity in onAttach and are cleared in onDetach, so their uses check for null. Starting the
 * fragment or choosing a color cancels the running preview task and requests a new one, whose
 * bitmaps come back through updatePreviewBitmaps. The cart button adds the product on a worker
 * thread and then opens the cart with request code 77.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.printstudio.R;
import com.htc.printstudio.base.BaseFragment;
import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.datamodel.template.TemplateOption;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;
import com.htc.printstudio.util.UiUtil;
import com.jess.ui.TwoWayGridView;

public class FinalizeProjectFragment extends BaseFragment {
    /**
     * Stays null until setupColorOptions finds more than one option; ColorOptionSelectListener
     * reads it.
     */
    ColorPaletteAdapter colorAdapter;
    private PreviewLayoutHelper previewHelper;
    BlockContentAccess blockContent;
    private ProductPreviewController finalizeCallbacks;
    /**
     * Bound to the thread that constructs the fragment; AddToCartTask posts the cart opening to it
     * from its worker thread.
     */
    Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts must succeed; either failure is rethrown as a ClassCastException naming the
        // activity.
        try {
            this.blockContent = (BlockContentAccess) activity;
            this.finalizeCallbacks = (ProductPreviewController) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FinalizeProductCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.previewHelper = new PreviewLayoutHelper();
        Activity activity = getActivity();
        if (activity != null) {
            // The finalize page is portrait and not fullscreen; onBackPressed undoes both by
            // restoring sensor orientation and the fullscreen flag.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            UiUtil.applyWindowStyle(activity.getWindow());
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (this.actionBarListener != null) {
                this.actionBarListener.setActionBarBackground(UiUtil.getActionBarBackground(activity, getResources().getConfiguration().orientation));
            }
        }
        if (this.actionBarListener != null) {
            // Back presses are routed to this fragment so onBackPressed can restore the window
            // state before popping the back stack.
            this.actionBarListener.enableBackPressedHandleByFragment();
            this.actionBarListener.setActionBarPrimaryText(getResources().getString(R.string.finalize_project_title));
            this.actionBarListener.setActionBarSecondaryText(null);
            this.actionBarListener.enableBackupKey(new BackKeyListener(this));
        }
        View root = inflater.inflate(R.layout.specific_finalize_project_layout, container, false);
        setupColorOptions(root);
        setupPreview(inflater, root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The earlier preview task is cancelled before the new request, so it does not compete
        // with the new one.
        cancelPreview();
        generatePreview();
    }

    protected void setupColorOptions(View root) {
        if (root != null) {
            ColorOption[] colorOptions = this.blockContent.getAvailableTemplateBackground();
            // With zero or one option there is nothing to choose, so the separator and grid are
            // hidden.
            if (colorOptions == null || colorOptions.length <= 1) {
                HtcListItemSeparator item = (HtcListItemSeparator) root.findViewById(R.id.color_type_separator);
                if (item != null) {
                    item.setVisibility(View.GONE);
                }
                TwoWayGridView colorGrid = (TwoWayGridView) root.findViewById(R.id.color_type_selector);
                if (colorGrid != null) {
                    colorGrid.setVisibility(View.GONE);
                }
            } else {
                int rowHeight;
                Drawable swatchRef = getResources().getDrawable(R.drawable.print_icon_btn_color_palette);
                int swatchHeight = swatchRef.getIntrinsicHeight();
                int gridPadding = getResources().getDimensionPixelSize(R.dimen.M1);
                int labelTopMargin = getResources().getDimensionPixelSize(R.dimen.M4);
                boolean hasColorDesc = false;
                // Space for a label is reserved only when at least one option has a description.
                for (int i = 0; i < colorOptions.length; i++) {
                    if (!TextUtils.isEmpty(colorOptions[i].getDescriptionText(getResources()))) {
                        hasColorDesc = true;
                        break;
                    }
                }
                // A sample label in the print_04 style is measured unconstrained for the height of
                // one text line. For example, with padding 8, margin 4, swatch 40 and text 20, the
                // row is 8*2 + 4 + 40 + 20 = 80 pixels; without labels it is 16 + 40 = 56.
                if (hasColorDesc) {
                    TextView textRef = new TextView(getActivity());
                    textRef.setTextAppearance(getActivity(), R.style.print_04);
                    textRef.setText("Cloth");
                    textRef.measure(0, 0);
                    rowHeight = (gridPadding * 2) + (labelTopMargin + swatchHeight) + textRef.getMeasuredHeight();
                } else {
                    rowHeight = (gridPadding * 2) + swatchHeight;
                }
                TwoWayGridView gridView = (TwoWayGridView) root.findViewById(R.id.color_type_selector);
                gridView.setRowHeight(rowHeight);
                gridView.setSelector(R.drawable.list_selector_light);
                // The height is fixed to one row.
                gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
                this.colorAdapter = new ColorPaletteAdapter(root.getContext(), colorOptions);
                // Marks the current background so the grid opens with it highlighted.
                this.colorAdapter.setSelectedOption(this.blockContent.getCurProductTemplateBackground());
                gridView.setAdapter(this.colorAdapter);
                gridView.setOnItemClickListener(new ColorOptionSelectListener(this));
                HtcListItemSeparator seperator = (HtcListItemSeparator) root.findViewById(R.id.color_type_separator);
                if (seperator != null) {
                    seperator.setVisibility(View.VISIBLE);
                }
                if (gridView != null) {
                    gridView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Inflates the controller's preview layout into the preview frame, re-attaches the layout
     * helper with the preview page count, and labels each page: the TextView tagged PreviewTextN
     * gets the name of page N counting from 1, so page index 0 fills PreviewText1.
     */
    protected void setupPreview(LayoutInflater inflater, View root) {
        if (root != null) {
            int previewLayout = 0;
            if (this.finalizeCallbacks != null) {
                this.finalizeCallbacks.getTemplateType();
                previewLayout = this.finalizeCallbacks.getPreviewLayoutResId();
            }
            FrameLayout previewContent = (FrameLayout) root.findViewById(R.id.finalize_preview_content);
            // A resource id of 0 or less means the controller gave no preview layout, which is
            // only logged.
            if (previewLayout > 0) {
                if (this.previewHelper != null) {
                    // The listener is detached before the old views are removed, because
                    // refreshViews calls this method again on an already built page.
                    this.previewHelper.detachLayoutListener();
                }
                previewContent.removeAllViews();
                inflater.inflate(previewLayout, previewContent);
                if (this.blockContent != null) {
                    if (this.previewHelper != null) {
                        this.previewHelper.attachLayoutListener(root, this.blockContent.getTemplatePreviewPageCount());
                    }
                    TemplateOption[] pages = this.blockContent.getSelectedLayout().getItems();
                    for (int i = 0; i < pages.length; i++) {
                        // Null pages and pages without a matching tagged label are skipped, so a
                        // layout with fewer labels than pages shows fewer names.
                        if (!(pages[i] == null || ((TextView) root.findViewWithTag("PreviewText" + (i + 1))) == null)) {
                            ((TextView) root.findViewWithTag("PreviewText" + (i + 1))).setText(pages[i].getLocalizedName(getResources()));
                        }
                    }
                    return;
                }
                return;
            }
            Log.e("PrintStudio", "No preview layout in Finalize page");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the helper's layout listener along with the view hierarchy it was attached to.
        if (this.previewHelper != null) {
            this.previewHelper.detachLayoutListener();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later callbacks, such as a color tap or onNextPressed, see null and skip
        // their work.
        this.blockContent = null;
        this.finalizeCallbacks = null;
        if (this.colorAdapter != null) {
            // Interrupts the swatch loader so it does not keep decoding swatches for a detached
            // fragment.
            this.colorAdapter.cancelLoading();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Activity activity = getActivity();
        if (activity != null) {
            // Restores the fullscreen flag and sensor orientation that onCreateView changed,
            // before leaving the page.
            activity.getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.popBackStack();
        }
        // The preview task is cancelled after the pop, so no bitmaps are generated for a page that
        // is going away.
        cancelPreview();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The cart button is added only when getDialog returns null; the end view is cleared first
        // so it is not added twice.
        if (getDialog() == null && this.actionBarListener != null) {
            this.actionBarListener.clearActionBarEndView();
            this.actionBarListener.showActionBarItemTextWithButtonViewInEndView(null, R.drawable.icon_btn_add_to_cart_dark, new AddToCartListener(this));
        }
    }

    @Override
    public void onNextPressed() {
        super.onNextPressed();
        if (this.blockContent != null) {
            // Adding to the cart runs off the main thread; AddToCartTask then posts
            // OpenCartRunnable to the handler to open the cart.
            new Thread(new AddToCartTask(this)).start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 77 is the request code OpenCartRunnable uses for the cart; on return, if the product
            // being edited was deleted, the app goes back to the main page.
            case 77:
                if (this.blockContent != null && this.blockContent.isEditingPersonalizedProductDeleted()) {
                    PrintStudioMainPageActivity.launchTopLevel(getActivity());
                    return;
                }
                return;
            default:
                return;
        }
    }

    protected void generatePreview() {
        if (this.finalizeCallbacks != null) {
            this.finalizeCallbacks.genPreviewImages();
        }
    }

    /**
     * Rebuilds the color grid and preview from the activity's overlap layout view and requests new
     * preview bitmaps; unlike onStart and the color tap, it does not cancel the running preview
     * first.
     */
    public void refreshViews() {
        Activity activity = getActivity();
        if (activity != null) {
            View root = activity.findViewById(R.id.htcoverlaplayout);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
            setupColorOptions(root);
            setupPreview(inflater, root);
            generatePreview();
        }
    }

    public void updatePreviewBitmaps(Bitmap[] bmps) {
        View root = getView();
        // Bitmaps that arrive after the view is gone, or while the fragment is being removed or is
        // detached, are dropped.
        if (root != null && !isRemoving() && !isDetached() && this.previewHelper != null) {
            this.previewHelper.setPreviewBitmaps(bmps, root);
        }
    }

    /**
     * Does nothing after onDetach, since the controller reference is cleared there.
     */
    public void cancelPreview() {
        if (this.finalizeCallbacks != null) {
            this.finalizeCallbacks.cancelPreviewTask();
        }
    }
}
