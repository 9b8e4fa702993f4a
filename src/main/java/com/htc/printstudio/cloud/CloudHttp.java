/*
 * Provides blocking HTTP helpers on the Apache client. Each call uses a new DefaultHttpClient with
 * 60-second connect and read timeouts. postData and putData send an optional JSON body with the
 * token header and return a JSON object with the status code added; they only log non-2xx replies.
 * getData throws instead, on any status other than 200 or on an error body. uploadFile posts
 * multipart parts without a token and throws on non-2xx. Each method rethrows anything it catches
 * unchanged through sneakyThrow, so callers see the original exception type.
 */
package com.htc.printstudio.cloud;

import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.CodedException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudHttp {
	/**
	 * Throws code 53 before any network work when the token or URL is null or empty. A missing,
	 * blank or non-JSON body becomes an empty object, so a JSONObject is returned whenever nothing
	 * is thrown.
	 */
	public static JSONObject postData(String token, String strUrl, JSONObject body)
			throws IOException, JSONException, CodedException {
		try {
			if (TextUtils.isEmpty(token) || TextUtils.isEmpty(strUrl)) {
				throw new CodedException(53, "Param X-Spree-Token  or URL was unavailable.");
			}
			long start = System.currentTimeMillis();
			HttpPost httpPost = new HttpPost(strUrl);
			httpPost.setParams(createParams());

			if (body != null) {
				// With a null body the POST is sent with no entity.
				httpPost.setEntity(new StringEntity(body.toString(), "utf-8"));
			}
			httpPost.addHeader("X-Spree-Token", token);
			httpPost.addHeader("Content-Type", "application/json; charset=utf-8");
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			int status_code = httpResponse.getStatusLine().getStatusCode();
			// get api response data
			String resultData = httpResponse.getEntity() == null ? null : EntityUtils.toString(httpResponse.getEntity());

			if (perfLog) {
				Log.v("PrintStudio", "postData take time = " + (System.currentTimeMillis() - start));
			}
			JSONObject jsonRet;
			if (!(resultData == null || resultData.trim().isEmpty())) {
				try {
					jsonRet = new JSONObject(resultData);
				} catch (JSONException e){
					jsonRet = new JSONObject();
					Log.e("PrintStudio", "server return not json format");
				}
			}
			else {
				jsonRet = new JSONObject();
			}
			// Adds the status under its own key so callers can check it even for empty or non-JSON
			// replies; a server field with the same name is overwritten.
			jsonRet.put("htcStatusCode", status_code);
			
			// Tests the first digit of the status, so 200 to 299 count as success: 201 passes,
			// while 302 and 404 are logged with the body masked unless debug logging is on.
			// Nothing is thrown.
			if (!String.valueOf(status_code).startsWith("2")) {
				String msg = AppConfig.debugLog ? resultData : "***";
				Log.w("PrintStudio", "HttpPost response faild. StatusCode:" + status_code + " response = " + msg);
			}
			return jsonRet;
		}
		catch (Throwable thrown) {
			// Rethrows every exception unwrapped, checked ones such as IOException or
			// CodedException included.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Follows the same flow as postData using PUT: the same code 53 precondition, empty-object
	 * fallback, added status key and log-only handling of non-2xx replies.
	 */
	public static JSONObject putData(String token, String strUrl, JSONObject body)
			throws IOException, JSONException, CodedException {
		try {
			if (TextUtils.isEmpty(token) || TextUtils.isEmpty(strUrl)) {
				throw new CodedException(53, "Param X-Spree-Token  or URL was unavailable.");
			}
			long start = System.currentTimeMillis();
			HttpPut httpPut = new HttpPut(strUrl);
			httpPut.setParams(createParams());

			if (body != null) {
				httpPut.setEntity(new StringEntity(body.toString(), "utf-8"));
			}
			httpPut.addHeader("X-Spree-Token", token);
			httpPut.addHeader("Content-Type", "application/json ; charset=utf-8");

			HttpResponse response = new DefaultHttpClient().execute(httpPut);
			// The time is taken right after execute, before the body is read, whereas postData
			// measures after reading it.
			if (perfLog) {
				Log.v("PrintStudio", "putData  take time = " + (System.currentTimeMillis() - start));
			}
			int status_code = response.getStatusLine().getStatusCode();
			// get api response data
			String resultData = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());

			JSONObject jsonRet;
			if (!(resultData == null || resultData.trim().isEmpty())) {
				try {
					jsonRet = new JSONObject(resultData);
				} catch (JSONException e) {
					jsonRet = new JSONObject();
					Log.e("PrintStudio", "server return not json format");
				}
			}
			else {
				jsonRet = new JSONObject();
			}
			jsonRet.put("htcStatusCode", status_code);
			
			if (!String.valueOf(status_code).startsWith("2")) {
				String msg = AppConfig.debugLog ? resultData : "***";
				Log.w("PrintStudio", "HttpPut response faild. StatusCode:" + status_code + " response = " + msg);
			}
			return jsonRet;
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Builds new parameters for each request. Both timeouts are 60000 ms, so a stalled connect or
	 * a silent server can block the calling thread for up to a minute per wait.
	 */
	private static HttpParams createParams() {
		HttpParams params = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 60000;
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);

		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
		// the timeout for waiting for data.
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);

		return params;
	}

	/**
	 * Unlike the other helpers, any status other than exactly 200 (201 included) throws
	 * CodedException 600, and a body starting with an error object throws 703. A non-JSON body
	 * returns null, not an empty object; a missing entity becomes "", which JSONObject rejects, so
	 * that case also returns null.
	 */
	public static JSONObject getData(String token, String strUrl, JSONObject body)
			throws IOException, JSONException, CodedException {
		try {
			if (TextUtils.isEmpty(token) || TextUtils.isEmpty(strUrl)) {
				throw new CodedException(53, "Param X-Spree-Token  or URL was unavailable.");
			}
			long start = System.currentTimeMillis();
			HttpGet httpGet = new HttpGet(strUrl);
			httpGet.setParams(createParams());

			httpGet.addHeader("X-Spree-Token", token);
			httpGet.addHeader("Content-Type", "application/json");

			HttpResponse response = new DefaultHttpClient().execute(httpGet);
			if (perfLog) {
				Log.v("PrintStudio", "getData  take time = " + (System.currentTimeMillis() - start));
			}
			int status_code = response.getStatusLine().getStatusCode();
			// get api response data
			final String resultData = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
			if (!String.valueOf(status_code).equals("200")) {
			    String data = resultData;
			    if (!AppConfig.debugLog) {
			        data = "***";
			    }
                Log.w("PrintStudio", "HttpGet response faild. StatusCode:" + status_code + " response = " + data);
				throw new CodedException(600, "HttpGet response faild. StatusCode:" + status_code + " response = " + data);
			}
			// This is a literal prefix match, so a body with leading whitespace before {"error"
			// falls through to JSON parsing.
			if (resultData.startsWith("{\"error\"")) {
				// the server answered with an error object
			    String data = resultData;
                if (!AppConfig.debugLog) {
                    data = "***";
                }
			    throw new CodedException(703, data);
			}
			JSONObject jsonRet;
			try {
				jsonRet = new JSONObject(resultData);
			} catch (JSONException e) {
				jsonRet = null;
				Log.e("PrintStudio", "server return not json format");
			}
			return jsonRet;
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Posts every map entry as a named part, in LinkedHashMap insertion order. It returns true on
	 * any 2xx status; failures throw rather than return false: code 53 for a null map or empty
	 * URL, 600 for a non-2xx status.
	 */
	public static boolean uploadFile(String strUrl, LinkedHashMap<String, ContentBody> mapFile)
			throws IOException, JSONException, CodedException {
		try {
			boolean bRet = true;
			if (TextUtils.isEmpty(strUrl) || mapFile == null) {
				throw new CodedException(53, "Param URL or mapFile was unavailable.");
			}
			long start = System.currentTimeMillis();
			HttpPost httpPost = new HttpPost(strUrl);
			httpPost.setParams(createParams());
			httpPost.addHeader("Content-Type", "multipart/form-data; boundary======================");

			final MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "=====================", Charset.defaultCharset());

			for (String name : mapFile.keySet()) {
				multipartEntity.addPart(name, mapFile.get(name));
			}

			httpPost.setEntity(multipartEntity);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (perfLog) {
				Log.v("PrintStudio", "uploadFile  take time = " + (System.currentTimeMillis() - start));
			}
			int status_code = httpResponse.getStatusLine().getStatusCode();
			// get api response data

			if (!String.valueOf(status_code).startsWith("2")) {
			    String value = null;
				if (httpResponse.getEntity() != null) {
					value = EntityUtils.toString(httpResponse.getEntity());
				}
				String data = value;
				if (!AppConfig.debugLog) {
				    data = "***";
				}
                Log.w("PrintStudio", "HttpPost upload file response faild. StatusCode:" + status_code + " response = " + data);
				throw new CodedException(600, "HttpPost upload file response faild. StatusCode:" + status_code + " response = " + data);
			}
			httpClient.getConnectionManager().shutdown();
			return bRet;
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// passes any exception, checked or not, on to the caller unchanged
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so no ClassCastException occurs and the original
		// exception propagates. Callers write "throw sneakyThrow(...)" so the compiler sees the
		// catch block end in a throw.
		throw (T) thrown;
	}

	/**
	 * Read from AppConfig once when this class initializes.
	 */
	public static final boolean perfLog = AppConfig.perfLog;
}
