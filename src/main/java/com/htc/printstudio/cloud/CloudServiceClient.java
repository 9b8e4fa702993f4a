/*
 * Turns each order operation into an explicit intent, with an action string and the operation's
 * extras, and hands it to startCloudService. startCloudService points the intent at a service
 * class in the com.htc.printstudio package, attaches the shared Messenger and starts the service.
 * The two order-history requests go to OrderHistoryService and every other request goes to
 * CloudService. The Context is held weakly; when it has been collected, a request only logs a
 * warning and returns 0. Results arrive later through the Messenger, so the int returned only says
 * whether the start request was made.
 */
package com.htc.printstudio.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.ShippingInfo;

import java.lang.ref.WeakReference;

public class CloudServiceClient implements CloudOrderApi
{
	/**
	 * Shared by every request; startCloudService attaches it to each intent under "MESSENGER" so
	 * the started service has a channel back to the caller.
	 */
	private final Messenger messenger;
	/**
	 * Weak so that this client does not keep a Context alive on its own; every request method
	 * reads it once and gives up with 0 if get() returns null.
	 */
	private WeakReference<Context> contextRef;

    public static CloudServiceClient create(Messenger messenger, Context context)
    {
        return new CloudServiceClient(messenger, context);
    }

	private CloudServiceClient(Messenger messenger, Context context)
	{
		this.messenger = messenger;
		contextRef = new WeakReference<Context>(context);
	}

	@Override
	public int estimateOrder(long orderDbId, ShippingInfo shipment)
    {
        // Stays 0 when the Context is gone; otherwise it takes startCloudService's result.
        int iRet = 0;
        final Context context = contextRef.get();
        if(context != null)
        {
			Intent i = new Intent("com.htc.intent.action.PRINTSTUDIO_ESTIMATE");
			// The order is identified here by a long under "ORDER_DB_ID", while other requests
			// pass a String id under "CLOUD_ORDER ID".
			i.putExtra("ORDER_DB_ID", orderDbId);
			i.putExtra("SHIPMENT_INFO", shipment);
			iRet = startCloudService(context, i, CloudService.class.getName());
        }
        else
        {
            Log.w("PrintStudio", "estimateOrder fail");
        }
		return iRet;
	}

	@Override
	public int updateOrderQuantity(String cloudOrderId,long lineItemID, int quanity,ShippingInfo shipment)
	{
		int iRet = 0;
		final Context context = contextRef.get();
        if(context != null)
        {
			Intent i = new Intent("com.htc.intent.action.PRINTSTUDIO_UPDATE_ORDER");
			// The key contains a space; the receiving service must read exactly the same string,
			// and several other requests reuse it.
			i.putExtra("CLOUD_ORDER ID", cloudOrderId);
			i.putExtra("ITEM_ID", lineItemID);
			i.putExtra("ORDER_QUANTITY", quanity);
			i.putExtra("SHIPMENT_INFO", shipment);
			iRet = startCloudService(context, i, CloudService.class.getName());
        }
        else
        {
            Log.w("PrintStudio", "update Order Quantity fail");
        }
		return iRet;
    }

	@Override
	public int updateLineItemQuantity(String orderId, long lineItemId) {
		int iRet = 0;
		final Context context = contextRef.get();
        if(context != null)
        {
			// Only the order and item ids are sent; unlike updateOrderQuantity, no quantity or
			// shipment travels with this action.
			Intent i = new Intent("com.htc.intent.action.PRINTSTUDIO_UPDATE_LINE_ITEM_QTY");
			i.putExtra("CLOUD_ORDER ID", orderId);
			i.putExtra("ITEM_ID", lineItemId);
			iRet = startCloudService(context, i, CloudService.class.getName());
        }
        else
        {
            Log.w("PrintStudio", "update LineItem Quantity fail");
        }
		return iRet;
	}

	@Override
	public int placeOrder(long orderDbId, PaymentInfo info)
    {
        int iRet = 0;
        final Context context = contextRef.get();
        if(context != null)
        {
            final Intent i = new Intent("com.htc.intent.action.PRINTSTUDIO_PLACE_ORDER");
            i.putExtra("ORDER_DB_ID", orderDbId);
            // The payment details ride in the intent as a parcelled or serialized extra, depending
            // on which putExtra overload PaymentInfo matches.
            i.putExtra("PAYMENT_INFO", info);
            iRet = startCloudService(context, i, CloudService.class.getName());
        }
        else
        {
            Log.w("PrintStudio", "placeOrder fail");
        }
        return iRet;
    }

	@Override
	public int verifyPromoteCode(String orderID, String token,String code)
    {
        int iRet = 0;
        final Context context = contextRef.get();
        if(context != null)
        {
            final Intent i = new Intent("com.htc.intent.action.PRINTSTUDIO_VERIFY_PROMOTE");
            i.putExtra("CLOUD_ORDER ID", orderID);
            // The cloud order id, order token and promotion code are all needed by the receiver;
            // any of them may be null, and then the extra is stored as null.
            i.putExtra("ORDER_TOKEN", token);
            i.putExtra("PROMOTION_CODE", code);
            iRet = startCloudService(context, i, CloudService.class.getName());
        }
        else
        {
            Log.w("PrintStudio", "verifyPromoteCode fail");
        }
		return iRet;
	}

	@Override
	public int getOrderHistory() {
        int iRet = 0;
        final Context context = contextRef.get();
        if(context != null)
        {
            final Intent i = new Intent("com.htc.intent.action.PRINTSTUDIO_ORDER_HISTROY");
            // No request extras besides the Messenger that startCloudService adds; this request
            // and getOrderHistoryById are the only ones routed to OrderHistoryService.
            iRet = startCloudService(context, i, OrderHistoryService.class.getName());
        }
        else
        {
            Log.w("PrintStudio", "getOrderHistory fail");
        }
        return iRet;
	}

	@Override
	public int getOrderHistoryById(String cloudOrderID, String token) {
		int iRet = 0;
		final Context context = contextRef.get();
        if(context != null)
        {
			final Intent i = new Intent("com.htc.intent.action.PRINTSTUDIO_ORDER_HISTROY_BY_ID");
			i.putExtra("CLOUD_ORDER ID", cloudOrderID);
			i.putExtra("ORDER_TOKEN", token);
			iRet = startCloudService(context, i, OrderHistoryService.class.getName());
        }
        else
        {
            Log.w("PrintStudio", "getOrderHistory by id fail");
        }
		return iRet;
	}

	@Override
	public int cancelOrder(String orderID, String token) {
		int iRet = 0;
		final Context context = contextRef.get();
        if(context != null)
        {
			Intent i = new Intent("com.htc.intent.action.PRINTSTUDIO_CANCEL_ORDER");
			i.putExtra("CLOUD_ORDER ID", orderID);
			// Cancelling sends the same pair of id and token as getOrderHistoryById, but to
			// CloudService.
			i.putExtra("ORDER_TOKEN", token);
			iRet = startCloudService(context, i, CloudService.class.getName());
        }
        else
        {
            Log.w("PrintStudio", "cancelOrder fail");
        }
		return iRet;
	}

	@Override
	public int verifyAddress(ShippingInfo shipment, String requestCode) {
		int iRet = 0;
		final Context context = contextRef.get();
        if(context != null)
        {
			Intent i = new Intent("com.htc.intent.action.PRINTSTUDIO_VERIFY_ADDRESS");
			i.putExtra("SHIPMENT_INFO", shipment);
			// The caller's request code travels under the "REQUEST_CODE" key, and the receiver
			// echoes it back with the result.
			i.putExtra("REQUEST_CODE", requestCode);
			iRet = startCloudService(context, i, CloudService.class.getName());
        }
        else
        {
            Log.w("PrintStudio", "verifyAddress fail");
        }
		return iRet;
	}

	@Override
	public int uploadImage(String orderID) {
		int iRet = 0;
		final Context context = contextRef.get();
        if(context != null)
        {
			Intent i = new Intent("com.htc.intent.action.PRINTSTUDIO_UPLOAD_IMAGE");
			// Only the cloud order id is sent; the receiving service has to find the images for
			// that order itself.
			i.putExtra("CLOUD_ORDER ID", orderID);
			iRet = startCloudService(context, i, CloudService.class.getName());
        }
        else
        {
            Log.w("PrintStudio", "uploadImage fail");
        }
		return iRet;
	}

	// returns 1 when the service was started, 0 otherwise
	private int startCloudService(final Context context, Intent intent, String serviceName)
	{

        try {
            // Setting both the package and the class makes the intent explicit, so the system
            // delivers it, extras included, only to that service in this package.
            intent.setPackage("com.htc.printstudio");
            intent.setClassName("com.htc.printstudio", serviceName);
            // Added after the caller's extras, so every request carries the reply channel under
            // the same key.
            intent.putExtra("MESSENGER", messenger);
            // startService only queues the start; the service does its work later and replies
            // through the messenger.
            context.startService(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.w("PrintStudio", "startCloudService fail");
            return 0;
        }
		return 1;
	}

}
