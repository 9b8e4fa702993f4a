/*
 * Hosts the shipping-list screens and implements both callback interfaces. It adds the data
 * fragment and the picker list fragment once, and forwards selection and delete calls to the data
 * fragment. Worker-thread results are moved onto the UI thread before they reach the list fragment
 * found by FRAGMENT_TAG. resultCode mirrors the value passed to setResult and is kept in saved
 * state so it survives recreation.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.htc.printstudio.base.PrintStudioBaseActivity;
import com.htc.printstudio.datamodel.ShippingInfo;

import java.util.ArrayList;
import java.util.List;

public class UsedShippingInfoActivity extends PrintStudioBaseActivity implements ShippingInfoCallbacks, SelectionCallbacks {

    private int resultCode = 0;
    private ShippingInfoDataFragment dataFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != savedInstanceState) {
            // The saved code is passed to setResult again so the caller still receives it after
            // recreation; the code is 0 when none was saved.
            resultCode = savedInstanceState.getInt("KEY_ACTIVITY_RESULT_CDOE", 0);
            setResult(resultCode);
        }

        FragmentManager fragmentManager = getFragmentManager();
        dataFragment = (ShippingInfoDataFragment) fragmentManager
                .findFragmentByTag("UsedShippingInfo_DataFragment");

        // Both fragments are added only on first creation; after recreation the fragment manager
        // restores them, and the tag lookup finds the data fragment.
        if (null == dataFragment) {
            dataFragment = new ShippingInfoDataFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dataFragment, "UsedShippingInfo_DataFragment");
            transaction.add(android.R.id.content, new ShippingInfoListFragment(),
                    ShippingInfoListFragment.FRAGMENT_TAG);
            transaction.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_ACTIVITY_RESULT_CDOE",
                resultCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        setResult(this.resultCode);
    }

    /**
     * Called from LoadShippingInfoTask's worker thread, so the refresh is posted to the UI thread;
     * only the fragment under FRAGMENT_TAG is refreshed.
     */
    @Override
    public void refreshList() {
        ShippingInfoListFragment listFragment = (ShippingInfoListFragment) getFragmentManager()
                .findFragmentByTag(ShippingInfoListFragment.FRAGMENT_TAG);
        if (listFragment != null) {
            runOnUiThread(new RefreshListTask(this, listFragment));
        }
    }

    @Override
    public List<ShippingInfo> getShippingInfos() {
        return dataFragment != null ? dataFragment.getShippingInfos() : null;
    }

    @Override
    public int getSelectedCount() {
        return dataFragment != null ? dataFragment.getSelectedCount() : 0;
    }

    @Override
    public boolean isSelected(int index) {
        return dataFragment != null ? dataFragment.isSelected(index) : false;
    }

    @Override
    public boolean selectItem(int index) {
        // Selecting an index that is already checked returns false without adding it, which keeps
        // duplicates out of the data fragment's list; deselecting an unchecked index also returns
        // false.
        return (dataFragment != null && !dataFragment.isSelected(index)) ? dataFragment
                .selectItem(index) : false;
    }

    @Override
    public boolean deselectItem(int index) {
        return (dataFragment != null && dataFragment.isSelected(index)) ? dataFragment
                .deselectItem(index) : false;
    }

    @Override
    public void clearSelection() {
        if (dataFragment != null) {
            dataFragment.clearSelection();
        }
    }

    @Override
    public void deleteShippingInfos(ArrayList<ShippingInfo> items) {
        if (null != dataFragment) {
            dataFragment.deleteShippingInfos(items);
        }
    }

    /**
     * Called on SaveShippingInfoTask's worker thread; the result is posted to the UI thread and
     * delivered to the picker fragment under FRAGMENT_TAG.
     */
    @Override
    public void onDeleteFinished(boolean noneLeft, boolean newDefaultSet) {
        ShippingInfoListFragment listFragment = (ShippingInfoListFragment) getFragmentManager()
                .findFragmentByTag(ShippingInfoListFragment.FRAGMENT_TAG);
        if (listFragment != null) {
            runOnUiThread(new ResultNotifyTask(this, listFragment, noneLeft, newDefaultSet));
        }
    }
}
