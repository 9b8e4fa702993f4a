/*
 * Wraps a remote print-ordering REST API as the CloudService implementation. Each public method
 * checks its arguments, builds a URL from BASE_URL plus path segments and token query parameters,
 * sends or fetches JSON through CloudHttp with server_key, and returns the parsed reply. Most JSON
 * calls then pass the reply through checkResponse, which turns a null reply or an error status
 * into a CodedException; getCheckout and getOrders skip it. The two upload methods instead send a
 * multipart form to a URL the caller supplies and return CloudHttp's boolean. Every catch maps a
 * checked I/O or JSON failure to a numeric code, so those failures reach callers only as
 * CodedException.
 */
package com.htc.printstudio.cloud.api;

import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.cloud.CloudHttp;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.CodedException;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the print REST API. Each call builds a URL on BASE_URL, sends JSON with server_key
 * through CloudHttp, and turns failures into CodedException codes: 602 for protocol errors,
 * 702 for interrupted or timed-out I/O, 701 for other I/O, 52 for bad JSON, and 53 for a missing
 * argument or a null reply.
 */
public class PrintApiClient implements CloudService {
	
	/**
	 * Read once when the class loads. applyCouponCode and verifyAddress read AppConfig.debugLog
	 * directly, so those two follow its value at call time instead.
	 */
	private static final boolean sLoggingStatic = AppConfig.debugLog;
	
	/**
	 * Final and assigned once by the constructor, so every call on an instance goes to the same
	 * server. Each method appends its path with no separator, e.g. "checkouts". The constructor's
	 * literal values end in a slash for this reason, and a value from the system property needs
	 * one too.
	 */
	private final String BASE_URL;
	
	/** Key sent with every API request. */
	private String server_key = "YOUR_SERVER_KEY";
	
	/**
	 * Picks the server in priority order. The system property wins. Next, and only when
	 * AppConfig.featureFlag is set, the marker file chooses between sandbox and production.
	 * Otherwise production is used. Each branch assigns BASE_URL exactly once, which Java requires
	 * of a final field.
	 */
	public PrintApiClient(){
		// The setting printstudio.api.base_url points the client at another server, such as a
		// replacement on this machine.
		String baseUrl = System.getProperty("printstudio.api.base_url");
		// Any non-null value is used unchanged, with no check of its form.
		if (baseUrl != null) {
			BASE_URL = baseUrl;
		} else if(AppConfig.featureFlag){
			// A marker file in the cache directory switches to the sandbox server
			boolean isSandboxEnv = false;
			try {
				File file = new File("/data/data/com.htc.printstudio/cache/print_sandbox_env.props");
				// Only the file's existence is tested; its contents are never read.
				if(file!=null && file.exists()){
					isSandboxEnv = true;
				}
			} catch (SecurityException e) {
				// A SecurityException leaves isSandboxEnv false, so a denied check falls back to
				// the production server.
				Log.e("PrintStudio", "No permission");
				e.printStackTrace();
			}
			if(isSandboxEnv){
				BASE_URL = "http://staging.partners.pinholepress.com/api/";
				Log.d("PrintStudio", "Run on sandbox server");
			}else{
				BASE_URL = "https://partners.pinholepress.com/api/";
			}
		}else{
			BASE_URL = "https://partners.pinholepress.com/api/";
		}
	}
	
	@Override
	public JSONObject createPersonalizedProduct(int parentID) throws CodedException {
		// POSTs the body {"parent_product_id": parentID}. No argument check is made, so any int is
		// sent as given.
		String getUrl = BASE_URL + "personalized_products";
		
		JSONObject jsonRet = null;
		
		try {
			JSONObject jsonObject = new JSONObject(); 
			jsonObject.put("parent_product_id", parentID);
			jsonRet = CloudHttp.postData(server_key, getUrl,jsonObject);
			// A null reply or a non-2xx status throws here, so jsonRet is never null when it is
			// returned below.
			checkResponse(jsonRet);
			
		} catch (ClientProtocolException e) {
			// ClientProtocolException and InterruptedIOException are both IOException subclasses.
			// Their catches must therefore come before the IOException catch; otherwise Java
			// rejects them as unreachable, and codes 602 and 702 could never be given. Every
			// method below keeps this order.
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return jsonRet;
	}
	
	/**
	 * Turns a parsed reply into a CodedException. A null reply gives 53, a non-2xx
	 * htcStatusCode gives 600, and an "exception" or "error" key next to a 2xx code gives 703.
	 * Otherwise it returns normally.
	 */
	private void checkResponse(JSONObject jsonRet) throws CodedException, JSONException {
		// Every checked call relies on this test to report an empty reply as 53.
		if (jsonRet == null) {
			throw new CodedException(53,"server error");
		}
		
		// A reply without htcStatusCode passes untouched, even if it carries "error" or
		// "exception".
		if (jsonRet.has("htcStatusCode")) {
			// getInt throws JSONException on a non-numeric value, which the callers report as 52.
			int code = jsonRet.getInt("htcStatusCode");
			// Only the first character of the decimal text is tested. For example, 200 and 201
			// pass, while 404 and 500 give 600, and so does a negative code, since its text starts
			// with "-".
			if (!String.valueOf(code).startsWith("2")) {
				throw new CodedException(600,"server error status code = "+ code);
			}
			else if(jsonRet.has("exception") || jsonRet.has("error")){
				throw new CodedException(703,"server error");
			}
		}
	}
	
	@Override
	public JSONObject createCheckout(JSONObject order) throws CodedException {
		
		// Only a null check is made; the caller's object is posted unchanged as the whole body.
		if (null == order) {
			throw new CodedException(53,"Param order was unavailable.");
		}
		
		String postUrl = BASE_URL + "checkouts";
		
		JSONObject jsonRet = null;
		
		try {
			jsonRet = CloudHttp.postData(server_key, postUrl, order);
			checkResponse(jsonRet);
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return jsonRet;
	}
	
	@Override
	public JSONObject applyCouponCode(String orderID,String orderToken, String promotionCode) throws CodedException {
		
		// TextUtils.isEmpty treats null and a zero-length string alike, so either one gives 53
		// before any request is sent.
		if (TextUtils.isEmpty(orderID) || TextUtils.isEmpty(orderToken) || TextUtils.isEmpty(promotionCode)) {
			throw new CodedException(53,"Param orderID or orderToken or code was unavailable.");
		}
		
		// The ID and token are concatenated as given, so they must already be valid in a URL path
		// and query.
		String putUrl = BASE_URL + "checkouts/"+orderID+"?order_token="+orderToken;
		if (sLoggingStatic) {
			Log.i("PrintStudio", "applyCouponCode putUrl = "+putUrl);
		}
		
		JSONObject jsonRet = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("coupon_code", promotionCode);
			
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("order", jsonObject);
			
			// Sends the body {"order": {"coupon_code": promotionCode}} with PUT.
			jsonRet = CloudHttp.putData(server_key, putUrl, jsonObject2);
			if(jsonRet != null){
				// A reply holding a "code" key is always treated as a rejection and throws,
				// whatever the value. checkResponse is reached only when the key is absent.
				if (jsonRet.has("code")) {
					int code = jsonRet.getInt("code");
					
					if (AppConfig.debugLog) {
						Log.d("PrintStudio", "applyCouponCode = " + jsonRet.toString());
					}

					// Server codes 1 to 6 map to 61 to 66, and any other value keeps 60. For
					// example, code 3 gives 63, while 0 or 9 give 60.
					int errorCode = 60;
					switch(code){
					case 1:
						errorCode = 61;
						break;
					case 2:
						errorCode = 62;
						break;
					case 3:
						errorCode = 63;
						break;
					case 4:
						errorCode = 64;
						break;
					case 5:
						errorCode = 65;
						break;
					case 6:
						errorCode = 66;
						break;
					}
					throw new CodedException(errorCode, "verifyPromoteCode fail errorCode = " + errorCode);
				}
			}else{
				// A null reply is only logged here; checkResponse below then throws 53 for it.
				Log.d("PrintStudio", "applyCouponCode jsonRet = null");
			}
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return jsonRet;
	}

	@Override
	public JSONObject applyPersonalization(int pageId, String personalizedProductId, JSONObject content,
			String personalizedProductToken) throws CodedException {
		// pageId is an int and is not checked, so any value goes into the path.
		if (null == content || TextUtils.isEmpty(personalizedProductId) || TextUtils.isEmpty(personalizedProductToken)) {
			throw new CodedException(53,"Param content, personalProductID or productToken was unavailable.");
		}
		
		// personalizedProductId forms the path segment and pageId follows pages/, e.g.
		// personalized_products/<token>/pages/3.
		String putUrl = BASE_URL + "personalized_products/"+personalizedProductId+"/pages/"+pageId+"?personalized_product_token="+ personalizedProductToken;
		if (sLoggingStatic) {
			Log.i("PrintStudio", "applyPersonalization putUrl = "+putUrl );
		}
		
		JSONObject jsonRet = null;
		
		try {
			// The content object is sent unchanged as the PUT body.
			jsonRet = CloudHttp.putData(server_key, putUrl, content);
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return jsonRet;
	}
	
	@Override
	public JSONObject sendPayment(String orderID, JSONObject orderInfo, String orderToken) throws CodedException {
		// Sends orderInfo with PUT to the same checkout URL that updateCheckout uses. Both send
		// the caller's object unchanged and check the reply the same way.
		if (null == orderInfo || TextUtils.isEmpty(orderID) || TextUtils.isEmpty(orderToken)) {
			throw new CodedException(53,"Param order, orderID or orderToken was unavailable.");
		}
		
		String putUrl = BASE_URL + "checkouts/"+orderID+"?order_token="+orderToken;
		if (sLoggingStatic) {
			Log.i("PrintStudio", "applyPayment putUrl = "+putUrl);
		}
		
		JSONObject jsonRet = null;
		try {
			jsonRet = CloudHttp.putData(server_key, putUrl, orderInfo);
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return jsonRet;
	}
	
	@Override
	public JSONObject getCheckout(String orderID, String orderToken) throws CodedException {
		
		if (TextUtils.isEmpty(orderID) || TextUtils.isEmpty(orderToken)) {
			throw new CodedException(53,"Param orderID or orderToken was unavailable.");
		}
		
		String getUrl = BASE_URL + "checkouts/"+orderID+"?order_token="+orderToken;
		if (sLoggingStatic) {
			Log.i("PrintStudio", "getOrderHistroy getUrl = "+getUrl);
		}
		
		JSONObject jsonRet = null;
		try {
			// The reply is returned without checkResponse, so a null reply or a non-2xx
			// htcStatusCode reaches the caller as is. queryStatus fetches the same URL with those
			// checks.
			jsonRet = CloudHttp.getData(server_key, getUrl, null);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}

		return jsonRet;
	}

	@Override
	public JSONObject createImageLibrary() throws CodedException {
		String getUrl = BASE_URL + "image_libraries";
		JSONObject jsonRet = null;
		try {
			// Passes null as the body; what is actually sent then is decided inside CloudHttp.
			jsonRet = CloudHttp.postData(server_key, getUrl, null);
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}

		return jsonRet;
	}

	@Override
	public JSONObject processTestOrder(String orderID, String orderToken, String paymentID) throws CodedException {

		if (TextUtils.isEmpty(orderID) || TextUtils.isEmpty(orderToken) || TextUtils.isEmpty(paymentID)) {
			throw new CodedException(53,"Param orderID or paymentID was unavailable.");
		}

		// For example, orderID 12, paymentID 7 and token t give
		// checkouts/12/payments/7/capture?order_token=t.
		String putUrl = BASE_URL + "checkouts/"+orderID+"/payments/"+paymentID+"/capture?order_token="+orderToken;
		if (sLoggingStatic) {
			Log.i("PrintStudio", "processTestOrder putUrl = "+putUrl);
		}

		JSONObject jsonRet = null;
		try {
			// The capture request carries no body; the path alone names the payment.
			jsonRet = CloudHttp.putData(server_key, putUrl, null);
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}

		return jsonRet;
	}

	@Override
	public JSONObject processTestShip(String shipNumber, String trackID, JSONObject params) throws CodedException {
		
		if (TextUtils.isEmpty(shipNumber) || TextUtils.isEmpty(trackID)) {
			throw new CodedException(53,"Param shipNumber or trackingID was unavailable.");
		}
		
		// shipNumber forms the path segment; trackID travels only in the body.
		String putUrl = BASE_URL + "shipments/"+shipNumber+"/ship";
		if (sLoggingStatic) {
			Log.i("PrintStudio", "processTestShip putUrl = "+putUrl);
		}
		
		JSONObject jsonRet = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// The body is {"tracking": trackID}. It is the only JSON sent with this request.
			jsonObject.put("tracking", trackID);
			
			jsonRet = CloudHttp.putData(server_key, putUrl, jsonObject);
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return jsonRet;
	}
	
	@Override
	public JSONObject getOrders(String externalUserID) throws CodedException {
		
		if (TextUtils.isEmpty(externalUserID)) {
			throw new CodedException(53,"Param GUID was unavailable.");
		}
		
		String getUrl = BASE_URL + "orders?q[external_user_id_eq]=" + externalUserID;
		// Page n is fetched by appending n to this prefix, e.g. "...&page=2".
		String getNextPageUrl = BASE_URL + "orders?q[external_user_id_eq]=" + externalUserID + "&page=";
		if (sLoggingStatic) {
			Log.i("PrintStudio", "getOrderHistroy getUrl = "+getUrl);
		}
		
		JSONObject jsonRet = null;
		
		try {
			jsonRet = CloudHttp.getData(server_key, getUrl, null);
			if (jsonRet == null) {
				throw new CodedException(53,"server error");
			}
			// All three fields must be present and numeric, even in a single-page reply. If one is
			// missing, a JSONException is thrown and reported as 52.
			int count = jsonRet.getInt("count");
			int current_page = jsonRet.getInt("current_page");
			int pages = jsonRet.getInt("pages");
			
			// Merge the orders of all remaining pages into one result
			if (pages > 1) {
				JSONObject jsonRet_next = null;
				JSONArray JSONArr_new = new JSONArray();
				// The first page's orders are copied first, at indices 0 up to its length minus
				// one.
				JSONArray orders = jsonRet.getJSONArray("orders");
				
				for (int i = 0 ; i < orders.length() ; ++i) {
					JSONArr_new.put(i, orders.getJSONObject(i));
				}
				
				// The loop advances by the current_page value each reply reports, not only by its
				// own increment, and stops once that value reaches pages. For example, with pages
				// 3 and a start at 1, it fetches page 2, then page 3, then stops.
				while (current_page < pages) {
					current_page++;
					jsonRet_next = CloudHttp.getData(server_key, getNextPageUrl + String.valueOf(current_page), null);
					// A missing later page aborts the whole merge with 53; no partial list is
					// returned.
					if (jsonRet_next == null) {
						throw new CodedException(53,"server error");
					}
					int new_count = jsonRet_next.getInt("count");
					current_page = jsonRet_next.getInt("current_page");
					
					JSONArray orders_next = jsonRet_next.getJSONArray("orders");
					for (int i = 0; i < orders_next.length(); i++) {
						// Each later page's orders go at indices starting from the running sum of
						// the count fields. For example, count 20 on page 1 and 5 on page 2 put
						// page 2's orders at 20 to 24 and leave count at 25.
						JSONArr_new.put(count + i, orders_next.getJSONObject(i));
					}
					count += new_count;
				}
				
				JSONObject queryArrayInfo = new JSONObject();
				queryArrayInfo.put("count", count);
				// The merged result reports the first reply's current_page, the summed count, and
				// all orders in one array.
				queryArrayInfo.put("current_page", jsonRet.getInt("current_page"));
				queryArrayInfo.put("pages", pages);
				queryArrayInfo.put("orders", JSONArr_new);
				return queryArrayInfo;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		// Reached only when pages is 1 or less; the first reply is then returned exactly as
		// received.
		return jsonRet;
	}

	@Override
	public JSONObject cancelOrder(String orderID, String orderToken) throws CodedException {
		
		if (TextUtils.isEmpty(orderID) || TextUtils.isEmpty(orderToken)) {
			throw new CodedException(53,"Param orderId or orderToken was unavailable.");
		}
		
		// Cancels with an empty PUT to the order's cancel path.
		String putUrl = BASE_URL + "checkouts/"+orderID+"/cancel?order_token="+orderToken;
		if (sLoggingStatic) {
			Log.i("PrintStudio", "cancelOrder putUrl = "+putUrl);
		}
		
		JSONObject jsonRet = null;
		try {
			jsonRet = CloudHttp.putData(server_key, putUrl, null);
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return jsonRet;
	}
	
	@Override
	public JSONObject updateLineItem(String orderID, String orderToken, String productID, String productToken, JSONObject lineItemInfo) throws CodedException {
		
		if (null == lineItemInfo || TextUtils.isEmpty(orderID) || TextUtils.isEmpty(orderToken) || TextUtils.isEmpty(productID) || TextUtils.isEmpty(productToken)) {
			throw new CodedException(53, "Param order or orderID or orderToken or productID or productToken was unavailable.");
		}
		
		// For example, orderID 12, productID 5 and tokens a and b give
		// checkouts/12/personalized_line_items/5?order_token=a&personalized_product_token=b.
		String putUrl = BASE_URL + "checkouts/"+orderID+"/personalized_line_items/"+productID+"?order_token="+orderToken+"&personalized_product_token="+productToken;
		if (sLoggingStatic) {
			Log.i("PrintStudio", "updateQuantity putUrl = "+putUrl);
		}
		
		JSONObject jsonRet = null;
		try {
			jsonRet = CloudHttp.putData(server_key, putUrl, lineItemInfo);
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return jsonRet;
	}

	@Override
	public JSONObject updateCheckout(String orderID, String orderToken, JSONObject lineItemInfo) throws CodedException {
		
		if (null == lineItemInfo || TextUtils.isEmpty(orderID) || TextUtils.isEmpty(orderToken)) {
			throw new CodedException(53,"Param order or orderID or orderToken was unavailable.");
		}
		
		// Same checkout URL as sendPayment; lineItemInfo is sent unchanged as the PUT body.
		String putUrl = BASE_URL + "checkouts/"+orderID+"?order_token="+orderToken;
		if (sLoggingStatic) {
			Log.i("PrintStudio", "updateQuantity putUrl = "+putUrl);
		}
		
		JSONObject jsonRet = null;
		try {
			jsonRet = CloudHttp.putData(server_key, putUrl, lineItemInfo);
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return jsonRet;
	}

	@Override
	public JSONObject queryStatus(String orderID, String orderToken) throws CodedException {
		
		if (TextUtils.isEmpty(orderID) || TextUtils.isEmpty(orderToken)) {
			throw new CodedException(53,"Param order or orderID or orderToken was unavailable.");
		}
		
		String putUrl = BASE_URL + "checkouts/"+orderID+"?order_token="+orderToken;
		if (sLoggingStatic) {
			Log.i("PrintStudio", "updateQuantity putUrl = "+putUrl);
		}
		
		JSONObject jsonRet = null;
		try {
			// Reads the checkout with GET at the same URL that sendPayment and updateCheckout PUT to.
			jsonRet = CloudHttp.getData(server_key, putUrl, null);
			// Unlike getCheckout, the reply here must pass checkResponse before it is returned.
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}

		return jsonRet;
	}

	@Override
	public JSONObject requestImageUpload(int imageLibID, String libToken, JSONObject params) throws CodedException {
		if (null == params || TextUtils.isEmpty(libToken)) {
			throw new CodedException(53,"Param image or libToken was unavailable.");
		}
		
		// imageLibID is not checked; only params and libToken are required.
		String postUrl = BASE_URL + "image_libraries/"+imageLibID+"/uploads?image_library_token=" + libToken;
		if (sLoggingStatic) {
			Log.i("PrintStudio", "requestUploadImageToAmazon postUrl = " + postUrl);
		}
		
		JSONObject jsonRet = null;
		try {
			jsonRet = CloudHttp.postData(server_key, postUrl, params);
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}

		return jsonRet;
	}
	
	@Override
	public boolean uploadFileAtPath(String uploadUrl, JSONObject fields, String filePath) throws CodedException {
		if (null == fields || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(uploadUrl)) {
			throw new CodedException(53,"Param serverKey or url or imagePath was unavailable.");
		}
		
		if (sLoggingStatic) {
			Log.i("PrintStudio", "UploadImageToAmazon url = " + uploadUrl);
		}
		
		boolean result = false;
		try {
			LinkedHashMap<String, org.apache.http.entity.mime.content.ContentBody> params = new LinkedHashMap<String, org.apache.http.entity.mime.content.ContentBody>();
			// Each key of fields becomes a text part holding the value returned by getString for
			// that key.
			Iterator<String> keyIter = fields.keys();
			if (keyIter != null) {
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					String value = fields.getString(key);
					// The StringBody constructor declares UnsupportedEncodingException, which the
					// catch below maps to 601.
					params.put(key, new org.apache.http.entity.mime.content.StringBody(value));
				}
			}

			// No existence check is made here. A FileNotFoundException raised later while sending
			// maps to 5.
			File carrierFile = new File(filePath);
			// LinkedHashMap keeps insertion order, so the multipart body lists the fields of
			// fields in key order with the file part last. If fields already has a "file" key,
			// this put replaces its value but keeps that earlier position.
			params.put("file", new org.apache.http.entity.mime.content.FileBody(carrierFile));
			
			// No server_key is sent with this request; only the URL and the parts are passed. The
			// method returns CloudHttp's boolean unchanged.
			result = CloudHttp.uploadFile(uploadUrl, params);
			
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException, FileNotFoundException and EOFException are also
			// IOException subclasses. They must stay ahead of the IOException catch to keep their
			// own codes: 601, 5 and 7.
			e.printStackTrace();
			throw new CodedException(601,e.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new CodedException(5,e.getMessage());
		} catch (EOFException e) {
			e.printStackTrace();
			throw new CodedException(7,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return result;
	}
	
	@Override
	public boolean uploadFile(String amazonURL, JSONObject images, byte[] carrier) throws CodedException {
		// Only null is rejected for carrier, so an empty byte array is still uploaded.
		if (null == images || null == carrier|| TextUtils.isEmpty(amazonURL)) {
			throw new CodedException(53,"Param serverKey or url or imagePath was unavailable.");
		}
		
		if (sLoggingStatic) {
			Log.i("PrintStudio", "UploadImageToAmazon url = " + amazonURL);
		}
		
		boolean result = false;
		try {
			LinkedHashMap<String, org.apache.http.entity.mime.content.ContentBody> params = new LinkedHashMap<String, org.apache.http.entity.mime.content.ContentBody>();
			Iterator<String> keyIter = images.keys();
			if (keyIter != null) {
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					String value = images.getString(key);
					params.put(key, new org.apache.http.entity.mime.content.StringBody(value));
				}
			}
			
			// The upload is named after the current time
			StringBuilder sb = new StringBuilder();
			// For example, a clock reading of 1234 gives the name 1234.jpg. Two uploads in the
			// same millisecond get the same name.
			sb.append(System.currentTimeMillis()).append(".jpg");

			// The bytes are labelled image/jpeg whatever they contain. As with uploadFileAtPath,
			// the file part is added after the text parts.
			params.put("file", new ByteArrayBody(carrier, "image/jpeg", sb.toString()));
			result = CloudHttp.uploadFile(amazonURL, params);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new CodedException(601,e.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new CodedException(5,e.getMessage());
		} catch (EOFException e) {
			e.printStackTrace();
			throw new CodedException(7,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return result;
	}

	@Override
	public JSONObject uploadImageInfo(int imageLibID, String libToken, JSONObject imageInfo) throws CodedException {
		if (null == imageInfo || TextUtils.isEmpty(libToken)) {
			throw new CodedException(53,"Param imageInfo or libToken was unavailable.");
		}
		
		// Posts the image description to the library's images path, authorised by the library
		// token in the query.
		String postUrl = BASE_URL + "image_libraries/"+imageLibID+"/images?image_library_token=" + libToken;
		if (sLoggingStatic) {
			Log.i("PrintStudio", "uploadImageInfo postUrl = "+postUrl);
		}
		
		JSONObject jsonRet = null;
		try {
			jsonRet = CloudHttp.postData(server_key, postUrl, imageInfo);
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return jsonRet;
	}

	@Override
	public JSONObject verifyAddress(JSONObject addressInfo) throws CodedException {
		if (null == addressInfo) {
			throw new CodedException(53,"Param addressInfo was unavailable.");
		}
		
		String postUrl = BASE_URL + "address_verifications" ;
		
		JSONObject jsonRet = null;
		try {
			jsonRet = CloudHttp.postData(server_key, postUrl, addressInfo);
			// An "error" key gives 40 before checkResponse runs, so in this method it never
			// becomes 703. An "exception" key with a 2xx htcStatusCode still gives 703 below.
			if (jsonRet != null && jsonRet.has("error")) {
				if(AppConfig.debugLog && jsonRet.has("reason")){
					String reason = "";
					try {
						// A failure to read reason is only printed and does not stop code 40 from
						// being thrown.
						reason = jsonRet.getString("reason");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("PrintStudio", "verifyAddress fail reason = "+reason);
				}
				throw new CodedException(40, "sever reply address not correct");
			}
			// A null reply reaches this call and gives 53.
			checkResponse(jsonRet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new CodedException(602,e.getMessage());
		}catch (InterruptedIOException e) {
			e.printStackTrace();
			throw new CodedException(702,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CodedException(701,e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new CodedException(52,e.getMessage());
		}
		
		return jsonRet;
	}
}
