package com.htc.printstudio.debug;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.htc.lib1.cc.widget.HtcEmptyView;
import com.htc.lib1.cc.widget.HtcExpandableListView;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.printstudio.R;
import com.htc.printstudio.base.PrintingCartFragment;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.mainpage.OrderHistoryProvider;
import com.htc.printstudio.widget.TranslucentLayout;

import java.util.HashMap;
import java.util.List;

/**
 * Debug list of the host's order history. For orders in state 5, a button runs a test order and
 * then a test ship request. Progress is tracked per order id in orderTestFlags.
 */
public class OrderHistoryFragment extends PrintingCartFragment 
{
    /** Message sent when the test order request finished. */
    static final int MSG_TEST_ORDER = 100;
    /** Message sent when the test ship request finished. */
    static final int MSG_TEST_SHIP = 101;

    private HtcExpandableListView listView;
    private OrderHistoryAdapter adapter;
    List<Order> orders;
    private OrderHistoryProvider orderHistoryCallbacks;
    HtcEmptyView emptyView = null;
    ViewStub emptyViewStub = null;
    private TestOrderFragment dataFragment;
    /**
     * The set of flags for record each order whether test cloud order done, and get error during process test.
     */
    private HashMap<String, Integer> orderTestFlags = new HashMap<String, Integer>();
    /**
     * Handler receiving the test results from the worker threads.
     */
    private Handler handler = new TestResultHandler(this);
    
    @Override
	public void onAttach(Activity activity) 
	{
		
		super.onAttach(activity);
		
		// Pending scheduled jobs are only logged here; nothing else uses them.
		JobScheduler js = (JobScheduler)activity.getSystemService(activity.JOB_SCHEDULER_SERVICE);
		List<JobInfo> mJobs = js.getAllPendingJobs();
		
		for(int i=0; i< mJobs.size(); i++) {
			
			JobInfo job = mJobs.get(i);
			
			if(job != null) {
				
				Log.i("PrintStudio", "current schedule task = " + job.getService());
			}
		}
		try
		{
			// The host activity must implement OrderHistoryProvider; otherwise attaching fails
			// with a ClassCastException naming the activity.
			orderHistoryCallbacks = (OrderHistoryProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+" must implement OrderHistoryCallbacks");
		}
        //Use FragmentManager to find out the Fragment identified by TAG.
        FragmentManager fm = getFragmentManager();
        // An existing data fragment is reused by tag, so re-attaching does not add a second one. A
        // new one is added without a container view. Because commit is asynchronous, it is not
        // findable by tag until the transaction executes.
        dataFragment = (TestOrderFragment) fm.findFragmentByTag("TAG_TESTSHIPPINGANORDER_DATAFRAGMENT");
        if (dataFragment == null) {
            this.dataFragment = new TestOrderFragment();
            fm.beginTransaction().add(this.dataFragment, "TAG_TESTSHIPPINGANORDER_DATAFRAGMENT").commit();
        }
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		if(null!=actionBarListener){
			actionBarListener.setActionBarPrimaryText("Debug");
		}
		View fragmentView = inflater.inflate(R.layout.specific_order_history, container, false);
		
		listView = (HtcExpandableListView) fragmentView.findViewById(R.id.list);
		emptyView = null;
		// Without a provider, neither the list nor the empty view is set up.
		if(orderHistoryCallbacks != null) {
			
			// Get the order history from the activity callbacks.
			orders = orderHistoryCallbacks.getOrderHistory();
			// A null or empty history shows the empty view instead of the list, and no adapter is
			// created.
			if(null!=orders && orders.size() > 0)
			{		
				
				adapter = new OrderHistoryAdapter(this, fragmentView.getContext());
				listView.setAdapter(adapter);  
				listView.setFastScrollEnabled(true);
				// Every group is expanded; groups have no children, because getChildrenCount
				// returns 0.
				for(int i=0; i<orders.size(); i++)
				{
					listView.expandGroup(i);
				}
				
				listView.setOnChildClickListener(new OrderChildClickListener(this));
			} else {
				
				showEmptyView(fragmentView, getResources().getString(R.string.order_history_no_orders));
			}
		}
		setupTrademark(fragmentView);
		return fragmentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		Activity activity = getActivity();
		if(activity != null) {
			TranslucentLayout overLapLayout = (TranslucentLayout) activity.findViewById(R.id.htcoverlaplayout);
			if(overLapLayout != null) {
				overLapLayout.setInsetStatusBar(false);
				overLapLayout.setInsetActionbarTop(true);
			}
		}
	}

	@Override
	public void onDetach() 
	{
		
		super.onDetach();
		// Cleared so a detached fragment does not keep the activity.
		orderHistoryCallbacks = null;
	}

	private void showEmptyView(View rootView, String emptyMsg){
		// The stub is inflated only once. After inflate it is gone from the layout and a second
		// inflate would throw, so the inflated view is cached.
		if(emptyView == null){
			emptyViewStub = (ViewStub)rootView.findViewById(R.id.history_emptyview);
			emptyView = (HtcEmptyView) emptyViewStub.inflate();
		}
		listView.setVisibility(View.GONE);
		emptyView.setText(emptyMsg);
		emptyView.setVisibility(View.VISIBLE);
	} 
	
	private void setupTrademark(View fragmentView) {
		if (fragmentView == null) { return; }
		
		// A null dialog means the fragment is shown inline, not as a dialog.
		if(getDialog() == null) { // Show Trademark belongs to PrintStudio
			HtcListItemSeparator pinholeTrademarkSeperator = (HtcListItemSeparator) fragmentView.findViewById(R.id.print_pinhole_trademark);
			pinholeTrademarkSeperator.setSeparatorWithPowerBy();
			pinholeTrademarkSeperator.setIcon(0,R.drawable.icon_indicator_pinhole);
			pinholeTrademarkSeperator.setVisibility(View.VISIBLE);
		} else { // Hide Trademark on dialog
			HtcListItemSeparator pinholeTrademarkSeperator = (HtcListItemSeparator) fragmentView.findViewById(R.id.print_pinhole_trademark);
			pinholeTrademarkSeperator.setVisibility(View.GONE);
		}
	}
	
	// Trigger a worker thread to test order.
    void startTestOrder(String orderId, String orderToken, int paymentId) {
        // If the data fragment is missing, neither the progress dialog nor the request is started.
        if (null != dataFragment) {
            // Show dialog.
            super.showMessageDialog(R.id.progressdialog_id_verify_promo, "TAG_TESTSHIPPINGANORDER_FRAGMENT");
            // Use background thread to concurrently process test order; the result goes to handler.
            dataFragment.startTestOrderThread(handler, orderId, orderToken, paymentId);
        }
    }
    
 // Trigger a worker thread to simulate shipping detail.
    void startTestShip(String orderId, String shipmentId) {
        // Same guard as startTestOrder.
        if (null != dataFragment) {
            // Show dialog.
            super.showMessageDialog(R.id.progressdialog_id_verify_promo, "TAG_TESTSHIPPINGANORDER_FRAGMENT");
            // Use background thread to concurrently process test ship; the result goes to handler.
            dataFragment.startTestShipThread(handler, orderId, shipmentId);
        }
    }
    
 // Find out the shipment id of the order with the given orderId.
    String findShipmentIdById(String orderId) {
        // All orders are scanned and the last case-insensitive match wins; the result is null when
        // none matches. orders must be non-null.
        String shipmentId = null;
        for (int i = 0; i < orders.size(); ++i)
            shipmentId = orders.get(i).getCloudOrderId().equalsIgnoreCase(orderId)?orders.get(i).getShipmentId():shipmentId;
        return shipmentId;
    }

    /**
     * Check given flag which had been enabled or not.
     * @param orderId to check.
     * @param flagNo flag bit no.
     * @return true if check ok.
     */
    boolean isFlagSet(String orderId, int flagNo) {
        // Each key holds an int of flag bits, and a missing key means all flags are clear. flagNo
        // must be 0 to 31, because Java masks int shift counts: 1<<33 equals 1<<1.
        if(this.orderTestFlags.containsKey(orderId)) {
            int state = this.orderTestFlags.get(orderId);
            if(((1<<flagNo)&state) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enable or disable given flag.
     * @param orderId to change.
     * @param flagNo need to change.
     */
    void setFlag(String orderId, int flagNo, boolean flag) {
        // A missing key starts from 0. Example: setFlag(id, 1, true) on an empty entry stores 2;
        // clearing it stores 0, and the key stays in the map.
        int state = 0;
        if(this.orderTestFlags.containsKey(orderId)) {
            state = this.orderTestFlags.get(orderId);
        }
        if(flag) state = state | (1<<flagNo);
        else state = state & ~(1<<flagNo);
        this.orderTestFlags.put(orderId, state);
    }

    void setFlagAndRefresh(String orderId, int flagNo, boolean flag) {
        this.setFlag(orderId, flagNo, flag);
        // adapter exists only when the history was non-empty; otherwise this throws
        // NullPointerException.
        adapter.notifyDataSetChanged();
    }
}
