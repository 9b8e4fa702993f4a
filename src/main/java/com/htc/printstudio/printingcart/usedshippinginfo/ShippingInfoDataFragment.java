/*
 * Holds the shipping list and the checked positions outside the screen fragments, so the picker
 * and the delete screen share one selection through the activity. Loading and deleting each run on
 * a new thread, through LoadShippingInfoTask and SaveShippingInfoTask. Those tasks write
 * shippingInfos and report through callbacks, which is the host activity. The host must implement
 * ShippingInfoCallbacks, and onDetach clears callbacks so later worker results are dropped.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

import android.app.Activity;
import android.os.Bundle;

import com.htc.printstudio.base.RetainedFragment;
import com.htc.printstudio.datamodel.ShippingInfo;

import java.util.ArrayList;
import java.util.List;

public class ShippingInfoDataFragment extends RetainedFragment {
    ShippingInfoCallbacks callbacks;
    List<ShippingInfo> shippingInfos = null;
    /**
     * Holds positions as boxed Integers. This list itself allows duplicates; the activity's
     * selectItem keeps them out by checking isSelected first.
     */
    private ArrayList<Integer> selectedIndices = new ArrayList<Integer>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (null != activity) {
            try {
                callbacks = (ShippingInfoCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement GetUsedShippingInfoDataCallbacks");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state carries only the "data_is_created" flag, not the list or the selection. A
        // fragment created from saved state therefore finishes the host activity and returns
        // before loading.
        if (null != savedInstanceState) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
                return;
            }
        }

        loadShippingInfos();
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        saveState.putBoolean("data_is_created", true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() empties the same list object that an adapter built from getShippingInfos still
        // holds.
        if (null != shippingInfos) {
            shippingInfos.clear();
            shippingInfos = null;
        }
    }

    /**
     * Does nothing when not attached; onAttach runs before onCreate, so the first load has an
     * activity.
     */
    public void loadShippingInfos() {
        Activity activity = getActivity();
        if (activity != null) {
            new Thread(new LoadShippingInfoTask(this, activity)).start();
        }
    }

    public List<ShippingInfo> getShippingInfos() {
        return shippingInfos;
    }

    public int getSelectedCount() {
        return (selectedIndices != null) ? selectedIndices.size() : 0;
    }

    public boolean isSelected(int index) {
        return (selectedIndices != null) ? selectedIndices.contains(index)
                : false;
    }

    public boolean selectItem(int index) {
        return (selectedIndices != null) ? selectedIndices.add(index) : false;
    }

    /**
     * Integer.valueOf selects remove(Object), which removes the first matching value; a plain int
     * would call remove(int) and drop the entry at that index instead.
     */
    public boolean deselectItem(int index) {
        return (selectedIndices != null) ? selectedIndices.remove(Integer.valueOf(index)) : false;
    }

    public void clearSelection() {
        if (selectedIndices != null) {
            selectedIndices.clear();
        }
    }

    /**
     * The delete runs on its own thread, and the selection stays as it is until the list fragment
     * handles the result.
     */
    public void deleteShippingInfos(ArrayList<ShippingInfo> items) {
        Activity activity = getActivity();
        if (activity != null) {
            new Thread(new SaveShippingInfoTask(this, activity, items)).start();
        }
    }
}
