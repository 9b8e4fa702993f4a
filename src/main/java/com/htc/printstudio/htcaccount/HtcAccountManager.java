/*
 * Wraps the account manager from AccountManagerHelper for accounts of type "com.htc.cs", and uses
 * the first such account whenever it needs one. Email lookup is a chain of callbacks: requestEmail
 * wraps the caller in EmailRetryCallback, and requestEmailWithToken pairs an EmailRequestCallback
 * with an EmailFetchCallback. requestAuthToken then fetches a token, AuthTokenFutureCallback turns
 * its outcome into a code, and the token starts the account-info request. requestAuthToken and
 * addAccount cast the context to Activity, and addAccount and getAuthTokenFuture read the
 * callbacks stored by setCallbacks.
 */
package com.htc.printstudio.htcaccount;

import android.accounts.Account;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.htc.lib1.cs.account.AccountManagerBase;
import com.htc.lib1.cs.account.AccountManagerHelper;
import com.htc.lib1.cs.account.bt;

import java.util.HashMap;

public class HtcAccountManager {
    /**
     * Package-visible because the email and token callbacks read it to reach the account manager
     * and AccountDataStore.
     */
    Context context = null;
    /**
     * Null until setCallbacks runs, so addAccount and getAuthTokenFuture (when an account exists)
     * need setCallbacks to have been called first.
     */
    private AccountCallbacks callbacks;
    
    public HtcAccountManager(Context context) {
        this.context = context;
    }
        
    public boolean hasHtcAccount() {
        AccountManagerBase acm = AccountManagerHelper.getInstance().getAccountManager(context);
        Account[] accounts = acm.getAccountsByType("com.htc.cs");
        if(accounts.length > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * The retry wrapper lets one expired-token result (14) be retried before the caller sees
     * anything. The returned code comes from requestAuthToken, so 1 only means the token request
     * started; the email arrives later through the callback.
     */
    public int requestEmail(EmailCallback callback) {
        return requestEmailWithToken(new EmailRetryCallback(this, callback));       
    }
    
    /**
     * Both callbacks report to the same EmailCallback: EmailFetchCallback reports token failures
     * and EmailRequestCallback reports the account-info outcome. Calling this method directly
     * skips the retry wrapper.
     */
    public int requestEmailWithToken(EmailCallback callback) {
        com.htc.lib1.cs.b.l request = new EmailRequestCallback(this, callback);
        return requestAuthToken(new EmailFetchCallback(this, request, callback));
    }

    public String getAccountId() {
        HashMap<String, String> nameValuePairs = new HashMap<String, String>();
        // Without a URI, no provider is queried and null is returned.
        Uri uri = new bt(context).a();
        if(uri != null) {
            // An unstable client is acquired here and released in the finally block, whether or
            // not the query succeeds.
            ContentProviderClient cpc = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (cpc != null) {
    	        Cursor cursor = null;
    	        try{
    	             // Rows are collected into the map as key and value pairs; a later row with
    	             // the same key overwrites an earlier one.
    	             cursor = cpc.query(uri, new String[]{"key", "value"}, null, null, null);
    	            if (cursor != null) {
    	                while (cursor.moveToNext()) {
    	                    nameValuePairs.put(cursor.getString(cursor.getColumnIndexOrThrow("key")), cursor.getString(cursor.getColumnIndexOrThrow("value")));
    	                }
    	            }
    	        }
    	        catch(RemoteException rex)
    	        {
    	            // After a RemoteException, the rows read so far stay in the map, so an
    	            // accountId read before the failure is still returned.
    	            rex.printStackTrace();
    	        }
    	        finally{
    		        if (cursor != null && !cursor.isClosed()) {
    		            cursor.close();
    		        }
    		        if (cpc != null) {
    	                cpc.release();
    	            }
    	        }
    		}
    		// Only the accountId entry is used; any other keys are read and then ignored.
    		if( nameValuePairs.containsKey("accountId") ) {
    		    return nameValuePairs.get("accountId");
    		}
        }
	    return null;
    }
    
    /** Requests an auth token for the first account; returns 1 when started, 9 without an account and 53 without a callback. */
    public int requestAuthToken(AuthTokenCallback callback) {
        int result = 0;
        AuthTokenFutureCallback futureCallback = new AuthTokenFutureCallback(this, callback);
        
        if( callback != null) {
            AccountManagerBase acm = AccountManagerHelper.getInstance().getAccountManager(context);
            Account[] accounts = acm.getAccountsByType("com.htc.cs");

            if (accounts.length > 0) {
                // The context is cast to Activity here, so a non-Activity context throws
                // ClassCastException. The outcome reaches the callback later, through
                // futureCallback.
                acm.getAuthToken(accounts[0], "default", null, (Activity)context, futureCallback, null);
                result = 1;
            } else {
                result = 9;
                // Without an account, the callback fires synchronously with 9, before this method
                // returns.
                callback.onToken(null, result);
            }
        } else {
            result = 53;
        }

        return result;
    }
    
      
    /**
     * With an existing account, this only fetches that account's token; otherwise it starts adding
     * an account. Each path reports to the matching callback from callbacks.
     */
    public void addAccount() {
        AccountManagerBase acm = AccountManagerHelper.getInstance().getAccountManager(context);
        Account[] accounts = acm.getAccountsByType("com.htc.cs");
        if( accounts.length > 0 ){
            acm.getAuthToken(accounts[0], "default", null, (Activity)context, callbacks.getAuthTokenCallback(), null);
        } else {
            acm.addAccount("com.htc.cs", "default", null, null, null, callbacks.getAddAccountCallback(), null);
        }
    }
    
    public void setCallbacks(AccountCallbacks callbacks) {
        this.callbacks = callbacks;
        // Setting the callbacks immediately runs addAccount, so this call also starts sign-in or
        // token retrieval.
        addAccount();
    }

    /**
     * Returns null when no account exists. Otherwise it returns the future, whose result also goes
     * to the callbacks' token callback, and no Activity is passed.
     */
    public AccountManagerFuture<Bundle> getAuthTokenFuture() {
        AccountManagerFuture<Bundle> result = null;
        AccountManagerBase acm = AccountManagerHelper.getInstance().getAccountManager(context);
        Account[] accounts = acm.getAccountsByType("com.htc.cs");
        if (accounts.length > 0) {
            result = acm.getAuthTokenNotifying(accounts[0], "default", null, true, callbacks.getAuthTokenCallback(), null);
        } 
        return result;
    }
}
