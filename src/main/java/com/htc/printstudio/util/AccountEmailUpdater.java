/*
 * Makes sure an account string exists as a row in the accounts content provider. It runs as a
 * Runnable that PrintUtils.updateEmailAddress starts on a new thread, so the provider query and
 * insert stay off the caller's thread. run checks its inputs, then queries for a row whose account
 * column equals the string. It inserts a row only when nothing matches, and it releases the cursor
 * and provider client in the finally block whatever the outcome.
 */
package com.htc.printstudio.util;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

final class AccountEmailUpdater implements Runnable {
    /**
     * Both values are fixed at construction; run reads them later on the worker thread.
     */
    final String account;
    final Context context;

    AccountEmailUpdater(String account, Context context) {
        this.account = account;
        this.context = context;
    }


    @Override
    public void run() {

        if (account != null && account.length() > 0 && context != null) {
            // A null client, meaning no provider was found, skips all work without any log line.
            ContentProviderClient providerClient =  context.getContentResolver().acquireUnstableContentProviderClient(PrintUtils.accountsUri);
            final String[] projection = { "_account" };
            if (providerClient != null) {
                Cursor cursor = null;
                try {
                    cursor = providerClient.query(PrintUtils.accountsUri, projection,
                            "_account" + "=?",
                            new String[] { account }, null);
                    boolean exist = false;
                    if (cursor != null) {
                        // A null cursor leaves exist false, so it counts as no match and an insert
                        // is attempted.
                        exist = cursor.getCount() > 0;
                    }
                    if (!exist) {
                        ContentValues values = new ContentValues(1);
                        values.put("_account", account);
                        Uri uriInserted = providerClient.insert(PrintUtils.accountsUri, values);
                        if (AppConfig.debugLog) {
                            Log.d(PRINTSTUDIO_TAG, "Inserted URI: " + uriInserted);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    // Cleanup sits in finally so it also runs after a RemoteException, not only on
                    // the normal path.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    if (providerClient != null) {
                        providerClient.release();
                    }
                }

            }

        } else {
            Log.e(PRINTSTUDIO_TAG, "update email address: account or context is empty");
        }
    }

    private final static String PRINTSTUDIO_TAG = "PrintStudio";
}
