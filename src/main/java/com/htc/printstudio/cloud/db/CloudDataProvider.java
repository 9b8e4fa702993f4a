/*
 * Reads and writes print orders and their products through a content provider: each call acquires
 * an unstable ContentProviderClient for a URI and releases it in a finally block. Writes fill
 * ContentValues only with fields that hold a value (non-empty strings, non-null dates,
 * non-negative states), so the update does not write columns for absent fields. saveOrder sends
 * the order update and one update per product in a single applyBatch. Reads turn cursor rows into
 * objects with the base class's cursor helpers and, when asked, run a second query per order for
 * its products, whose stored page data is then parsed by a ProductLoadTask.
 */
package com.htc.printstudio.cloud.db;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.PrintContentProvider;
import com.htc.printstudio.datamodel.Product;

import java.util.ArrayList;
import java.util.List;

public class CloudDataProvider extends OrderDataStore {
	
	private final static String TAG = "CloudDataProvider";

	/**
	 * Taken from the context in the constructor; every method checks it for null before acquiring
	 * a client.
	 */
	private ContentResolver resolver; 
	
	public CloudDataProvider(Context context) {
		super(context);
		resolver = context.getContentResolver();
	}
	
	/**
	 * Updates one saved-product row addressed by product.getProductId() appended to
	 * savedProductUri. A null product is skipped silently and an id of 0 or less is only logged.
	 * Any exception from the update is caught and logged, so the caller gets the same product
	 * instance back whether or not the write happened.
	 */
	@Override
	public Product saveProduct(long orderId, Product product) {
		if(null != product) {
			long productId = product.getProductId();
			if(productId >0) {
				ContentValues values = new ContentValues(17);
				values.put("order_db_id", orderId);
				// Null or empty cloud ids are left out of the update rather than written as
				// blanks.
				if (!TextUtils.isEmpty(product.getCloudProductId())) { 
					values.put("cloud_product_id", product.getCloudProductId());
				}
				if (!TextUtils.isEmpty(product.getCloudProductToken())) {
					values.put("cloud_product_token", product.getCloudProductToken());
				}
				// Page ids are joined into one comma-separated string, e.g. {12, 7, 30} becomes
				// "12,7,30". The first id is appended before the loop so there is no leading
				// comma; the capacity of six characters per id is only a starting size.
				if (null != product.getPageIds() && product.getPageIds().length > 0) {
					int[] pageIds = product.getPageIds();
					StringBuilder pageIdsSb = new StringBuilder(pageIds.length * 6);
					pageIdsSb.append(pageIds[0]);
					for (int i = 1; i < pageIds.length; i++) {
						pageIdsSb.append(",");
						pageIdsSb.append(pageIds[i]);
					}
					values.put("cloud_product_page_id", pageIdsSb.toString());
				}
				// Dates are stored as epoch milliseconds. Note the mapping: the order date goes
				// into estimated_delivery_date_begin and the delivery date into
				// estimated_delivery_date_end.
				if (null != product.getOrderDate()) {
					values.put("estimated_delivery_date_begin", product.getOrderDate().getTime());
				}

				if (null != product.getDeliveryDate()) {
					values.put("estimated_delivery_date_end", product.getDeliveryDate().getTime());
				}
				if (null != product.getShippedDate()) {
					values.put("shipped_date", product.getShippedDate().getTime());
				}
				if (null != product.getDeliveredDate()) {
					values.put("delivery_date", product.getDeliveredDate().getTime());
				}
				// A negative status means unset; 0 and above are written.
				if (product.getStatus() >= 0) {
					values.put("order_state", product.getStatus());
				}
				if (null != product.getTrackingUrl()) {
					values.put("tracking_url", product.getTrackingUrl());
				}
				// Stored as the page's toString() text; queryProducts reads this column back and
				// hands it to PersonalizedProductPage.fromJson.
				if (null != product.getProductData()) {
					values.put("personalized_product_page", product.getProductData().toString());
				}
				
				Uri productUri = ContentUris.withAppendedId(PrintContentProvider.savedProductUri, productId);
				if(null != resolver) {
					// With an unstable client, a provider process that dies makes the call throw
					// rather than taking this process down. The result is null when no provider
					// serves the URI, and a client that was acquired must be released.
					ContentProviderClient cpClient = resolver.acquireUnstableContentProviderClient(productUri);
					if(null != cpClient){
						try {
							cpClient.update(productUri, values, null, null);
						} catch (Exception e) {
							Log.e(TAG, "saveProduct fail", e);
						}
						finally {
							cpClient.release();
						}
					}
				}
				
			}else{
				Log.e(TAG, "saveProduct id < 0");
			}
		}
		
		return product;
	}

	/**
	 * Builds the same column set as saveProduct, but appends an update operation to ops instead of
	 * running it, and returns the same list. A column added to one of the two methods must be
	 * added to the other as well.
	 */
	private ArrayList<ContentProviderOperation> buildSaveProductOperations(long orderId,
			Product product, ArrayList<ContentProviderOperation> ops) {
		if(null != product) {
			long productId = product.getProductId();
			if(productId >0) {
				ContentValues values = new ContentValues(17);
				values.put("order_db_id", orderId);
				if (!TextUtils.isEmpty(product.getCloudProductId())) { 
					values.put("cloud_product_id", product.getCloudProductId());
				}
				if (!TextUtils.isEmpty(product.getCloudProductToken())) {
					values.put("cloud_product_token", product.getCloudProductToken());
				}
				if (null != product.getPageIds() && product.getPageIds().length > 0) {
					int[] pageIds = product.getPageIds();
					StringBuilder pageIdsSb = new StringBuilder(pageIds.length * 6);
					pageIdsSb.append(pageIds[0]);
					for (int i = 1; i < pageIds.length; i++) {
						pageIdsSb.append(",");
						pageIdsSb.append(pageIds[i]);
					}
					values.put("cloud_product_page_id", pageIdsSb.toString());
				}
				if (null != product.getOrderDate()) {
					values.put("estimated_delivery_date_begin", product.getOrderDate().getTime());
				}

				if (null != product.getDeliveryDate()) {
					values.put("estimated_delivery_date_end", product.getDeliveryDate().getTime());
				}
				if (null != product.getShippedDate()) {
					values.put("shipped_date", product.getShippedDate().getTime());
				}
				if (null != product.getDeliveredDate()) {
					values.put("delivery_date", product.getDeliveredDate().getTime());
				}
				if (product.getStatus() >= 0) {
					values.put("order_state", product.getStatus());
				}
				if (null != product.getTrackingUrl()) {
					values.put("tracking_url", product.getTrackingUrl());
				}
				if (null != product.getProductData()) {
					values.put("personalized_product_page", product.getProductData().toString());
				}
				
				Uri productUri = ContentUris.withAppendedId(PrintContentProvider.savedProductUri, productId);
				// No expected row count is set, so an update that matches no row does not fail the
				// batch.
				ContentProviderOperation productOp = ContentProviderOperation.newUpdate(productUri).withValues(values).build();
				ops.add(productOp);
			}else{
				Log.e(TAG, "populateCPOperationForSaveProduct id < 0");
			}
		}else{
			Log.e(TAG, "populateCPOperationForSaveProduct product = null");
		}
		return ops;
	}

	/**
	 * Updates the order row and every product in order.getProducts() in one batch, all through the
	 * client acquired for the order URI. Each product is written with this order's id in
	 * order_db_id, linking it to the order. Null orders and ids of 0 or less are only logged, and
	 * the order is returned unchanged in every case.
	 */
	@Override
	public Order saveOrder(Order order) {
		if(null != order) {
			long orderId = order.getOrderId();
			if(orderId > 0) {
				ContentValues values = new ContentValues(15);
				if (!TextUtils.isEmpty(order.getCloudOrderId())) {
					values.put("cloud_order_id", order.getCloudOrderId());
				}
				if (!TextUtils.isEmpty(order.getCloudOrderToken())) {
					values.put("cloud_order_token", order.getCloudOrderToken());
				}
				// Prices are written only when positive, so 0 counts as unset; the unit is stored
				// together with its price.
				if (order.getShippingPrice() > 0.0f) {
					values.put("shipping_price", order.getShippingPrice());
					values.put("shipping_price_unit", order.getShippingPriceUnit());
				}
				if (order.getTax() > 0.0f) {
					values.put("tax_price", order.getTax());
					values.put("tax_price_unit", order.getTaxPriceUnit());
				}
				// Discounts are written only when negative: -5.0 is stored, while 0 or 2.0 are
				// skipped.
				if (order.getHolidayDiscount() < 0f) {
					values.put("holiday_sale_discount_price", order.getHolidayDiscount());
					values.put("holiday_sale_discount_price_unit", order.getHolidayDiscountUnit());
				}
				if (order.getDiscountPrice() < 0f) {
					values.put("discount_price", order.getDiscountPrice());
					values.put("discount_price_unit", order.getDiscountPriceUnit());
				}
				if (null != order.getOrderDate()) {
					values.put("order_placed_date", order.getOrderDate().getTime());
				}
				if (order.getStatus() >= 0) {
					values.put("order_state", order.getStatus());
				}
				// A retry count of 0 is written, unlike the id fields below, which need to be
				// positive.
				if (order.getRetryCount() >= 0) {
					values.put("retry_count", order.getRetryCount());
				}
				if (order.getImageLibraryId() > 0) {
					values.put("image_library_id", order.getImageLibraryId());
				}
				if (!TextUtils.isEmpty(order.getImageLibraryToken())) {
					values.put("image_library_token", order.getImageLibraryToken());
				}
				if (!TextUtils.isEmpty(order.getShipmentId())) {
					values.put("shipmentID", order.getShipmentId());
				}
				if (order.getPaymentId() > 0) {
					values.put("paymentID", order.getPaymentId());
				}
			
				if(null != resolver) {
					Uri orderUri = ContentUris.withAppendedId(PrintContentProvider.orderHistoryUri, orderId);
					// Acquired before the operations are built; if it is null, the operations are
					// built but never applied.
					ContentProviderClient cpClient = resolver.acquireUnstableContentProviderClient(orderUri);
					
					//update order and its products
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation orderOp = ContentProviderOperation.newUpdate(orderUri).withValues(values).build();
					ops.add(orderOp);
					
					List<Product> products = order.getProducts();
					if(null != products){
						for (Product product : products) {
							ops = buildSaveProductOperations(orderId, product, ops);
						}
					}
					
					if(null != cpClient && !ops.isEmpty()) {
						try {
							// Failures are logged and swallowed, so the caller cannot tell whether
							// the batch was applied.
							cpClient.applyBatch(ops);
						}catch(RemoteException e) {
							Log.e(TAG, "applyBatch RemoteException");
							e.printStackTrace();
						}catch(OperationApplicationException e) {
							Log.e(TAG, "applyBatch OperationApplicationException");
							e.printStackTrace();
						}
						finally {
							cpClient.release();
						}
					}
				}
			}else{
				Log.e(TAG, "saveOrder id < 0");
			}
		}else{
			Log.e(TAG, "saveOrder order = null");
		}
		
		return order;
	}
	
	@Override
	public List<Order> listOrders(boolean needProducts) {
		// Lists orders oldest first. needProducts is passed both as the product flag and as the
		// caching flag.
		return queryOrders(needProducts, "order_placed_date ASC", needProducts);
	}

	@Override
	protected List<Order> queryOrders(boolean needProducts, String sortOrder, boolean isCacheProducts) {
		// Matches rows whose order_state is greater than 1, so states 0 and 1 are left out.
		String selection = "order_state>?";
		String[] selectionArgs = {String.valueOf(1)};
		return readOrders(null, selection, selectionArgs, null, null, sortOrder, null, needProducts, needProducts);
	}


	/**
	 * Runs one query on orderHistoryUri and builds one Order per row. When needProducts is set, it
	 * runs a separate product query for each row while the order cursor is still open. It returns
	 * an empty list, never null, when there are no rows, no resolver, no client, or a
	 * RemoteException.
	 */
	@Override
	protected List<Order> readOrders(String[] projections, String selection,
			String[] selectionArgs, String groupBy, String having,
			String sortOrder, String limit, boolean needProducts, boolean isCacheProducts) {
		List<Order> orderList = new ArrayList<Order>();
		if (null != resolver) {
			ContentProviderClient cpClient = resolver.acquireUnstableContentProviderClient(PrintContentProvider.orderHistoryUri);
			if(null != cpClient) {
				Cursor cursor = null;
				try {
					cursor = cpClient.query(PrintContentProvider.orderHistoryUri, projections, selection, selectionArgs, sortOrder);
					if (null != cursor) {
						if(cursor.moveToFirst() && cursor.getCount()>0){
							do {
								List<Product> products = null;
								if(needProducts) {
									// Needs an "id" column in the result. getColumnIndex gives -1
									// when the projection leaves it out, so a narrow projection
									// cannot be combined with needProducts.
									int orderDbId = cursor.getInt(cursor.getColumnIndex("id"));
									products = listProductsByOrderId(orderDbId);
								}
								Order order = super.createOrderFromCursor(cursor, products);
								orderList.add(order);
							}while(cursor.moveToNext());
						}
					}
				} catch (RemoteException e) {
					Log.e(TAG, "getOrderHistory fail", e);
					e.printStackTrace();
				} finally {
					if (null != cursor) {
						cursor.close();
					}
					cpClient.release();
				}
			}
		}

		return orderList;
	}

	/**
	 * Sends an empty ContentValues to cancelByCloudIdUri with the cloud id appended as a path
	 * segment. Because no values are supplied, any change of state comes from how the provider
	 * handles that URI.
	 */
	@Override
	public void updateOrderStateByCloudId(String cloudOrderId) {
		Uri cancelUri = Uri.withAppendedPath(PrintContentProvider.cancelByCloudIdUri, cloudOrderId);
		if (null != resolver) {
			ContentProviderClient cpClient = resolver.acquireUnstableContentProviderClient(cancelUri);
			if(null != cpClient) {
				ContentValues cancelOrderValues = new ContentValues(1);
				try {
					cpClient.update(cancelUri, cancelOrderValues, null, null);
				} catch (RemoteException e) {
					Log.e(TAG, "cancelOrder fail", e);
					e.printStackTrace();
				} finally {
					cpClient.release();
				}
			}
		}
	}

	/**
	 * Reads only the first row for the id. It returns null when no row matches, no client is
	 * available, or the query throws; products are loaded only when isCacheProducts is set.
	 */
	@Override
	public Order getOrderById(long orderId, boolean isCacheProducts) {
		Order order = null;
		Uri orderUri = ContentUris.withAppendedId(PrintContentProvider.orderHistoryUri, orderId);
		if (null != resolver) {
			ContentProviderClient cpClient = resolver.acquireUnstableContentProviderClient(orderUri);
			if(null != cpClient) {
				Cursor cursor = null;
				try {
					cursor = cpClient.query(orderUri, null, null, null,  null);
					if (null != cursor) {
						if(cursor.moveToFirst() && cursor.getCount()>0){
							List<Product> products = null;
							if(isCacheProducts) {
								int orderDbId = cursor.getInt(cursor.getColumnIndex("id"));
								products = listProductsByOrderId(orderDbId);
							}
							order = super.createOrderFromCursor(cursor, products);
						}
					}
				} catch (RemoteException e) {
					Log.e(TAG, "getOrderById fail", e);
					e.printStackTrace();
				} finally {
					if (null != cursor) {
						cursor.close();
					}
					cpClient.release();
				}
			}
		}
		
		return order;
	}

	/**
	 * Ids of 0 or less give null rather than an empty list, and queryProducts also gives null when
	 * no rows match, so callers must check for null.
	 */
	@Override
	public List<Product> listProductsByOrderId(long orderId) {
		if(orderId > 0){
			return queryProducts(orderId, true, true);
		}
		return null;
	}

	/**
	 * Builds one Product per row. For each one, a ProductLoadTask parses the
	 * personalized_product_page and image_collection columns and sets the product's page data and
	 * pricing key. isSaveImageLibrary becomes the task's applyImage flag.
	 */
	private List<Product> queryProducts(long orderId, boolean isSaveImageLibrary,  boolean isCacheImages) {
		List<Product> productList = null;
		if(orderId > 0){
			Uri productUri = ContentUris.withAppendedId(PrintContentProvider.savedProductOrderIdUri, orderId);
			if (null != resolver) {
				ContentProviderClient cpClient = resolver.acquireUnstableContentProviderClient(productUri);
				if(null != cpClient) {
					Cursor cursor = null;
					try {
						cursor = cpClient.query(productUri, null, null, null,  null);
						if (null != cursor) {
							if(cursor.moveToFirst() && cursor.getCount()>0){
								productList = new ArrayList<Product>(cursor.getCount());
								do{
									Product product = super.createProductFromCursor(cursor);
									// The product is added to the list before its task runs, so in
									// the background case the list can be returned while its
									// fields are still unset.
									productList.add(product);
									String productDataString = cursor.getString(cursor.getColumnIndex("personalized_product_page"));
									String prevProductDataString = cursor.getString(cursor.getColumnIndex("image_collection"));
									Runnable task = new ProductLoadTask(CloudDataProvider.this, productDataString, prevProductDataString, isSaveImageLibrary, product);
									// run on this thread or in the background
									if(isCacheImages) {
										task.run();
									}else{
										// One new thread per product; nothing waits for these
										// threads before the method returns.
										Thread thread = new Thread(task);
										thread.start();
									}
								}while(cursor.moveToNext());
							}
						}
					} catch (RemoteException e) {
						Log.e(TAG, "getProductByOrderId fail", e);
						e.printStackTrace();
					} finally {
						if (null != cursor) {
							cursor.close();
						}
						cpClient.release();
					}
				}
			}
		}
		
		return productList;
	}

	/**
	 * Same as getOrderById, but finds the row by the cloud order id appended as a path segment to
	 * orderHistoryCloudIdUri.
	 */
	@Override
	public Order getOrderByCloudId(String cloudOrderId, boolean isCacheProduct) {
		Order order = null;
		Uri orderUri = Uri.withAppendedPath(PrintContentProvider.orderHistoryCloudIdUri, cloudOrderId);
		if (null != resolver) {
			ContentProviderClient cpClient = resolver.acquireUnstableContentProviderClient(orderUri);
			if(null != cpClient) {
				Cursor cursor = null;
				try {
					cursor = cpClient.query(orderUri, null, null, null,  null);
					if (null != cursor) {
						if(cursor.moveToFirst() && cursor.getCount()>0){
							List<Product> products = null;
							if(isCacheProduct) {
								int orderDbId = cursor.getInt(cursor.getColumnIndex("id"));
								products = listProductsByOrderId(orderDbId);
							}
							order = super.createOrderFromCursor(cursor, products);
							
						}
					}
				} catch (RemoteException e) {
					Log.e(TAG, "getOrderByCloudOrderId fail", e);
					e.printStackTrace();
				} finally {
					if (null != cursor) {
						cursor.close();
					}
					cpClient.release();
				}
			}
		}
		return order;
	}

	@Override
	public int getOrderStateByCloudId(String cloudOrderId) {
		int orderState = -1;
		Uri orderUri = Uri.withAppendedPath(PrintContentProvider.orderHistoryCloudIdUri, cloudOrderId);
		if (null != resolver) {
			ContentProviderClient cpClient = resolver.acquireUnstableContentProviderClient(orderUri);
			if(null != cpClient) {
				Cursor cursor = null;
				try {
					// Only order_state is projected, so the value is read from column 0.
					cursor = cpClient.query(orderUri, new String[]{"order_state"}, null, null,  null);
					if (null != cursor) {
						if(cursor.moveToFirst() && cursor.getCount()>0){
							orderState = cursor.getInt(0);
						}
					}
				} catch (RemoteException e) {
					Log.e(TAG, "getOrderStateByCloudOrderId fail", e);
					e.printStackTrace();
				} finally {
					if (null != cursor) {
						cursor.close();
					}
					cpClient.release();
				}
			}
		}
		// Stays -1 when no row matches, no client is available, or the query throws.
		return orderState;
	}
	
	/**
	 * Returns orders in states 1, 3 or 9, newest first, without products. Unlike queryOrders,
	 * state 1 is included here.
	 */
	public List<Order> getActiveOrders() {
		String selection = "order_state in (?,?,?)";
		String[] selectionArgs = {
				String.valueOf(1),
				String.valueOf(3), 
				String.valueOf(9)
				};
		return readOrders(null, selection, selectionArgs, null, null, "order_placed_date DESC", null, false, false);
		
	}

}
