/*
 * Passes UI requests to CloudServiceClient, mostly by building a client around the given Messenger
 * and the weakly held context and returning the request id it gives back. Methods that take an
 * Order first write it through a new OrderDataStore and close the store afterwards, so the local
 * copy is saved before the request goes out. When the context has been collected, every method
 * returns 0 and does nothing. placeOrder is the only method that acts on the result, either
 * reloading the cart or rolling the order status back.
 */
package com.htc.printstudio.b;

import android.content.Context;
import android.os.Messenger;

import com.htc.printstudio.cloud.CloudServiceClient;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.ShippingInfo;

import java.lang.ref.WeakReference;

public class CloudTaskSender {

	private final WeakReference<Context> contextRef;
	
	public CloudTaskSender(Context context) {
		contextRef = new WeakReference<Context>(context);
	}
	
	public int estimateOrder(Messenger messenger, Order order) {
		
		int requestId = 0;
		Context context = contextRef.get();
		if (context != null) {
			OrderDataStore dataStore = new OrderDataStore(context);
			dataStore.saveOrder(order);
			CloudServiceClient client = CloudServiceClient.create(messenger, context);
			// The estimate sends the local order id and only the first shipping info.
			requestId = client.estimateOrder(order.getOrderId(), order.getFirstShippingInfo());
			dataStore.closeDatabase();
		}
		return requestId;
	}
	
	public int updateLineItemQuantity(Messenger messenger, Order order, long productId) {
		
		int requestId = 0;
		Context context = contextRef.get();
		if (context != null) {
			OrderDataStore dataStore = new OrderDataStore(context);
			dataStore.saveOrder(order);
			CloudServiceClient client = CloudServiceClient.create(messenger, context);
			// Sends the cloud order id, whereas estimateOrder and placeOrder send the local order
			// id.
			requestId = client.updateLineItemQuantity(order.getCloudOrderId(), productId);
			dataStore.closeDatabase();
		}
		return requestId;
	}
	
	public int submitOrderFull(Messenger messenger, Order order) {
		
		int requestId = 0;
		Context context = contextRef.get();
		if (context != null) {
			OrderDataStore dataStore = new OrderDataStore(context);
			dataStore.saveOrder(order);
			CloudServiceClient client = CloudServiceClient.create(messenger, context);
			// Passes 0L and 0 for the product id and quantity arguments, with only the first shipping
			// info of the order.
			requestId = client.updateOrderQuantity(order.getCloudOrderId(), 0L, 0, order.getFirstShippingInfo());
			dataStore.closeDatabase();
		}
		return requestId;
	}
	
	/**
	 * Requests that name an order by cloud id and token, like this one, touch no local store.
	 */
	public int verifyPromoteCode(Messenger messenger, String cloudOrderId, String orderToken, String promoCode) {
		int requestId = 0;
		Context context = contextRef.get();
		if (context != null) {
			CloudServiceClient client = CloudServiceClient.create(messenger, context);
			requestId = client.verifyPromoteCode(cloudOrderId, orderToken, promoCode);
		}
		return requestId;
	}
	
	public int placeOrder(Messenger messenger, Order order) {
		
		int requestId = 0;
		Context context = contextRef.get();
		if (context != null) {
			OrderDataStore dataStore = new OrderDataStore(context);
			// status is set back to 0 if placing the order fails
			order.setStatus(1); 
			dataStore.saveOrderWithDetails(order);
			CloudServiceClient client = CloudServiceClient.create(messenger, context);
			requestId = client.placeOrder(order.getOrderId(), order.getPaymentInfo());
			// Only a request id of exactly 1 counts as success; the cart is then reloaded from the
			// store, which also notifies cart observers.
			if (1 == requestId) {
				CartManager.getInstance(context).refresh();
			} else {
				order.setStatus(0);
				dataStore.saveOrderWithDetails(order);
			}
			dataStore.closeDatabase();
		}
		return requestId;
	}
	
	public int getOrderHistory(Messenger messenger) {
		
		int requestId = 0;
		Context context = contextRef.get();
		if (context != null) {
			CloudServiceClient client = CloudServiceClient.create(messenger, context);
			requestId = client.getOrderHistory();
		}
		return requestId;
	}
	
	public int getOrderHistoryById(Messenger messenger, String cloudOrderId, String orderToken) {
		
		int requestId = 0;
		Context context = contextRef.get();
		if (context != null) {
			CloudServiceClient client = CloudServiceClient.create(messenger, context);
			requestId = client.getOrderHistoryById(cloudOrderId, orderToken);
		}
		return requestId;
	}
	
	public int cancelOrder(Messenger messenger, String cloudOrderId, String orderToken) {
		
		int requestId = 0;
		Context context = contextRef.get();
		if (context != null) {
			CloudServiceClient client = CloudServiceClient.create(messenger, context);
			requestId = client.cancelOrder(cloudOrderId, orderToken);
		}
		return requestId;
	}
	
	public int verifyAddress(Messenger messenger, ShippingInfo shippingInfo, String requestCode) {
		
		int requestId = 0;
		Context context = contextRef.get();
		if (context != null) {
			CloudServiceClient client = CloudServiceClient.create(messenger, context);
			requestId = client.verifyAddress(shippingInfo, requestCode);
		}
		return requestId;
	}
	
	
	public int uploadImage(String cloudOrderId) {
		
		int requestId = 0;
		Context context = contextRef.get();
		if (context != null) {
			// Passes a null Messenger, unlike the other requests.
			CloudServiceClient client = CloudServiceClient.create(null, context);
			requestId = client.uploadImage(cloudOrderId);
		}
		return requestId;
	}
	
	/**
	 * Only writes the order locally; a return of 1 means the context was available, not that a
	 * cloud request was made.
	 */
	public int saveOrder(Order order) {
		
		int requestId = 0;
		Context context = contextRef.get();
		if (context != null) {
			OrderDataStore dataStore = new OrderDataStore(context);
			dataStore.saveOrder(order);
			requestId = 1;
			dataStore.closeDatabase();
		}
		return requestId;
	}

	
}
