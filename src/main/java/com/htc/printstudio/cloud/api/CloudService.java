package com.htc.printstudio.cloud.api;

import com.htc.printstudio.util.CodedException;

import org.json.JSONObject;

/**
 * Every call returns the response as a JSONObject, except uploadFile and verifyUpload, which only
 * report success as a boolean.
 */
public interface CloudService {
  JSONObject getAccountInfo() throws CodedException;
  
  JSONObject getOrderDetail(int id) throws CodedException;
  
  JSONObject uploadOrder(int id, String token, JSONObject data) throws CodedException;
  
  JSONObject uploadOrderWithCode(int id, String token, JSONObject data, String code) throws CodedException;
  
  JSONObject getCartItems(String token) throws CodedException;
  
  JSONObject signIn(String account, String password) throws CodedException;
  
  JSONObject signInWithToken(String account, String password, String token) throws CodedException;
  
  JSONObject createAccount(String account, String password, String token, String name, JSONObject profile) throws CodedException;
  
  JSONObject updateProfile(String token, String account, JSONObject profile) throws CodedException;
  
  JSONObject sendPayment(String at, JSONObject jsPayType, String stripToken) throws CodedException;
  
  JSONObject submitRequest(JSONObject jsReq) throws CodedException;
  
  /**
   * Takes the raw file bytes together with the signature and the item description that go with
   * them.
   */
  boolean uploadFile(String signature, JSONObject jsItem, byte[] content) throws CodedException;
  
  JSONObject updateOrder(int id, String token, JSONObject data) throws CodedException;
  
  JSONObject signOut(String account, String token) throws CodedException;
  
  JSONObject deleteAccount(String account, String password, String token) throws CodedException;
  
  JSONObject updateItem(String token, String itemId, JSONObject item) throws CodedException;
  
  JSONObject cancelRequest(JSONObject request) throws CodedException;
  
  /**
   * Checks an upload already sent against the given checksum.
   */
  boolean verifyUpload(String signature, JSONObject item, String checksum) throws CodedException;
  
  JSONObject queryStatus(String token, String requestId) throws CodedException;
}
