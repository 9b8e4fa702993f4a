/*
 * Hosts the printing cart. It adds a data fragment with no view, which owns the cart store and the
 * selected positions, plus the visible cart fragment, and forwards the SelectionCallbacks and
 * PrintingCartHost calls to the data fragment. Each forwarder returns null, 0 or false when the
 * data fragment is missing. A local receiver listens for the terminate-order and finish-cart
 * actions while the activity exists. A storage permission grant re-initialises the cart store and
 * refreshes whichever cart fragments are present.
 */
package com.htc.printstudio.printingcart;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.htc.printstudio.base.PrintStudioBaseActivity;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.printingcart.order.OrderProcessTerminateReceiver;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.PrintUtils;

import java.util.List;

public class PrintingCartActivity extends PrintStudioBaseActivity implements SelectionCallbacks, PrintingCartHost {
	/**
	 * Action of the finish-cart broadcast. It is public so that senders can use the same string
	 * the receiver filter registers.
	 */
	public static final String INTENT_ACTION_FINISH_PRINTING_CART = "com.htc.intent.action.PRINTSTUDIO_FINISH_PRINTING_CART";
	
	private PrintingCartDataFragment mPrintingCartDataFragment;
	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy, so it
	 * receives only between those two calls.
	 */
	BroadcastReceiver mOrderProcessTerminateReceiver = new OrderProcessTerminateReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getFragmentManager();
        // A hit here means the fragments were restored after recreation. Both are added only on a
        // fresh start, so neither is duplicated.
        mPrintingCartDataFragment = (PrintingCartDataFragment) fm.findFragmentByTag("PrintingCart_DataFragment");
		if (mPrintingCartDataFragment == null) {
			mPrintingCartDataFragment = new PrintingCartDataFragment();
			FragmentTransaction fragT = fm.beginTransaction();
			// The data fragment is added with a tag but no container, so it holds state without a
			// view.
			fragT.add(mPrintingCartDataFragment, "PrintingCart_DataFragment");
			fragT.add(android.R.id.content, new PrintingCartFragment(), PrintingCartFragment.TAG);
			fragT.commit();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.htc.intent.action.PRINTSTUDIO_TERMINATE_ORDER_PROCESS");
		intentFilter.addAction(INTENT_ACTION_FINISH_PRINTING_CART);
		// LocalBroadcastManager delivers only broadcasts sent within this process.
		LocalBroadcastManager.getInstance(this).registerReceiver(mOrderProcessTerminateReceiver, intentFilter);
		// Without the permissions the data fragment has no cart store, since initCartStore checks
		// them. Request code 2000 is matched in onRequestPermissionsResult.
		if (!PrintUtils.hasStoragePermissions(this)) {
            if (PrintUtils.shouldShowStorageRationale(this)) {
                showStoragePermissionDescriptionDB();
            } else {
                requestPermissions(new String[] {
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                }, 2000);
            }
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mOrderProcessTerminateReceiver);
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2000:
                // Results are in request order, read at index 0 and write at index 1. A shorter
                // array, such as the empty one from an interrupted request, is ignored.
                if (grantResults != null && grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (AppConfig.debugLog) {
                            Log.d("PrintStudio",
                                    "[PrintingCartActivity]read external permission granted");
                        }
                    } else {
                        Log.e("PrintStudio",
                                "[PrintingCartActivity]No read external permission!!");
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        if (AppConfig.debugLog) {
                            Log.d("PrintStudio",
                                    "[PrintingCartActivity]write external permission granted");
                        }
                    } else {
                        Log.e("PrintStudio",
                                "[PrintingCartActivity]No write external permission!!");
                    }
                    // The cart store could not be created while permissions were missing. Once
                    // both are granted, the data fragment builds it and each cart screen present
                    // reloads its products. Any denial goes to PrintUtils.openPermissionActivity
                    // instead.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        FragmentManager fm = getFragmentManager();
                        // Looked up by tag again. initCartStore does nothing if the store already
                        // exists or the fragment has no activity.
                        mPrintingCartDataFragment = (PrintingCartDataFragment)fm.findFragmentByTag("PrintingCart_DataFragment");
                        if (mPrintingCartDataFragment != null) {
                            mPrintingCartDataFragment.initCartStore();
                        }
                        PrintingCartFragment cartFragment = (PrintingCartFragment) fm
                                .findFragmentByTag(PrintingCartFragment.TAG);
                        if (cartFragment != null) {
                            cartFragment.refreshCart();
                        }
                        PrintingCartDeleteFragment cartDeleteFragment = (PrintingCartDeleteFragment)fm.findFragmentByTag(PrintingCartDeleteFragment.DELETE_FRAGMENT_TAG);
                        if (cartDeleteFragment != null) {
                            cartDeleteFragment.refreshProducts();
                        }
                    } else {
                        PrintUtils.openPermissionActivity(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void savePrintingCart() {
        if (mPrintingCartDataFragment != null) {
            mPrintingCartDataFragment.saveCart();
        }
    }

    @Override
    public List<Product> getPrintingCartProducts() {
        if (mPrintingCartDataFragment != null) {
            return mPrintingCartDataFragment.getProducts();
        }
        return null;
    }

    @Override
    public void removeProduct(List<Product> products) {
        if (mPrintingCartDataFragment != null) {
            mPrintingCartDataFragment.removeProducts(products);
        }
    }

    @Override
    public void setUserEmail(String userEmail) {
        if (mPrintingCartDataFragment != null) {
            mPrintingCartDataFragment.setUserEmail(userEmail);
        }

    }

    @Override
    public int getSeletedCount() {
        if (mPrintingCartDataFragment != null) {
            return mPrintingCartDataFragment.getSelectedCount();
        }
        return 0;
    }

    @Override
    public boolean containsSeleted(int position) {
        if (mPrintingCartDataFragment != null) {
            // The position is boxed to Integer, so the data fragment's list compares it by value.
            return mPrintingCartDataFragment.containsSelected(Integer.valueOf(position));
        }
        return false;
    }

    @Override
    public boolean addSeleted(int position) {
        // A position already selected is not added again and false is returned. This way,
        // select-all after a partial selection leaves each position in the list only once.
        if (mPrintingCartDataFragment != null && !mPrintingCartDataFragment.containsSelected(position)) {
            return mPrintingCartDataFragment.addSelected(Integer.valueOf(position));
        }
        return false;
    }

    @Override
    public boolean removeSeleted(int position) {
        // Returns false when the position is not selected or the data fragment is missing.
        if (mPrintingCartDataFragment != null && mPrintingCartDataFragment.containsSelected(position)) {
            return mPrintingCartDataFragment.removeSelected(Integer.valueOf(position));
        }
        return false;
    }

    @Override
    public void clearSeleted() {
        if (mPrintingCartDataFragment != null) {
            mPrintingCartDataFragment.clearSelected();
        }
    }
}
