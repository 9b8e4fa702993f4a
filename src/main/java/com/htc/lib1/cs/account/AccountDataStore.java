/*
 * Fetches the signed-in account's info over HTTP. getAccountInfo wraps an AccountInfoRequest in a
 * future and runs it on a shared cached pool, and that request calls readAccountInfo back on the
 * worker thread. readAccountInfo first looks up the server address in the account app's key/value
 * provider. It then sends the token as a bearer header and turns the JSON body into an AccountInfo
 * that is validated before it is returned.
 */
package com.htc.lib1.cs.account;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.htc.lib1.common.JsonUtils;
import com.htc.lib1.cs.account.profile.AccountInfo;
import com.htc.lib1.cs.b.l;
import com.htc.lib1.cs.b.m;
import com.htc.lib1.cs.http.JsonResponseReader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Reads the account's data from the HTC account server, whose address the HTC account app gives
 * under "profileUri". Requests run on a worker thread and report to their callback.
 */
public class AccountDataStore {
    /**
     * One cached pool is shared by every instance, so idle threads are reused across requests.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    private final Context context;

    public AccountDataStore(Context context) {
        // Keeps the application context so that a long-running request does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Gets the account info of the token's account. An expired token fails with
     * TokenExpiredException, other server errors with ResponseParser's exceptions.
     */
    public m<AccountInfo> getAccountInfo(String authToken, l<AccountInfo> callback, Handler handler) {
        m<AccountInfo> future = new m<AccountInfo>(new AccountInfoRequest(this, authToken), callback, handler);
        executor.execute(future);
        return future;
    }

    AccountInfo readAccountInfo(String authToken) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(getProfileUri()).openConnection();
        try {
            connection.setRequestProperty("Authorization", "Bearer " + authToken);
            int status = connection.getResponseCode();
            // Integer division accepts any 2xx status. For example, 204 / 100 is 2 and continues,
            // while 401 / 100 is 4 and goes to parseError.
            if (status / 100 != 2) {
                // parseError builds the exception from the status, the headers and the error body,
                // and this line throws it.
                throw new ResponseParser().parseError(status, connection.getHeaderFields(), new BufferedInputStream(connection.getErrorStream()));
            }
            String json = new JsonResponseReader().readJsonObject(status, connection.getHeaderFields(), new BufferedInputStream(connection.getInputStream())).toString();
            AccountInfo info = JsonUtils.fromJson(json, new AuthCallbackAdapter(this).getType());
            // validate runs before the return so only checked info leaves this method; anything it
            // throws passes out through AccountInfoRequest.call.
            info.validate();
            return info;
        } finally {
            // Runs after success and after every failure, including the thrown error answer.
            connection.disconnect();
        }
    }

    private String getProfileUri() throws IOException {
        Uri uri = new bt(context).a();
        // Without the provider the uri is null and no query runs. A null cursor then falls through
        // to the IOException below.
        Cursor cursor = (uri == null) ? null : context.getContentResolver().query(uri, new String[] {"key", "value"}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column 0 is "key" and column 1 is "value", in the order of the projection;
                    // the first row with the key "profileUri" wins.
                    if ("profileUri".equals(cursor.getString(0))) {
                        return cursor.getString(1);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        throw new IOException("No HTC account app gives the account server's address.");
    }
}
