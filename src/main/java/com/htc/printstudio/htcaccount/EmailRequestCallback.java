/*
 * Receives the outcome of the account-info request that EmailFetchCallback hands to
 * AccountDataStore, and reports it as one onEmail call. Success delivers contactEmail with code 1.
 * Each caught exception type maps to null plus a code, and an IOException shares code 7 with the
 * token path's network error. An expired token is reported as 14 rather than the general 703;
 * EmailRetryCallback watches for 14 to fetch a fresh token and repeat the request.
 */
package com.htc.printstudio.htcaccount;

import android.util.Log;

import com.htc.lib1.cs.account.ApiException;
import com.htc.lib1.cs.account.ErrorCode;
import com.htc.lib1.cs.account.profile.AccountInfo;
import com.htc.lib1.cs.b.l;
import com.htc.lib1.cs.b.m;
import com.htc.lib1.cs.http.HttpException;

import java.io.IOException;

class EmailRequestCallback implements l<AccountInfo> {
    
    final HtcAccountManager manager;
    final EmailCallback callback;
    
    EmailRequestCallback(HtcAccountManager am, EmailCallback cb) {
        manager = am;
        callback = cb;
    }

    @Override
    public void a(m<AccountInfo> future) {
        int result = 0;
        try {
            AccountInfo aInfo = future.a();
            callback.onEmail(aInfo.contactEmail, 1);
        }catch (InterruptedException e) {
            result = 0;
            e.printStackTrace();
            callback.onEmail(null, result);
        }catch (com.htc.lib1.cs.b.b e) {
            result = 8;
            e.printStackTrace();
            callback.onEmail(null, result);
        }catch (com.htc.lib1.cs.b.a e) {
            result = 703;
            e.printStackTrace();
            callback.onEmail(null, result);
        }catch (IOException e) {
            result = 7;
            e.printStackTrace();
            callback.onEmail(null, result);
        }catch (ApiException e) {
            // Other API errors are library errors.
            if(e.getCode() == ErrorCode.TokenExpired) {
                // Code 14 makes EmailRetryCallback request a new token and run the email request
                // again, so no stack trace is printed here.
                result = 14;
                callback.onEmail(null, result);
                Log.w("PrintStudio", "authtoken expired when get email");
            } else {
                // Every other API error code collapses to 703, the same code used for an HTTP
                // failure.
                result = 703;
                e.printStackTrace();
                callback.onEmail(null, result);
            }
        }catch (HttpException e) {
            result = 703;
            e.printStackTrace();
            callback.onEmail(null, result);
        }
    }
}
