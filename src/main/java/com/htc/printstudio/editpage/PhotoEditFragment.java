/*
 * Runs the photo editing screen of a print product. One page layout is inflated for each visible
 * template page, and only one is shown at a time; a sliding-up panel holds the photo picker and,
 * when there are several layouts, the layout picker. Almost all data goes through the host
 * activity's EditPageController: pages, images, block resolution limits and the selected layout. A
 * picked or externally edited image is checked against the block's lowest resolution, then applied
 * at once or after a confirmation dialog. Pages are saved on pause, and the editing block key and
 * scroll positions are kept in instance state for onCreateView to read back.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.htc.lib1.cc.widget.quicktips.QuickTipPopup;
import com.htc.printstudio.R;
import com.htc.printstudio.base.BaseFragment;
import com.htc.printstudio.cloud.Analytics;
import com.htc.printstudio.datamodel.ImageItem;
import com.htc.printstudio.datamodel.PersonalizedProductPage;
import com.htc.printstudio.datamodel.template.Size;
import com.htc.printstudio.datamodel.template.TemplateCategory;
import com.htc.printstudio.datamodel.template.TemplateOption;
import com.htc.printstudio.editor.element.Element;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;
import com.htc.printstudio.printingcart.PrintingCartActivity;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.ImageUtils;
import com.htc.printstudio.util.MediaInfoUtil;
import com.htc.printstudio.util.PrintUtils;
import com.htc.printstudio.util.UiUtil;
import com.htc.printstudio.widget.EditableContainerLinearLayout;
import com.htc.printstudio.widget.EditableHorizontalScrollView;
import com.htc.printstudio.widget.EditableScrollView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.InputStream;
import java.util.List;

/**
 * Implementing LayoutPanel and PhotoSelectionPanel lets the panel's pickers call back into
 * onLayoutPicked and onImagePicked on this fragment.
 */
public class PhotoEditFragment extends BaseFragment implements LayoutPanel, PhotoSelectionPanel {

	public PhotoEditFragment() {
		super();
	}

	SlidingUpPanelLayout slidingPanel = null;
	
	/**
	 * Set from the host activity in onAttach and cleared in onDetach, so most methods check it for
	 * null before use.
	 */
	EditPageController callbacks = null;

	Handler handler = new Handler();

	EditableContainerLinearLayout currentPageLayout = null;

	LinearLayout editLayout = null;

	private LayoutInflater layoutInflater = null;

	/**
	 * Holds the page layouts, indexed by the position getPageIndex gives for each page key;
	 * initViews and changeLayout reset it to two empty slots, and buildPageLayouts resizes it to
	 * the count of visible pages.
	 */
	ViewGroup[] pageLayouts = null;

	View rootView = null;

	/**
	 * Block to select once the page is built; it comes from saved state or the page's default
	 * block, and is set to an empty string once used.
	 */
	private String pendingBlockKey = null;

	/**
	 * The four saved scroll values are -1 when there is no saved state; onCreateView fills them
	 * from the Bundle.
	 */
	int savedVerticalScrollX = -1;

	int savedVerticalScrollY = -1;

	int savedHorizontalScrollX = -1;

	int savedHorizontalScrollY = -1;

	boolean tipsEnabled = true;

	Toast toast = null;

	QuickTipPopup quickTipPopup = null;

	View tipAnchor = null;

	/**
	 * Set in onCreateView when an existing view is reused and quick tips are still enabled in
	 * preferences.
	 */
	boolean quickTipPending = false;

	int offsetX = 0;

	int offsetY = 0;

	/**
	 * True only when the activity was started with the re-edit action; the cancel dialog then
	 * reopens the printing cart.
	 */
	boolean reeditMode = false;

	float scale = 1.0f;

	/**
	 * Set when a delayed tip is posted and cleared again by dismissQuickTip and
	 * resetQuickTipPreference.
	 */
	boolean quickTipRequested = false;

	boolean tipShown = false;

	/**
	 * Pinch zoom bounds; resetScale sets them back to 0.45 and 1.5 after a layout change.
	 */
	double minScaleRatio = 0.45;

	double maxScaleRatio = 1.5;

	EditableScrollView verticalScrollView;

	EditableHorizontalScrollView horizontalScrollView;

	ScaleGestureDetector gestureDetector;

	int viewportWidth;

	int viewportHeight;

	int pageWidth;

	int pageHeight;

	boolean layoutChanged = false;

	float pivotY;

	/**
	 * Default layout params that resetScale reapplies to the edit frame and both scroll views.
	 */
	FrameLayout.LayoutParams frameLayoutParamsDefault;

	FrameLayout.LayoutParams horizontalLayoutParamsDefault;

	LinearLayout.LayoutParams verticalLayoutParamsDefault;

	boolean viewCreated = true;

	boolean scrolling = false;

	boolean miniPanelPending = false;

	boolean pendingScrollRestore = false;

	Point savedScrollPosition;

	long zoomHoldMillis = 0;

	FrameLayout.LayoutParams frameLayoutParamsFit;

	FrameLayout.LayoutParams frameLayoutParamsFull;

	/**
	 * Both listeners are created with the fragment, attached to the scroll views in onCreateView
	 * and removed in onDestroy.
	 */
	View.OnTouchListener horizontalTouchListener = new HorizontalScrollTouchListener(this);

	View.OnTouchListener verticalTouchListener = new VerticalScrollTouchListener(this);

	/** EXTERNAL EDITOR **/
	final String editPrintAction = "com.htc.pe.intent.action.EDIT_PRINT";
	/**
	 * Extra keys shared with the external editor: minOutputX and minOutputY carry the lowest size,
	 * rectIn the current crop, externalGivenOutputPath the destination, and filePath and rectOut
	 * come back in the result.
	 */
	final String minOutputXKey = "minOutputX";
	final String minOutputYKey = "minOutputY";
	final String externalOutputPathKey = "externalGivenOutputPath";
	final String filePathKey = "filePath";
	final String rectInKey = "rectIn";
	final String rectOutKey = "rectOut";
	/** EXTERNAL EDITOR **/

	@Override
	public void onAttach(Activity activity) {
		// A host that is not an EditPageController makes the cast fail, and the rethrown exception
		// names that host.
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the callbacks so we can send events to the host
			callbacks = (EditPageController) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement PrintingCartCallbacks");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// There are two paths: on the first call the view is inflated and built; on later calls
		// the cached rootView is reused and its pages are restored.
		Activity activity = this.getActivity();
		boolean restored = false;
		String intentAction = null;

		if (activity != null) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			Intent intent = activity.getIntent();
			intentAction = intent.getAction();

			// Only this exact action turns on re-edit mode; a null or empty action leaves it
			// false.
			if (!TextUtils.isEmpty(intentAction) && intentAction.equals("com.htc.intent.action.PRINTSTUDIO_REEDIT_PRODUCT")) {
				reeditMode = true;
			}
		}

		// Each key is read and then removed from the Bundle; a missing scroll key gives -1 through
		// the default argument.
		if (savedInstanceState != null) {
			pendingBlockKey = savedInstanceState
					.getString("PRINT_RESTORE_CURRENT_EDIT_BLOCK_KEY");
			savedInstanceState.remove("PRINT_RESTORE_CURRENT_EDIT_BLOCK_KEY");
			savedVerticalScrollX = savedInstanceState
					.getInt("PRINT_RESTORE_CURRENT_X_WITH_VERTICAL_SCROLLVIEW", -1);
			savedVerticalScrollY = savedInstanceState
					.getInt("PRINT_RESTORE_CURRENT_Y_WITH_VERTICAL_SCROLLVIEW", -1);
			savedHorizontalScrollX = savedInstanceState
					.getInt("PRINT_RESTORE_CURRENT_X_WITH_HORIZONTAL_SCROLLVIEW", -1);
			savedHorizontalScrollY = savedInstanceState
					.getInt("PRINT_RESTORE_CURRENT_Y_WITH_HORIZONTAL_SCROLLVIEW", -1);
			savedInstanceState.remove("PRINT_RESTORE_CURRENT_X_WITH_VERTICAL_SCROLLVIEW");
			savedInstanceState.remove("PRINT_RESTORE_CURRENT_Y_WITH_VERTICAL_SCROLLVIEW");
			savedInstanceState.remove("PRINT_RESTORE_CURRENT_X_WITH_HORIZONTAL_SCROLLVIEW");
			savedInstanceState.remove("PRINT_RESTORE_CURRENT_Y_WITH_HORIZONTAL_SCROLLVIEW");
			restored = true;
		}

		layoutInflater = inflater;

		if (rootView == null) {
			rootView = layoutInflater.inflate(R.layout.specific_editing_photo_main, container, false);
			this.initViews(restored);

			// The low-resolution warning shows only on a fresh start, never when state is being
			// restored.
			if (savedInstanceState == null) {
				if (callbacks.hasLowResolutionImage()) {
					showDialog(R.id.alertdialog_id_photo_low_resoultion_after_auto_placed,
							"EDITING_PHOTO_FRAGMENT");
				}
			}

			registerLayoutListener();
			viewCreated = true;
		} else {
			// rootView outlives its view hierarchy, so it must be detached from its old parent
			// first; Android refuses to add a view that already has a parent.
			ViewGroup parent = (ViewGroup) rootView.getParent();

			if (parent != null)
				parent.removeView(rootView);

			if (PhotoEditFragment.shouldShowQuickTips(getActivity())) {
				quickTipPending = true;
			}

			// Every page is restored, but only the last slot is also loaded, e.g. with Front and
			// Back only Back gets loadPage.
			if (pageLayouts != null && pageLayouts.length > 0) {
				for (int i = 0; i < pageLayouts.length; i++) {
					EditableContainerLinearLayout page = (EditableContainerLinearLayout) pageLayouts[i];

					if (page != null) {
						page.restorePage(page.getPageKey(), callbacks);

						if (i == pageLayouts.length - 1) {
							page.loadPage(page.getPageKey(), callbacks);
						}
					}
				}
			}
		}

		// This runs on both paths, so the action bar, the scale detector and the touch listeners
		// are set up again each time the view is returned.
		this.setupActionBar();
		this.initScaleDetector(getActivity());
		verticalScrollView = (EditableScrollView) rootView.findViewById(R.id.v_scroll_view);
		horizontalScrollView = (EditableHorizontalScrollView) rootView.findViewById(R.id.h_scroll_view);
		horizontalScrollView.setOnTouchListener(horizontalTouchListener);
		verticalScrollView.setOnTouchListener(verticalTouchListener);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (callbacks != null) {
			// The last editable page gets the done icon with NextClickListener; any other page
			// gets the next arrow with EditClickListener. Both listeners get 500.
			int pageIndex = getPageIndex(callbacks.getCurrentPage());

			if (isLastPage(pageIndex)) {
				if (actionBarListener != null) {
					actionBarListener.clearActionBarEndView();
					actionBarListener.showActionBarItemTextWithButtonViewInEndView(null,
							R.drawable.icon_btn_done_dark, new NextClickListener(this, 500));
				}
			} else {
				if (actionBarListener != null) {
					actionBarListener.clearActionBarEndView();
					actionBarListener.showActionBarItemTextWithButtonViewInEndView(null,
							R.drawable.icon_btn_next_arrow_dark, new EditClickListener(this, 500));
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// If the panel is still expanded when the fragment starts, the pull icon is switched to
		// point down.
		if (isExpanded()) {
			if (getActivity() != null) {

			}

			ImageView iconView = (ImageView) slidingPanel.findViewById(R.id.pull_up_icon);
			iconView.setImageResource(R.drawable.print_icon_pull_down);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The toast is cancelled so it does not stay on screen after the fragment leaves.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}

		// Only the visible page is saved; hidden pages were already saved when switchPage left
		// them.
		for (int i = 0; i < pageLayouts.length; i++) {

			EditableContainerLinearLayout page = (EditableContainerLinearLayout) pageLayouts[i];

			if (page != null && page.getVisibility() == View.VISIBLE) {
				page.savePage(page.getPageKey(), callbacks);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// The editing element's view tag is stored as the block key, so the tag must be a String
		// or the cast fails.
		if (currentPageLayout != null) {
			Element current = currentPageLayout.getEditingElement();

			if (current != null) {
				View view = current.getView();

				if (view != null) {
					savedInstanceState.putString("PRINT_RESTORE_CURRENT_EDIT_BLOCK_KEY",
							(String) view.getTag());
				}
			}
		}

		// The scroll views are looked up again from rootView, and their offsets go under the keys
		// that onCreateView reads.
		if (rootView != null) {
			EditableScrollView vScrollView = (EditableScrollView) rootView.findViewById(R.id.v_scroll_view);
			EditableHorizontalScrollView hScrollView = (EditableHorizontalScrollView) rootView
					.findViewById(R.id.h_scroll_view);
			savedInstanceState.putInt("PRINT_RESTORE_CURRENT_X_WITH_VERTICAL_SCROLLVIEW",
					vScrollView.getScrollX());
			savedInstanceState.putInt("PRINT_RESTORE_CURRENT_Y_WITH_VERTICAL_SCROLLVIEW",
					vScrollView.getScrollY());
			savedInstanceState.putInt("PRINT_RESTORE_CURRENT_X_WITH_HORIZONTAL_SCROLLVIEW",
					hScrollView.getScrollX());
			savedInstanceState.putInt("PRINT_RESTORE_CURRENT_Y_WITH_HORIZONTAL_SCROLLVIEW",
					hScrollView.getScrollX());
		}
	}

	@Override
	public void onDestroy() {
		dismissQuickTip();
		clearTouchListeners();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	@Override
	public void onBackPressed() {
		// The first back press only collapses an expanded panel; otherwise the cancel dialog
		// opens, carrying the template name when getTemplateName returns a positive resource id.
		if (isExpanded())
			collapsePanel();
		else {
			super.onBackPressed();
			Bundle args = new Bundle();
			int templateName = callbacks.getTemplateName();

			if (templateName > 0) {
				args.putString("TEMPLATE_NAME", getResources().getString(templateName));
			}

			showDialog(R.id.alertdialog_id_cancel_editing, "EDITING_PHOTO_FRAGMENT", args);
		}
	}

	private void initViews(boolean isRestored) {
		slidingPanel = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
		editLayout = (LinearLayout) rootView.findViewById(R.id.edit_layout);
		// Two empty slots are used until buildPageLayouts replaces the array with one sized to the
		// template's visible pages.
		pageLayouts = new ViewGroup[] { null, null };
		String page = "Front";
		if (callbacks != null)
			page = callbacks.getCurrentPage();
		buildPageLayouts(page);
		setupPanel(rootView, isRestored);
	}

	private void registerLayoutListener() {
		if (editLayout != null) {
			// Every call adds a new PageLayoutListener; it is called from onCreateView,
			// changeLayout and onTemplateLoaded.
			editLayout.getViewTreeObserver().addOnGlobalLayoutListener(new PageLayoutListener(this));
		}
	}

	final PhotoPickerCallbacks findPhotoPickerFragment() {
		PhotoPickerCallbacks fragment = null;
		Activity activity = getActivity();
		FragmentManager fm = activity.getFragmentManager();
		// The picker sits inside whatever fragment occupies dragView: with the tab fragment it is
		// looked up in that fragment's child manager, otherwise by tag in this fragment's manager.
		// An empty container gives null.
		Fragment tmp = fm.findFragmentById(R.id.dragView);

		if (tmp != null) {
			if (tmp instanceof PhotoPickerTabFragment) {
				fragment = (PhotoPickerCallbacks) ((PhotoPickerTabFragment) tmp).getChildFragmentManager()
						.findFragmentByTag("PHOTO_PICKER_FRAGMENT");
			} else {
				fragment = (PhotoPickerCallbacks) getFragmentManager().findFragmentByTag(
						"PHOTO_PICKER_FRAGMENT");
			}
		}

		return fragment;
	}

	private LayoutPanelCallbacks findLayoutPickerFragment() {
		LayoutPanelCallbacks layoutPicker = null;
		Activity activity = getActivity();
		FragmentManager fm = activity.getFragmentManager();
		Fragment tmp = fm.findFragmentById(R.id.dragView);

		// The layout picker exists only inside the tab fragment; with a plain photo picker this
		// returns null.
		if (tmp != null && tmp instanceof PhotoPickerTabFragment)
			layoutPicker = (LayoutPanelCallbacks) ((PhotoPickerTabFragment) tmp).getChildFragmentManager()
					.findFragmentByTag("LAYOUT_PICKER_FRAGMENT");

		return layoutPicker;
	}

	private void setupPanelFragments(View rootView, boolean isRestored) {
		if (rootView != null) {
			// On restore an existing pager is detached and attached again so its view is rebuilt;
			// if none exists a new one is added. commit() only schedules the change, so the finds
			// below may return null, and the null checks then skip the refresh.
			if (isRestored) {
				FragmentManager fm = getFragmentManager();
				PhotoPickerTabFragment pager = (PhotoPickerTabFragment) fm.findFragmentById(R.id.dragView);

				if (pager != null) {
					FragmentTransaction trans = fm.beginTransaction();
					trans.detach(pager).attach(pager);
					trans.commit();
				} else {
					FragmentTransaction trans = fm.beginTransaction();
					pager = new PhotoPickerTabFragment();
					trans.add(R.id.dragView, pager, "Pager");
					trans.commit();
				}

				PhotoPickerCallbacks picker = findPhotoPickerFragment();

				if (picker != null) {
					// Restored pickers are refilled from the controller: images and the current
					// page's selection for photos, and the preview list with the selected id for
					// layouts.
					List<ImageItem> itemCollection = callbacks.getImageCollection();
					picker.setImages(itemCollection);
					picker.setImageSelection(callbacks.getCurrentPage());
					picker.refreshGrid();
				}

				LayoutPanelCallbacks layoutPicker = findLayoutPickerFragment();

				if (layoutPicker != null) {
					layoutPicker.setLayouts(callbacks.getTemplateLayotPreview());
					layoutPicker.selectLayout(callbacks.getTemplateLayotPreview(), callbacks.getSelectedLayoutId());
					layoutPicker.refresh();
				}
			} else {
				FragmentManager fm = getFragmentManager();
				PhotoPickerTabFragment pager = (PhotoPickerTabFragment) fm.findFragmentById(R.id.dragView);

				if (pager == null) {
					FragmentTransaction trans = fm.beginTransaction();
					pager = new PhotoPickerTabFragment();
					trans.add(R.id.dragView, pager, "Pager");
					trans.commit();
				}
			}

			ImageView pullUpDivider = (ImageView) rootView.findViewById(R.id.pullup_divider);
			pullUpDivider.setVisibility(View.VISIBLE);
		}
	}

	void showDelayedTip(View anchor) {
		final Activity activity = getActivity();

		// Nothing is posted when quick tips are off in preferences; both flags are set now, while
		// the tip itself appears 500 ms later through TipDelayRunnable.
		if (activity != null && anchor != null && shouldShowQuickTips(activity)) {
			Handler handler = new Handler();
			handler.postDelayed(new TipDelayRunnable(this, activity, anchor), 500L);
			quickTipRequested = true;
			tipShown = true;
		}
	}

	void showVerticalTip(Activity activity, View anchor, int delayTime) {
		boolean alignTop = false;
		int position = 1;
		// The focused element's top-left position and the anchor's height are compared with the
		// vertical viewport; a null position means no tip.
		Point point = currentPageLayout.getFocusedEditableElementPosition();
		int fuzzyColumn = getResources().getDimensionPixelSize(R.dimen.editing_show_quicktips_fuzzy_value);

		if (activity != null && anchor != null && verticalScrollView != null && point != null) {
			int anchorY = point.y + anchor.getHeight();
			// Despite its name, scrollY holds the viewport's bottom edge: the scroll offset plus
			// the view's height.
			int scrollY = verticalScrollView.getScrollY() + verticalScrollView.getHeight();

			// The tip is skipped when the element lies fully above or fully below the viewport.
			// E.g. scrollY 0, height 1000, point.y 900, anchor height 300, fuzzy 50: 1200 is past
			// 1000, and 850 > 0, so alignTop stays false and position stays 1.
			if (!(anchorY <= verticalScrollView.getScrollY() || point.y >= scrollY)) {
				if (anchorY >= scrollY) {
					if (point.y - fuzzyColumn > verticalScrollView.getScrollY()) {
						alignTop = false;
					} else {
						// When the element starts within fuzzyColumn of the top and runs past the
						// bottom, the tip is drawn centred with showQuickTip.
						alignTop = true;
						position = 2;
					}
				} else {
					// An element that ends inside the viewport gets an expandable tip with
					// position 2.
					alignTop = false;
					position = 2;
				}

				// A positive delay hands the same choice to QuickTipRunnable; zero shows it at
				// once.
				if (delayTime > 0) {
					Handler handler = new Handler();
					handler.postDelayed(new QuickTipRunnable(this, alignTop, anchor, position), delayTime);
				} else {
					if (alignTop) {
						showQuickTip(activity, anchor, getString(R.string.tips_selected_to_edit_photo_inside));
					} else {
						showExpandableQuickTip(activity, anchor, getString(R.string.tips_selected_to_edit_photo_inside),
								position);
					}
				}
			}
		}
	}

	void showHorizontalTip(Activity activity, View anchor, int delayTime) {
		Point point = currentPageLayout.getFocusedEditableElementPosition();
		int fuzzyColumn = getResources().getDimensionPixelSize(R.dimen.editing_show_quicktips_fuzzy_value);

		if (activity != null && anchor != null && horizontalScrollView != null && point != null) {
			// Each horizontal edge is shrunk by fuzzyColumn. E.g. scrollX 0, width 1080, point.x
			// 1050, fuzzy 50: 1050 + 50 = 1100 is not below 1080, so no tip is shown.
			int anchorRight = point.x + anchor.getWidth() - fuzzyColumn;
			int scrollX = horizontalScrollView.getScrollX() + horizontalScrollView.getWidth();

			if (anchorRight > horizontalScrollView.getScrollX() && point.x + fuzzyColumn < scrollX) {
				if (delayTime > 0) {
					Handler handler = new Handler();
					handler.postDelayed(new ExpandableQuickTipRunnable(this, anchor), delayTime);
				} else {
					showExpandableQuickTip(activity, anchor, getString(R.string.tips_selected_to_edit_photo_inside),
							0);
				}
			}
		}
	}

	void showExpandableQuickTip(Activity activity, View anchor, String text, int position) {
		if (activity != null && anchor != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			int rotation = display.getRotation();
			// Rotations 0 and 180 degrees count as portrait here. Only then is the expandable tip
			// used; other rotations get a centered tip.
			final boolean isPortrait = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;

			if (isPortrait) {
				// Update the shown position by current anchor,
				// if it is showing.
				if (quickTipPopup != null && quickTipPopup.isShowing()) {
					quickTipPopup.updatePosition(anchor);
				} else {
					if (quickTipPopup == null) {
						// The popup is created lazily and reused until dismissQuickTip clears it.
						quickTipPopup = new QuickTipPopup(activity);
					}

					quickTipPopup.setCloseVisibility(true);
					quickTipPopup.setOrientation((byte) 0, anchor);
					quickTipPopup.setText(text);
					quickTipPopup.setExpandDirection(position);
					quickTipPopup.showAsDropDown(anchor);
					quickTipPopup.setOnUserDismissListener(new TipDismissListener(this));
				}
			} else {
				// go to show non-expandable quick tip
				showQuickTip(activity, anchor, text);
			}
		}
	}

	void showQuickTip(Activity activity, View anchor, String text) {
		if (activity != null && anchor != null) {
			if (quickTipPopup == null)
				quickTipPopup = new QuickTipPopup(activity);

			// A popup that is already showing is left alone, so a second call does not move or
			// replace its text.
			if (quickTipPopup.isShowing() == false) {
				quickTipPopup.setCloseVisibility(true);
				quickTipPopup.setOrientation((byte) 0, anchor);
				quickTipPopup.setText(text);
				quickTipPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
				quickTipPopup.setOnUserDismissListener(new PopupDismissListener(this, activity));
			}
		}
	}

	final void dismissQuickTip() {
		// The popup is dropped so the next tip builds a new one; the flags are reset only when a
		// popup existed.
		if (quickTipPopup != null) {
			quickTipPopup.dismiss();
			quickTipPopup = null;
			quickTipRequested = false;
			tipShown = false;
		}
	}

	void resetQuickTipPreference(Context ctx) {
		// Writing false to the preference makes shouldShowQuickTips return false on every later
		// check.
		PhotoEditFragment.clearQuickTipPref(ctx);
		quickTipRequested = false;
		tipShown = false;
	}

	private void clearTouchListeners() {
		if (horizontalScrollView != null) {
			horizontalScrollView.setOnTouchListener(null);
		}

		if (verticalScrollView != null) {
			verticalScrollView.setOnTouchListener(null);
		}
	}

	private String getPageTitle(String pageKey) {
		String title = "";

		// The result is an empty string when there are no callbacks, no key, no selected layout,
		// no visible pages, or an index past the visible items.
		if (callbacks != null && !TextUtils.isEmpty(pageKey)) {
			TemplateCategory category = callbacks.getSelectedLayout();

			if (category != null) {
				TemplateOption[] pages = category.getVisibleItems();
				int pageIndex = getPageIndex(pageKey);
				if (pages != null && pages.length > 0) {
					if (pageIndex < pages.length) {
						TemplateOption page = pages[pageIndex];
						String pageName = page.getLocalizedName(getResources());

						if (!TextUtils.isEmpty(pageName)) {
							// The page name is lowercased and put into the header format; a blank
							// name falls back to the generic edit title.
							pageName = pageName.toLowerCase();
							title = String.format(getResources().getString(R.string.edit_page_header), pageName);
						} else {
							title = getResources().getString(R.string.va_edit);
						}
					}
				}
			}

		}

		return title;
	}

	int getPageIndex(String pageKey) {
		// Linear search by name over the editable pages. E.g. pages Front and Back: key Back gives
		// 1, while a null, empty or unknown key gives 0, the first page.
		int index = 0;
		if (callbacks != null && !TextUtils.isEmpty(pageKey)) {
			TemplateOption[] pages = callbacks.getEditablePages();

			if (pages != null && pages.length > 0) {
				for (int i = 0; i < pages.length; i++) {
					TemplateOption layout = pages[i];

					if (layout != null && pageKey.equals(layout.getName())) {
						return i;
					}
				}
			}
		}

		return index;
	}

	boolean isLastPage(int index) {
		// True only when index equals the last position; with no callbacks or no pages it is
		// false.
		boolean lastPage = false;

		if (callbacks != null) {
			TemplateOption[] pages = callbacks.getEditablePages();

			if (pages != null && pages.length > 0) {
				if (index == pages.length - 1) {
					lastPage = true;
				}
			}
		}

		return lastPage;
	}

	private void changeLayout(int layoutId) {
		// The old views and page reference are cleared before the controller switches layout, so
		// nothing from the old layout remains selected.
		editLayout.removeAllViews();
		currentPageLayout = null;

		if (callbacks != null) {
			callbacks.switchLayout(layoutId);
			pageLayouts = new ViewGroup[] { null, null };
		}

		// A null key makes getPageIndex return 0, so the first page of the new layout becomes
		// visible.
		buildPageLayouts(null);
		resetScale();
		registerLayoutListener();
		Analytics.recordEditAction("change_layout");
	}

	private void resetScale() {
		// Scale, pivot and zoom bounds go back to their defaults, the stored default layout params
		// are reapplied, and both views scroll smoothly to the origin.
		setLayoutScale(1.0f);
		editLayout.setPivotY(pivotY);
		scale = 1.0f;
		minScaleRatio = 0.45;
		maxScaleRatio = 1.5;
		LinearLayout editFrame = (LinearLayout) rootView.findViewById(R.id.edit_frame);
		editFrame.setMinimumWidth(0);
		editFrame.setLayoutParams(frameLayoutParamsDefault);
		horizontalScrollView.setLayoutParams(horizontalLayoutParamsDefault);
		verticalScrollView.setLayoutParams(verticalLayoutParamsDefault);
		horizontalScrollView.setEnableScrolling(true);
		verticalScrollView.setEnableScrolling(true);
		verticalScrollView.smoothScrollTo(0, 0);
		horizontalScrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void onImagePicked(ImageItem media) {
		// A null pick just closes the panel.
		if (media == null) {
			collapsePanel();
		} else {
			if (media.isSelected()) {
				showDialog(R.id.alertdialog_id_photo_deleted, "EDITING_PHOTO_FRAGMENT");
			} else if (currentPageLayout != null && callbacks != null) {
				Element element = currentPageLayout.getEditingElement();

				if (element != null) {
					// For an element of type 2 the image is not applied; a reminder toast runs for
					// 8000 ms and the panel closes.
					if (element.getElementType() == 2) {
						Activity activity = getActivity();

						if (activity != null) {
							showTimedToast(activity, R.string.toast_switch_image_reminder, 8000);
							collapsePanel();
						}
					} else {
						View view = element.getView();

						if (view != null) {
							// A low-resolution pick is stored on the controller so the dialog's
							// confirm handler can apply the same item later.
							if (hasLowResolution(view, media)) {
								if (callbacks != null)
									callbacks.setCurrentMediaDataInfo(media);

								showDialog(R.id.alertdialog_id_photo_low_resoultion, "EDITING_PHOTO_FRAGMENT");
							} else {
								applyImage(view, media);
								collapsePanel();
							}
						}
					}
				}
			}
		}
	}

	public void collapsePanel() {
		if (slidingPanel != null)
			slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
	}

	@Override
	public boolean isExpanded() {
		if (slidingPanel != null) {
			SlidingUpPanelLayout.PanelState state = slidingPanel.getPanelState();

			if (SlidingUpPanelLayout.PanelState.EXPANDED == state) {
				return true;
			}
		}

		return false;
	}

	public boolean isPanelCollapsed() {
		if (slidingPanel != null) {
			SlidingUpPanelLayout.PanelState state = slidingPanel.getPanelState();
			if (SlidingUpPanelLayout.PanelState.COLLAPSED == state) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private boolean hasLowResolution(View view, ImageItem info) {
		return hasLowResolutionCrop(view, info, null);
	}

	private boolean hasLowResolutionCrop(View view, ImageItem info, Rect rect) {
		boolean lowResolution = false;

		// The limit is looked up by page key and the block id of the view; with no limit the image
		// always passes.
		if (currentPageLayout != null && callbacks != null && view != null) {
			String blockKey = UiUtil.getBlockId(view, "ImageBlock");
			Size lowestRes = callbacks.getBlockImageLowestResolution(currentPageLayout.getPageKey(), blockKey);

			if (lowestRes != null) {
				if (rect != null) {
					// A crop rect is checked in place of the full image. E.g. limit 600x400 and
					// rect 800x300: 300 < 400, so the crop is low resolution.
					if ((rect.width() < lowestRes.width) || (rect.height() < lowestRes.height)) {
						lowResolution = true;
						Log.d("PrintStudio", "Crop or pick a low resolution image, width:" + rect.width() + ", height:"
								+ rect.height());
						Log.d("PrintStudio", "Original block lowest resolution, width:" + lowestRes.width + ", height:"
								+ lowestRes.height);
					}
				} else {
					if (info != null) {

						if ((info.getWidth() < lowestRes.width || info.getHeight() < lowestRes.height)) {
							lowResolution = true;
							Log.d("PrintStudio", "Create or pick a low resolution image, width:" + info.getWidth() + ", height:"
									+ info.getHeight());
							Log.d("PrintStudio", "Original block lowest resolution, width:" + lowestRes.width + ", height:"
									+ lowestRes.height);
						}
					}
				}
			}
		}

		return lowResolution;
	}

	@Override
	public void onDialogButtonClickWithData(int dialogId, DialogInterface dialog, int which, Bundle args) {
		switch (dialogId) {
		// Both cancel dialogs end the activity; the template variant first returns to the main
		// page, and re-edit mode first reopens the cart with FLAG_ACTIVITY_CLEAR_TOP.
		case R.id.alertdialog_id_cancel_editing:
		case R.id.alertdialog_id_cancel_editing_goto_template: {
			Activity activity = getActivity();

			if (activity != null) {
				if (dialogId == R.id.alertdialog_id_cancel_editing_goto_template)
					finishPrinting(activity);
				else if (reeditMode) {
					Intent finalizeIntent = new Intent(getActivity(), PrintingCartActivity.class);
					finalizeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(finalizeIntent);
					reeditMode = false;
				}
				activity.finish();
				EditPageDataFragment.releaseInstance();
				callbacks.abandon();
			}
		}
			break;
		// Confirming applies the item that onImagePicked stored, then clears it so it is not
		// applied twice.
		case R.id.alertdialog_id_photo_low_resoultion: {
			View view = currentPageLayout.getEditingElement().getView();

			if (view != null) {
				if (callbacks != null) {
					applyImage(view, callbacks.getCurrentMediaDataInfo());
					collapsePanel();
					callbacks.setCurrentMediaDataInfo(null);
				}
			}
		}
			break;
		case R.id.alertdialog_id_photo_low_resoultion_after_edited: {
			View view = currentPageLayout.getEditingElement().getView();

			if (view != null) {
				if (callbacks != null) {
					Rect cropRect = null;
					if (args != null) {
						// The crop comes from the dialog arguments; without them the image is
						// applied with no crop.
						cropRect = args.getParcelable(rectOutKey);
					}

					this.applyImageWithCrop(view, callbacks.getCurrentMediaDataInfo(), cropRect);
					callbacks.setCurrentMediaDataInfo(null);
				}
			}
		}
			break;
		// Confirming any of the empty-content warnings goes on to finalizing.
		case R.id.alertdialog_id_empty_text_not_changed:
		case R.id.alertdialog_id_empty_photo_box:
		case R.id.alertdialog_id_empty_text_not_changed_and_empty_photo_box:
			goToFinalize();
			break;
		case R.id.alertdialog_id_update_photo_editor_version:
			Activity activity = this.getActivity();
			// Opens the store details page for the same package whose version checkEditorVersion
			// reads.
			PrintUtils.openMarketDetails(activity, "com.htc.album");
			break;
		}
		// The base handler runs for every dialog id, including ids not handled above.
		super.onDialogButtonClickWithData(dialogId, dialog, which, args);
	}

	@Override
	public void onDialogDismissWithData(int dialogId, DialogInterface dialog, int which, Bundle args) {
		super.onDialogDismissWithData(dialogId, dialog, which, args);
	}

	@Override
	public void onDialogCancelWithData(int dialogId, DialogInterface dialog, int which, Bundle args) {
		switch (dialogId) {
		// Cancelling the update prompt runs the check again, which launches the editor whenever it
		// does not show the prompt.
		case R.id.alertdialog_id_update_photo_editor_version:
			checkEditorVersion();
			break;
		}
		super.onDialogCancelWithData(dialogId, dialog, which, args);
	}

	private void applyImage(View view, ImageItem item) {
		applyImageWithCrop(view, item, null);
	}

	private void applyImageWithCrop(View view, ImageItem item, Rect cropRect) {
		if (this.currentPageLayout != null) {
			// The image goes into the layout at once; when it has a URI and callbacks exist,
			// SetBlockImageRunnable also receives it on a new thread with the same view and crop.
			if (item != null)
				currentPageLayout.addImageFromUri(item.getUri(), cropRect);

			if (item != null && item.getUri() != null && callbacks != null) {
				new Thread(new SetBlockImageRunnable(this, view, item, cropRect)).start();
			}
		}
	}

	@Override
	public void onLayoutPicked(int layoutId) {
		// The layout is changed before the title is updated, because buildPageLayouts sets the
		// current page that the title is read from.
		changeLayout(layoutId);
		updateActionBarTitle();
		collapsePanel();
		int pageIndex = 0;

		if (callbacks != null)
			pageIndex = getPageIndex(callbacks.getCurrentPage());

		// The end icon is swapped in place so it matches whether the first page of the new layout
		// is also the last.
		if (isLastPage(pageIndex)) {
			if (actionBarListener != null) {
				actionBarListener.changeIconInActionBarItemTextWithButtonViewInEndView(R.drawable.icon_btn_done_dark);
			}
		} else {
			if (actionBarListener != null) {
				actionBarListener.changeIconInActionBarItemTextWithButtonViewInEndView(R.drawable.icon_btn_next_arrow_dark);
			}
		}
	}

	private void updateActionBarTitle() {
		if (callbacks != null && actionBarListener != null) {
			String page = callbacks.getCurrentPage();
			actionBarListener.setActionBarPrimaryText(getPageTitle(page));
		}
	}

	private void setupActionBar() {
		if (actionBarListener != null) {
			// The fragment takes over back handling, so onBackPressed here decides between
			// collapsing the panel and the cancel dialog.
			actionBarListener.enableBackPressedHandleByFragment();

			if (callbacks != null)
				updateActionBarTitle();

			actionBarListener.enableBackupKey(new TemplateClickListener(this));
			Activity activity = getActivity();

			if (activity != null) {
				UiUtil.setStatusBarTranslucent(activity.getWindow(), true);
				actionBarListener.setActionBarBackground(getResources().getDrawable(R.drawable.common_app_bkg_top_full));
			}
		}
	}

	private void setupPanel(View rootView, boolean isRestored) {
		if (rootView != null) {
			TemplateCategory[] layouts = null;

			if (callbacks != null) {
				layouts = callbacks.getTemplateLayotPreview();
			}

			// More than one layout gets the tabbed pager with photo and layout pickers, exactly
			// one gets a plain photo picker, and a null list adds neither.
			if (layouts != null) {
				if (layouts.length > 1) {
					this.setupPanelFragments(rootView, isRestored);
				} else {
					if (isRestored) {
						// On restore any old picker is removed and a fresh one added, then
						// refilled if findPhotoPickerFragment can already see it.
						FragmentManager fm = getFragmentManager();
						PhotoPickerFragment fragment = (PhotoPickerFragment) fm.findFragmentById(R.id.dragView);

						if (fragment != null) {
							fm.beginTransaction().remove(fragment).commit();
						}

						fragment = new PhotoPickerFragment();
						fm.beginTransaction().add(R.id.dragView, fragment, "PHOTO_PICKER_FRAGMENT").commit();
						PhotoPickerCallbacks picker = findPhotoPickerFragment();

						if (picker != null) {
							List<ImageItem> items = callbacks.getImageCollection();
							picker.setImages(items);
							picker.setImageSelection(callbacks.getCurrentPage());
							picker.refreshGrid();
						}
					} else {
						FragmentManager fm = getFragmentManager();
						PhotoPickerFragment fragment = (PhotoPickerFragment) fm.findFragmentById(R.id.dragView);

						if (fragment == null) {
							fragment = new PhotoPickerFragment();
							fm.beginTransaction().add(R.id.dragView, fragment, "PHOTO_PICKER_FRAGMENT").commit();
						}
					}
				}
			}

			if (slidingPanel != null) {
				slidingPanel.addPanelSlideListener(new PanelListener(this));
				LinearLayout pullUp = (LinearLayout) slidingPanel.findViewById(R.id.pullup_tar_layout);
				// measure(0, 0) measures with unspecified bounds, so the measured height is known
				// before the first layout pass.
				pullUp.measure(0, 0);
				pullUp.setBackgroundColor(UiUtil.getPanelBackgroundColor(getActivity()));
				slidingPanel.setDragView(slidingPanel.findViewById(R.id.pull_up_icon_layout));

				// The bar height counts only when the tabs are present.
				int barHeight = 0;
				if (layouts != null && layouts.length > 1) {
					barHeight = new com.htc.lib1.cc.view.a.b(getActivity()).getBarHeight();
				}

				int panelLineHeight = getResources().getDimensionPixelSize(R.dimen.editing_photo_selection_panel_mini_height);

				// The collapsed height stacks the mini panel, the tab bar and the pull-up bar.
				// E.g. 120 + 0 + 60 gives 180 px with a single layout.
				int height = panelLineHeight + barHeight + pullUp.getMeasuredHeight();
				slidingPanel.setPanelHeight(height);
				slidingPanel.addOnLayoutChangeListener(new LayoutChangeListener(this));
			}
		}
	}

	void setPickersHeight(int height) {
		PhotoPickerCallbacks picker = findPhotoPickerFragment();
		if (picker != null) {
			picker.setPanelHeight(height);
		}

		LayoutPanelCallbacks layoutPicker = findLayoutPickerFragment();
		if (layoutPicker != null) {
			layoutPicker.setPanelHeight(height);
		}
	}

	private void bindPageLayout(EditableContainerLinearLayout layout) {
		if (layout != null) {
			String pageKey = layout.getPageKey();
			// Only the visible page is loaded, but every page is bound; a scroll restore is posted
			// 100 ms later so it runs after layout.
			if (layout.getVisibility() == View.VISIBLE)
				layout.loadPage(pageKey, callbacks);
			layout.bindPage(pageKey, callbacks);

			if (rootView != null) {
				rootView.postDelayed(new ScrollRestoreTask(this), 100L);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request code 1 is the one launchPhotoEditor uses.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				String externalOutputPath = data.getStringExtra(externalOutputPathKey);
				String filePath = data.getStringExtra(filePathKey);
				Rect rectOut = (Rect) data.getParcelableExtra(rectOutKey);
				String newResPath = filePath;

				// A result without rectOut is treated as the v1 editor, whose file must be at the
				// output path that was passed in; otherwise filePath is used together with the
				// crop.
				if (rectOut == null) {
					// Go to v1 photo editor
					if (AppConfig.debugLog) {
						Log.i("PrintStudio", "Run V1 photo editor");
					}

					if (TextUtils.isEmpty(externalOutputPath)) {
						Log.e("PrintStudio", "Not allow empty output in v1 photo editor, v2 output v2 path:" + filePath);
						break;
					}

					newResPath = externalOutputPath;
				}

				View anchor = currentPageLayout.getEditingElement().getView();

				if (anchor != null) {

					String blockKey = UiUtil.getBlockId(anchor, "ImageBlock");
					// The edited file is added to the controller as a new item for this page and
					// block.
					ImageItem newItem = callbacks.appendImage(currentPageLayout.getPageKey(), blockKey, newResPath, 300,
							300);

					if (newItem != null) {
						if (rectOut != null) {
							// The crop must lie inside the new image. E.g. an image 1000x800 with
							// rect right 1200 is logged and the result dropped.
							if (rectOut.left < 0 || rectOut.top < 0 || rectOut.right > newItem.getWidth()
									|| rectOut.bottom > newItem.getHeight()) {

								Log.e("PrintStudio", String.format(
										"Cropped rect is out of image boundary, start:(%d,%d), right: %d, bottom: %d, image width: %d, image height: %d",
										rectOut.left, rectOut.top, rectOut.right, rectOut.bottom, newItem.getWidth(),
										newItem.getHeight()));

								break;
							}
						}

						// A low-resolution crop is kept on the controller, and the rect travels in
						// the dialog arguments so the confirm handler can apply both.
						if (hasLowResolutionCrop(anchor, newItem, rectOut)) {
							Bundle args = null;

							if (callbacks != null) {
								callbacks.setCurrentMediaDataInfo(newItem);
							}

							if (rectOut != null) {
								args = new Bundle();
								args.putParcelable(rectOutKey, rectOut);
							}

							showDialog(R.id.alertdialog_id_photo_low_resoultion_after_edited,
									"EDITING_PHOTO_FRAGMENT", args);
						} else {
							applyImageWithCrop(anchor, newItem, rectOut);

							// A toast tells the user a new copy was saved when the block's image
							// source differs from the new item.
							if (callbacks != null
									&& !callbacks.isSameImageSource(currentPageLayout.getPageKey(), blockKey, newItem)) {
								Toast.makeText(getActivity(), R.string.toast_saved_another_copy, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			} // Activity.RESULT_OK
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	private void launchPhotoEditor() {
		Analytics.recordEditAction("enter_photo_editor");
		View current = currentPageLayout.getEditingElement().getView();
		Uri src = null;
		String pageKey = currentPageLayout.getPageKey();
		Size limitation = null;
		String dest = null;
		String block = null;
		Rect cropRegion = null;
		Point currentSize = null;

		if (callbacks != null) {
			// The current block's image, its lowest resolution, a new output path and its crop
			// region are all taken from the controller.
			block = UiUtil.getBlockId(current, "ImageBlock");
			src = callbacks.getBlockImage(pageKey, block);
			limitation = callbacks.getBlockImageLowestResolution(pageKey, block);
			dest = callbacks.generateImageResPath();
			cropRegion = callbacks.getBlockImageCropRegion(pageKey, block);
			ImageItem srcImageInfo = callbacks.getImageBlockInfo(pageKey, block);

			// The source size comes from the stored image info, or else by reading the image
			// header from the file stream, which is always closed.
			if (srcImageInfo != null && srcImageInfo.getWidth() > 0 && srcImageInfo.getHeight() > 0) {
				currentSize = new Point(srcImageInfo.getWidth(), srcImageInfo.getHeight());
			} else {
				if (src != null) {
					Log.d("PrintStudio", "Media image src does not exist, use real path to get width/height");
					InputStream is = MediaInfoUtil.openStream(getActivity(), src);

					if (is != null) {
						try {
							currentSize = ImageUtils.getImageSize(is, null);
						} finally {
							MediaInfoUtil.closeStream(is);
						}
					}
				}
			}

			// A source smaller than the limit shrinks the limit by the smaller ratio, keeping its
			// shape. E.g. source 800x1200, limit 1000x1000: ratios 0.8 and 1.2, so the limit
			// becomes 800x800.
			if (currentSize != null && limitation != null
					&& (currentSize.x < limitation.width || currentSize.y < limitation.height)) {
				float widthRatio = (float) currentSize.x / limitation.width;
				float heightRatio = (float) currentSize.y / limitation.height;

				if (widthRatio < heightRatio) {
					limitation.width = (int) (limitation.width * widthRatio);
					limitation.height = (int) (limitation.height * widthRatio);
				} else {
					limitation.width = (int) (limitation.width * heightRatio);
					limitation.height = (int) (limitation.height * heightRatio);
				}

				Log.d("PrintStudio", String.format("Change min image resolution, page:%s, block:%s, changed w/h: %d/%d",
						pageKey, block, limitation.width, limitation.height));
			}

		}

		try {
			// Default bound of crop
			if (cropRegion == null) {
				// With no stored crop an empty rect is sent.
				cropRegion = new Rect(0, 0, 0, 0);
			}

			// The editor is not started without a source image or an output path.
			if (src == null || TextUtils.isEmpty(dest)) {
				Log.e("PrintStudio", "No src or dest when launch photo editor, page:" + pageKey + ", block:" + block);
				return;
			}

			Intent edit = new Intent(editPrintAction);
			edit.setDataAndType(src, "image/*");

			if (limitation == null) {
				Log.e("PrintStudio", "No image frame limitation info, try to use default lowest resolution, page:" + pageKey
						+ ", block:" + block);
				// A block without limits falls back to 450x450.
				limitation = new Size(450, 450);
			}

			edit.putExtra(minOutputXKey, limitation.width);
			edit.putExtra(minOutputYKey, limitation.height);
			edit.putExtra(externalOutputPathKey, dest);
			edit.putExtra(rectInKey, cropRegion);
			startActivityForResult(edit, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNextPressed() {
		// Pages before the last clear focus and move on through NextPageTask posted to the
		// handler; the last page goes to finalizing.
		int pageIndex = getPageIndex(callbacks.getCurrentPage());

		if (callbacks != null) {
			int pageCount = callbacks.getEditablePageCount();

			if (pageCount > 0) {
				if (pageIndex < pageCount - 1) {
					currentPageLayout.clearEditingFocus();
					Handler handler = new Handler();
					handler.post(new NextPageTask(this, pageIndex));
				} else {
					onFinalizePressed();
				}
			} else {
				Log.e("PrintStudio", "No editable pages");
			}
		}
	}

	public void onFinalizePressed() {
		super.onNextPressed();

		// Finalizing looks only at the last page slot and goes ahead only when that page is
		// visible.
		if (pageLayouts != null && pageLayouts.length > 0) {
			EditableContainerLinearLayout currentPage = (EditableContainerLinearLayout) pageLayouts[pageLayouts.length - 1];

			if (currentPage != null && currentPage.getVisibility() == View.VISIBLE) {
				currentPage.savePage(currentPage.getPageKey(), callbacks);

				if (callbacks != null) {
					// Checks run in a fixed order: emoji first, then empty image blocks (with or
					// without changed text), then unchanged text; only when all pass does it go
					// straight to finalizing.
					if (callbacks.hasEmoji()) {
						showDialog(R.id.alertdialog_id_emojis_not_printable, "EDITING_PHOTO_FRAGMENT");
					} else if (callbacks.hasEmptyImageBlock()) {
						if (!callbacks.hasChangedText()) {
							showDialog(R.id.alertdialog_id_empty_text_not_changed_and_empty_photo_box,
									"EDITING_PHOTO_FRAGMENT");
						} else {
							showDialog(R.id.alertdialog_id_empty_photo_box, "EDITING_PHOTO_FRAGMENT");
						}
					} else {
						if (!callbacks.hasChangedText()) {
							showDialog(R.id.alertdialog_id_empty_text_not_changed, "EDITING_PHOTO_FRAGMENT");
						} else {
							goToFinalize();
						}
					}
				} else {
					goToFinalize();
				}
			}
		} else {
			Log.d("PrintStudio", "No layout exist before go to Finalize page");
		}
	}

	private void goToFinalize() {
		// Focus is cleared first, and FinalizeProjectTask is posted so it runs after the current
		// message.
		if (currentPageLayout != null) {
			currentPageLayout.clearEditingFocus();
		}

		Handler handler = new Handler();
		handler.post(new FinalizeProjectTask(this));
	}

	void finishPrinting(Activity activity) {
		// The local broadcast lets a listening cart screen close before the main page is launched
		// at the top level.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
				new Intent("com.htc.intent.action.PRINTSTUDIO_FINISH_PRINTING_CART"));
		PrintStudioMainPageActivity.launchTopLevel(activity);
	}

	public void onTemplateLoaded(PersonalizedProductPage template, boolean reloadedForConfigChange) {
		// With no cached view, the root is taken from the activity's overlap layout.
		if (rootView == null)
			rootView = getActivity().findViewById(R.id.htcoverlaplayout);

		this.initViews(true);
		this.setupActionBar();
		this.registerLayoutListener();

		// A reload after a configuration change skips the low-resolution warning that was already
		// shown.
		if (callbacks.hasLowResolutionImage() && !reloadedForConfigChange) {
			showDialog(R.id.alertdialog_id_photo_low_resoultion_after_auto_placed,
					"EDITING_PHOTO_FRAGMENT");
		}
	}

	/** EXTERNAL EDITOR **/
	public void checkEditorVersion() {
		boolean showUpdateDialog = false;

		// The version check happens only on the first entry into photo edit, and only when the
		// do-not-show preference is false.
		if (callbacks != null && callbacks.isFirstEntryPhotoEdit()) {
			callbacks.setEnteredPhotoEdit();
			boolean showPromote = !getNotShowGalleryDbPref(getActivity());

			if (showPromote) {
				// Check gallery and editor version here
				PackageInfo pi = null;

				try {
					// get version code
					pi = getActivity().getPackageManager().getPackageInfo("com.htc.album", 0);

					if (AppConfig.debugLog)
						Log.i("PrintStudio", "packageInfo.versionName = " + pi.versionName);

					if (AppConfig.debugLog)
						Log.i("PrintStudio", "packageInfo.versionCode = " + pi.versionCode);

					// An installed version code below the fixed threshold shows the update prompt
					// and stops here; a missing package is logged and the editor still launches.
					if (pi.versionCode < 862161244L) {
						showDialog(R.id.alertdialog_id_update_photo_editor_version, "EDITING_PHOTO_FRAGMENT");
						showUpdateDialog = true;
					}
				} catch (PackageManager.NameNotFoundException e) {
					Log.e("PrintStudio", "Check gallery with photo editor Version failed");
					e.printStackTrace();
				}
			}
		}

		// Launching also clears any tip and turns quick tips off for good.
		if (!showUpdateDialog) {
			dismissQuickTip();
			resetQuickTipPreference(getActivity());
			launchPhotoEditor();
		}
	}

	/** EXTERNAL EDITOR **/

	/**
	 * Build and add root layouts to parent layout
	 */
	private void buildPageLayouts(String pageKey) {
		// One layout is inflated for each visible page, and the page whose index matches
		// getPageIndex(pageKey) is shown; a null key shows index 0.
		TemplateCategory category = callbacks.getSelectedLayout();

		if (category != null) {
			TemplateOption[] pages = category.getVisibleItems();

			if (pages != null && pages.length > 0) {
				pageLayouts = new ViewGroup[pages.length];

				for (int i = 0; i < pages.length; i++) {
					TemplateOption page = pages[i];
					EditableContainerLinearLayout layout = createPageLayout(page);

					if (layout != null) {
						setEditorCallback(layout);

						if (i == getPageIndex(pageKey)) {
							layout.setVisibility(View.VISIBLE);
							currentPageLayout = layout;
						} else {
							layout.setVisibility(View.GONE);
						}

						bindPageLayout(layout);
					}
				}
			}
		}

		// The shown page is written back to the controller, and the saved or default block is
		// selected once.
		if (currentPageLayout != null) {
			if (callbacks != null)
				callbacks.setCurrentPage(currentPageLayout.getPageKey());

			PhotoPickerCallbacks picker = findPhotoPickerFragment();

			if (picker != null) {
				picker.refresh();
			}

			if (TextUtils.isEmpty(pendingBlockKey)) {
				if (callbacks != null)
					pendingBlockKey = callbacks.getDefaultSelectedBlock(currentPageLayout.getPageKey());
			}

			currentPageLayout.selectBlock(pendingBlockKey);
			pendingBlockKey = "";
		}
	}

	public void showTimedToast(Context ctx, int textId, int delay) {
		// The toast is kept in the field so onPause can cancel it; ToastRefreshTimer gets the
		// total time and a 1000 ms step.
		toast = Toast.makeText(ctx, textId, Toast.LENGTH_LONG);
		new ToastRefreshTimer(this, delay, 1000L).start();
	}

	private boolean getNotShowGalleryDbPref(Context ctx) {
		boolean value = false;

		if (ctx != null) {
			// All three preference helpers use the private PrintEdit file; this flag defaults to
			// false, so the promotion is shown until it is set.
			SharedPreferences prefs = ctx.getSharedPreferences("PrintEdit", Context.MODE_PRIVATE);

			if (prefs != null) {
				value = prefs.getBoolean("not_show_update_gallery_db", false);
			} else {
				Log.e("PrintStudio", "getNotShowUpdateGalleryVersionDBEntryEditPreference settings == null");
			}
		} else {
			Log.e("PrintStudio", "getNotShowUpdateGalleryVersionDBEntryEditPreference ctx == null");
		}

		return value;
	}

	public static void clearQuickTipPref(Context ctx) {
		if (ctx != null) {
			SharedPreferences prefs = ctx.getSharedPreferences("PrintEdit", Context.MODE_PRIVATE);

			if (prefs != null) {
				prefs.edit().putBoolean("preference_Show_QuickTips", false).apply();
			}
		}
	}

	public static boolean shouldShowQuickTips(Context ctx) {
		boolean show = false;

		if (ctx != null) {
			SharedPreferences prefs = ctx.getSharedPreferences("PrintEdit", Context.MODE_PRIVATE);

			if (prefs != null) {
				// Quick tips default to on until clearQuickTipPref writes false.
				show = prefs.getBoolean("preference_Show_QuickTips", true);
			}
		}

		return show;
	}

	private void initScaleDetector(Context context) {
		if (context != null) {
			// No detector is made for a null context.
			gestureDetector = new ScaleGestureDetector(context, new PinchZoomListener(this));
		}
	}

	void restoreScroll(Point position) {
		// The vertical view takes only the y value and the horizontal view only the x value,
		// matching the axis each one scrolls.
		verticalScrollView.scrollTo(0, position.y);
		horizontalScrollView.scrollTo(position.x, 0);
	}

	void setLayoutScale(float value) {
		// Only the drawn scale changes; the layout size and params stay the same.
		editLayout.setScaleX(value);
		editLayout.setScaleY(value);
	}

	void adjustScroll(boolean scrollToFocus, boolean center) {
		// The scaled page size decides whether each axis can scroll. E.g. page 1000, scale 0.5:
		// 500 against an 800 viewport disables horizontal scrolling.
		double width = pageWidth * scale;
		double height = pageHeight * scale;

		if (center) {
			// Centering offsets use the unscaled page size. E.g. page 1000 and viewport 800 give x
			// = 100.
			int x = (pageWidth - viewportWidth) / 2;
			int y = (pageHeight - viewportHeight) / 2;

			if (width <= viewportWidth && height <= viewportHeight) {
				verticalScrollView.smoothScrollTo(0, y);
				horizontalScrollView.smoothScrollTo(x, 0);
			} else if (width <= viewportWidth) {
				horizontalScrollView.smoothScrollTo(x, 0);
			} else if (height <= viewportHeight) {
				verticalScrollView.smoothScrollTo(0, y);
			}
		}

		if (viewportHeight > height) {
			verticalScrollView.setEnableScrolling(false);
		} else {
			verticalScrollView.setEnableScrolling(true);
		}

		if (viewportWidth > width) {
			horizontalScrollView.setEnableScrolling(false);
		} else {
			horizontalScrollView.setEnableScrolling(true);
		}

		// The element is scrolled into view only when the scaled page is larger than the viewport
		// along at least one axis.
		if (scrollToFocus && (width > viewportWidth || height > viewportHeight)) {
			scrollToEditingElement();
		}
	}

	public void scrollToEditingElement() {
		if (currentPageLayout != null && currentPageLayout.getEditingElement() != null && rootView != null
				&& verticalScrollView != null && horizontalScrollView != null) {
			currentPageLayout.getEditingElement().getView();
			Rect verticalBoundsOnScreen = new Rect();
			verticalScrollView.getHitRect(verticalBoundsOnScreen);

			Rect horizontalBoundsOnScreen = new Rect();
			horizontalScrollView.getHitRect(horizontalBoundsOnScreen);

			Handler handler = new Handler();
			// The scroll itself happens in ScrollToFocusRunnable 50 ms later.
			handler.postDelayed(new ScrollToFocusRunnable(this), 50L);
		}
	}

	void switchPage(View v, int pageIndex) {
		if (currentPageLayout != null) {
			// The current page is saved before anything changes; pageIndex must be a valid slot in
			// pageLayouts.
			currentPageLayout.savePage(currentPageLayout.getPageKey(), callbacks);
			EditableContainerLinearLayout newPage = null;

			if (pageLayouts[pageIndex] != null) {
				newPage = (EditableContainerLinearLayout) pageLayouts[pageIndex];
			}

			if (AppConfig.debugLog)
				Log.i("PrintStudio", "curPageLayout" + newPage);

			// Choosing the page that is already shown neither clears its focus nor hides it.
			if (!(currentPageLayout == newPage)) {
				currentPageLayout.clearEditingFocus();
				currentPageLayout.setVisibility(View.GONE);
			}

			if (newPage != null) {
				currentPageLayout = newPage;
				currentPageLayout.setVisibility(View.VISIBLE);
				currentPageLayout.loadPage(currentPageLayout.getPageKey(), callbacks);
				Element current = currentPageLayout.getEditingElement();

				// An element still being edited is selected again; otherwise the default block is
				// selected only if no pending key is waiting.
				if (current != null) {
					currentPageLayout.selectElementView(current.getView());
				} else {
					if (TextUtils.isEmpty(pendingBlockKey)) {
						if (callbacks != null)
							pendingBlockKey = callbacks.getDefaultSelectedBlock(currentPageLayout.getPageKey());

						currentPageLayout.selectBlock(pendingBlockKey);
						pendingBlockKey = "";
					}
				}
			}

			if (callbacks != null)
				callbacks.setCurrentPage(currentPageLayout.getPageKey());

			updateActionBarTitle();
			if (v != null) {
				// Index 0 shows the front flip icon and 1 the back; other indexes leave the icon
				// as it is.
				if (pageIndex == 0) {
					((ImageView) v).setImageResource(R.drawable.print_icon_btn_flip_front_l);
				} else if (pageIndex == 1) {
					((ImageView) v).setImageResource(R.drawable.print_icon_btn_flip_back_l);
				}
			}

			PhotoPickerCallbacks picker = findPhotoPickerFragment();

			if (picker != null) {
				picker.refresh();
			}

			// The new page is centred and its focused element scrolled into view.
			adjustScroll(true, true);
		} else {
			Log.e("PrintStudio", "Edit Page obj is Null when switch page");
		}

		// Any open tip is closed, and a new one is posted 100 ms later while tips are enabled.
		dismissQuickTip();

		if (PhotoEditFragment.shouldShowQuickTips(getActivity())) {
			Handler handler = new Handler();
			handler.postDelayed(new ShowPopupRunnable(this), 100L);
		}
	}

	private EditableContainerLinearLayout createPageLayout(TemplateOption page) {
		EditableContainerLinearLayout layout = null;

		if (page != null) {
			int layoutId = page.getLayoutResId();

			if (layoutId > 0) {
				String pageKey = page.getName();
				int pageIndex = getPageIndex(pageKey);
				// Inflating with editLayout as parent attaches the page and returns editLayout, so
				// the page is found by its page-key tag.
				View root = layoutInflater.inflate(layoutId, editLayout);
				layout = (EditableContainerLinearLayout) root.findViewWithTag(pageKey);
				// The slot comes from getPageIndex, so an unknown page name lands in slot 0.
				pageLayouts[pageIndex] = layout;
			} else {
				Log.e("PrintStudio", "No appearance layout exist");
			}
		}

		return layout;
	}

	private void setEditorCallback(EditableContainerLinearLayout pageLayout) {
		// Each page layout gets its own handler that refers back to this fragment.
		pageLayout.setEditorCallBack(new PhotoEditCallbackHandler(this));
	}
}
