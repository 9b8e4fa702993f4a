/*
 * Expandable-list adapter that shows one group row per entry in the fragment's orders list, and no
 * child rows. Each row shows the order's cloud id, shipment id and order date, and clicking the
 * text opens the order detail. Orders with status 5 also show a test button, which is disabled
 * while flag 1 for that order id is set in the fragment. For other statuses the button is hidden
 * and the flag is set. Row views are recycled through OrderGroupViewHolder.
 */
package com.htc.printstudio.debug;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;
import com.htc.printstudio.util.UiUtil;

import java.util.Date;

public class OrderHistoryAdapter extends BaseExpandableListAdapter
{
	
	/**
	 * Source of the orders list, the resources and the flag methods; the listeners read it
	 * directly as well.
	 */
	final OrderHistoryFragment orderHistory;
    
    private LayoutInflater inflater;
    private Context context;
    /**
     * Reused for every row to build the order id text, so it must be cleared before each use.
     */
    private StringBuilder builder = new StringBuilder();

    public OrderHistoryAdapter(OrderHistoryFragment orderHistoryFragment, Context context)
	{

        super();
        this.orderHistory = orderHistoryFragment;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getGroupCount() 
    {
    	// A null list gives zero groups.
    	return orderHistory.orders != null ? orderHistory.orders.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) 
    {
    	// Every group has zero children, so getChild and getChildView only return placeholders.
    	return 0;
    }

    @Override
    public Object getGroup(int groupPosition) 
    {
    	return orderHistory.orders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) 
    {
    	return null;    
    }

    @Override
    public long getGroupId(int groupPosition) 
    {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) 
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() 
    {
        return false;
    }
    
  
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        OrderGroupViewHolder holder;
        if(convertView == null) 
        {
            convertView = inflater.inflate(R.layout.specific_test_shipping_order_group_item, parent, false);
            holder = new OrderGroupViewHolder(this);

            holder.orderText = (HtcListItem2LineText) convertView.findViewById(R.id.order_id);
            holder.debugButton = (HtcRimButton) convertView.findViewById(R.id.btn_debug_ship);
            // Hidden by default; the status check below shows the button again for status 5.
            holder.debugButton.setVisibility(View.GONE);

            convertView.setTag(holder);
        } 
        else
        {
            holder = (OrderGroupViewHolder)convertView.getTag();
        }
        
        // Guards against a null list or a position past its end; a recycled row then keeps
        // whatever it showed before.
        if(orderHistory.orders == null || groupPosition >= orderHistory.orders.size())
        	return convertView;
        
        String orderComplete = orderHistory.getResources().getString(R.string.order_complete_description);
        String orderId = orderHistory.orders.get(groupPosition).getCloudOrderId();
        // Cleared so the previous row's id is not carried over; a null or empty id leaves it
        // empty, so the title is formatted with "" instead of "null".
        builder.setLength(0);
        if(!TextUtils.isEmpty(orderId))
        	builder.append(orderId);
        String orderTitle = String.format(orderComplete, builder.toString());
        String shipmentId = orderHistory.orders.get(groupPosition).getShipmentId();
        holder.orderText.setPrimaryText(orderTitle+"; "+shipmentId);
        Activity activity = orderHistory.getActivity();
        // A fresh listener is attached on every bind, so a recycled row opens the order now at
        // this position.
        if (null != activity) {
            holder.orderText.setOnClickListener(new OrderDetailClickListener(this, activity, groupPosition));
        }
        int stateCheck = orderHistory.orders.get(groupPosition).getStatus();
        Log.d("PrintStudio", orderId+"--orderState-->"+stateCheck);
        // Status 5 is the only state that shows the test button.
        if(5==stateCheck){
            holder.debugButton.setVisibility(View.VISIBLE);
            // Flag 1 is set when a test starts or when the order had a status other than 5; the
            // result handler clears it after a failed step.
            if (orderHistory.isFlagSet(orderId, 1)) {
                holder.debugButton.setEnabled(false);
            } else {
                holder.debugButton.setEnabled(true);
            }

            // Rebound on each call so the listener carries the current position.
            holder.debugButton.setOnClickListener(new ShipTestClickListener(this, groupPosition));
        }
        else{
            holder.debugButton.setVisibility(View.GONE);
            // For any other status the button is hidden and disabled, and flag 1 is set for the
            // order id.
            holder.debugButton.setEnabled(false);
            // Set disabled in initial.
            orderHistory.setFlag(orderId, 1, true);
        }
        
        Date orderDate = orderHistory.orders.get(groupPosition).getOrderDate();
        orderComplete = orderHistory.getResources().getString(R.string.order_history_order_placed_on);
        // The second line is the placed-on string filled in with the order date, formatted by
        // UiUtil.
        orderComplete = String.format(orderComplete, UiUtil.formatDate(context, orderDate));
        holder.orderText.setSecondaryText(orderComplete);
        return convertView;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
    {
    	return convertView;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child rows can be selected.
        return false;
    }
    
}
