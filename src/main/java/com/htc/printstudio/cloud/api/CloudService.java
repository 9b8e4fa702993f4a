package com.htc.printstudio.cloud.api;

import org.json.JSONObject;

/**
 * Every call returns the response as a JSONObject, except uploadFile and verifyUpload, which only
 * report success as a boolean.
 */
public interface CloudService {
  JSONObject getAccountInfo();
  
  JSONObject getOrderDetail(int id);
  
  JSONObject uploadOrder(int id, String token, JSONObject data);
  
  JSONObject uploadOrderWithCode(int id, String token, JSONObject data, String code);
  
  JSONObject getCartItems(String token);
  
  JSONObject signIn(String account, String password);
  
  JSONObject signInWithToken(String account, String password, String token);
  
  JSONObject createAccount(String account, String password, String token, String name, JSONObject profile);
  
  JSONObject updateProfile(String token, String account, JSONObject profile);
  
  JSONObject sendPayment(String at, JSONObject jsPayType, String stripToken);
  
  JSONObject submitRequest(JSONObject jsReq);
  
  /**
   * Takes the raw file bytes together with the signature and the item description that go with
   * them.
   */
  boolean uploadFile(String signature, JSONObject jsItem, byte[] content);
  
  JSONObject updateOrder(int id, String token, JSONObject data);
  
  JSONObject signOut(String account, String token);
  
  JSONObject deleteAccount(String account, String password, String token);
  
  JSONObject updateItem(String token, String itemId, JSONObject item);
  
  JSONObject cancelRequest(JSONObject request);
  
  /**
   * Checks an upload already sent against the given checksum.
   */
  boolean verifyUpload(String signature, JSONObject item, String checksum);
  
  JSONObject queryStatus(String token, String requestId);
}
