package com.htc.printstudio.cloud.api;

import com.htc.printstudio.util.CodedException;

import org.json.JSONObject;

/**
 * Every call returns the response as a JSONObject, except uploadFile and uploadFileAtPath, which
 * only report success as a boolean.
 */
public interface CloudService {
  JSONObject createImageLibrary() throws CodedException;
  
  JSONObject createPersonalizedProduct(int parentID) throws CodedException;
  
  JSONObject requestImageUpload(int imageLibID, String libToken, JSONObject params) throws CodedException;
  
  JSONObject applyPersonalization(int pageId, String personalizedProductId, JSONObject content, String personalizedProductToken) throws CodedException;
  
  JSONObject getOrders(String externalUserID) throws CodedException;
  
  JSONObject getCheckout(String orderID, String orderToken) throws CodedException;
  
  JSONObject applyCouponCode(String orderID, String orderToken, String promotionCode) throws CodedException;
  
  JSONObject updateLineItem(String orderID, String orderToken, String productID, String productToken, JSONObject lineItemInfo) throws CodedException;
  
  JSONObject processTestShip(String shipNumber, String trackID, JSONObject params) throws CodedException;
  
  JSONObject sendPayment(String orderID, JSONObject orderInfo, String orderToken) throws CodedException;
  
  JSONObject createCheckout(JSONObject order) throws CodedException;
  
  /**
   * Uploads the raw file bytes to amazonURL with the form fields that go with them.
   */
  boolean uploadFile(String amazonURL, JSONObject images, byte[] carrier) throws CodedException;
  
  JSONObject uploadImageInfo(int imageLibID, String libToken, JSONObject imageInfo) throws CodedException;
  
  JSONObject cancelOrder(String orderID, String orderToken) throws CodedException;
  
  JSONObject processTestOrder(String orderID, String orderToken, String paymentID) throws CodedException;
  
  JSONObject updateCheckout(String orderID, String orderToken, JSONObject lineItemInfo) throws CodedException;
  
  JSONObject verifyAddress(JSONObject addressInfo) throws CodedException;
  
  /**
   * Uploads the file at filePath to uploadUrl with the given form fields.
   */
  boolean uploadFileAtPath(String uploadUrl, JSONObject fields, String filePath) throws CodedException;
  
  JSONObject queryStatus(String orderID, String orderToken) throws CodedException;
}
