/*
 * Shows the shipping list in one of two modes, chosen by fragment tag. One is a picker that
 * returns the tapped entry and closes the activity. The other is a delete screen with checkboxes,
 * select-all menu items and a footer holding cancel and a counted delete button. The delete screen
 * is pushed onto the back stack from the picker's menu and popped on cancel, on back or after a
 * finished delete. Data and selection live in the host activity, reached through
 * SelectionCallbacks, and setupViews rebuilds the adapter from that data on creation and on each
 * refreshList.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.printstudio.R;
import com.htc.printstudio.base.ActionBarDialogFragment;
import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.util.UiUtil;

import java.util.List;

public class ShippingInfoListFragment extends ActionBarDialogFragment {

    /**
     * Tags decide the mode: a fragment added under DELETE_FRAGMENT_TAG runs in delete mode, and
     * the activity looks up FRAGMENT_TAG to deliver refresh and delete results.
     */
    public static String FRAGMENT_TAG = "TAG_USED_SHIPPINGINFO_FRAGMENT";
    public static String DELETE_FRAGMENT_TAG = "TAG_USED_SHIPPINGINFO_DELETE_FRAGMENT";
    private HtcListView listView;
    private List<ShippingInfo> shippingInfos = null;
    private View rootView = null;
    /**
     * The host activity, set in onAttach and null after onDetach.
     */
    SelectionCallbacks callbacks;
    ShippingInfoAdapter adapter;
    private HtcFooter footer;
    private HtcFooterButton cancelButton;
    private HtcFooterButton deleteButton;
    // 0: pick a single entry, 1: multi-select for deletion
    int mode = 0;

    private View.OnClickListener cancelClickListener = new CancelClickListener(this);

    private View.OnClickListener deleteClickListener = new DeleteClickListener(this);


    /**
     * The host must implement SelectionCallbacks, or attaching fails with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (null != activity) {
            try {
                callbacks = (SelectionCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement in UsedShippingInfoFragment");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mode is set here, before the title and setupViews read it.
        if (DELETE_FRAGMENT_TAG.equals(getTag())) {
            mode = 1;
        }

        if (actionBarListener != null) {
            int titleResoure = (mode == 1 ? R.string.used_shippinginfo_multi_select_title : R.string.used_shippinginfo_title);
            actionBarListener.setActionBarPrimaryText(getResources().getString(titleResoure));
            // The action bar back key runs BackKeyListener, which calls onHidden.
            actionBarListener.enableBackupKey(new BackKeyListener(this));
            actionBarListener.enableBackPressedHandleByFragment();
        }

        rootView = inflater.inflate(
                R.layout.specific_used_shippinginfo, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    /**
     * Mode 0 stops fragment back handling and finishes the activity with whatever result was
     * already set. Mode 1 clears the selection and pops back to the picker.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        if (mode == 0) {
            if (actionBarListener != null) {
                actionBarListener.disableBackPressedHandleByFragment();
            }
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (mode == 1) {
            if (callbacks != null) {
                callbacks.clearSelection();
            }
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Menu states in delete mode, with 3 entries: 0 checked enables only select-all, 3 checked
     * enables only deselect-all, and 1 or 2 checked enable both.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mode == 0) {
            menu.findItem(R.id.printing_cart_delete_btn).setEnabled(true);
        } else if (mode == 1 && callbacks != null && shippingInfos != null) {
            if (callbacks.getSelectedCount() == 0) {
                menu.findItem(R.id.select_all_btn).setEnabled(true);
                menu.findItem(R.id.deselect_all_btn).setEnabled(false);
            } else if (shippingInfos.size() == callbacks.getSelectedCount()) {
                menu.findItem(R.id.select_all_btn).setEnabled(false);
                menu.findItem(R.id.deselect_all_btn).setEnabled(true);
            } else {
                menu.findItem(R.id.select_all_btn).setEnabled(true);
                menu.findItem(R.id.deselect_all_btn).setEnabled(true);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (mode == 0) {
            inflater.inflate(R.menu.printing_cart_delete_btn, menu);
        } else if (mode == 1) {
            inflater.inflate(R.menu.printing_cart_delete_select_btn, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rtn = true;
        switch (item.getItemId()) {
            // The delete screen replaces the content under DELETE_FRAGMENT_TAG and is added to the
            // back stack, so popBackStack returns to the picker.
            case R.id.printing_cart_delete_btn:
                getFragmentManager()
                        .beginTransaction()
                        .replace(android.R.id.content, new ShippingInfoListFragment(), DELETE_FRAGMENT_TAG)
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.select_all_btn:
                if (adapter != null) {
                    // Selects every adapter position; the activity's selectItem skips positions
                    // already checked, so no index is added twice. The rows and the delete count
                    // are then redrawn.
                    for (int i = 0; i < adapter.getCount(); ++i) {
                        if (callbacks != null) {
                            callbacks.selectItem(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    updateDeleteButton();
                }
                break;
            case R.id.deselect_all_btn:
                if (adapter != null) {
                    callbacks.clearSelection();
                    adapter.notifyDataSetChanged();
                    updateDeleteButton();
                }
                break;
            default:
                rtn = super.onOptionsItemSelected(item);
                break;
        }

        return rtn;
    }

    /**
     * Rebuilds the adapter from the callbacks' current list; the activity calls this on the UI
     * thread after a load.
     */
    public void refreshList() {
        setupViews();
    }

    private void setupViews() {
        // Nothing can be shown before the host is attached and the view is inflated; a null list
        // also leaves the old adapter in place.
        if (callbacks == null || rootView == null) {
            return;
        }
        shippingInfos = callbacks.getShippingInfos();
        listView = (HtcListView) rootView.findViewById(R.id.listview);

        if (listView != null && shippingInfos != null) {
            adapter = new ShippingInfoAdapter(this, rootView.getContext(),
                    shippingInfos);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClickHandler(this));
        }

        if (mode == 1) {
            footer = (HtcFooter) rootView.findViewById(R.id.footer);
            if (footer != null) {
                footer.ReverseLandScapeSequence(true);
                // Child 0 is taken as cancel and child 1 as delete, so the footer layout's child
                // order must match.
                cancelButton = (HtcFooterButton) footer.getChildAt(0);
                deleteButton = (HtcFooterButton) footer.getChildAt(1);
                updateDeleteButton();
            }
            UiUtil.adjustFooterForOrientation(footer, getResources().getConfiguration().orientation);
            // In delete mode this runs on every rebuild, so the footer's click listeners are
            // attached again each time.
            setFooterVisible(true);
        }
    }

    /**
     * The label is the delete string plus the count, so two checked gives "<delete text> (2)".
     * With none checked it shows (0) and the button is disabled.
     */
    protected void updateDeleteButton() {
        if (deleteButton != null) {
            String text = getResources().getString(R.string.va_delete);

            if (callbacks != null && callbacks.getSelectedCount() > 0) {
                text = String.format("%s (%d)", text,
                        callbacks.getSelectedCount());
                deleteButton.setText(text);
                deleteButton.setEnabled(true);
            } else {
                text = String.format("%s (%d)", text, 0);
                deleteButton.setText(text);
                deleteButton.setEnabled(false);
            }
        }
    }

    /**
     * Visibility and click listeners change together, so a hidden footer's buttons have no
     * handlers.
     */
    private void setFooterVisible(boolean visible) {
        if (visible) {
            if (footer != null)
                footer.setVisibility(View.VISIBLE);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(cancelClickListener);
            }
            if (deleteButton != null) {
                deleteButton.setOnClickListener(deleteClickListener);
            }
        } else {
            if (footer != null)
                footer.setVisibility(View.GONE);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(null);
            }
            if (deleteButton != null) {
                deleteButton.setOnClickListener(null);
            }
        }
    }

    /**
     * noneLeft true means no entries remain after the delete. newDefaultSet true means a
     * remaining entry was made the new default.
     */
    public void onDeleteFinished(boolean noneLeft, boolean newDefaultSet) {
        // A delete that leaves entries clears the selection, whose positions no longer match the
        // shortened list, and pops back to the picker.
        if (!noneLeft) {
            if (callbacks != null) {
                callbacks.clearSelection();
            }
            if (newDefaultSet) {
                if (callbacks != null) {
                    // Result code 6: entries were deleted
                    callbacks.setResultCode(6);
                }
            }
            getFragmentManager().popBackStack();
        } else {
            // The list is reread, and the activity finishes only if it is really null or empty.
            shippingInfos = callbacks.getShippingInfos();
            if (shippingInfos == null || shippingInfos.size() == 0) {
                Activity activity = getActivity();
                if (activity != null) {
                    // Result code 5: no entries are left
                    activity.setResult(5);
                    activity.finish();
                }
            }
        }
    }

}
