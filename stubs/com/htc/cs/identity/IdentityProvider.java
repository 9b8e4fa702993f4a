/*
 * Stand-in for the HTC account app's key/value provider (authority com.htc.cs.identity): rows
 * ("key", "value") with the signed-in account's "accountId", and "profileUri", the address of the
 * account server (ProfileServer, in this process).
 */
package com.htc.cs.identity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.IOException;

public class IdentityProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
        AccountManager accountManager = AccountManager.get(getContext());
        Account[] accounts = accountManager.getAccountsByType("com.htc.cs");
        if (accounts.length > 0) {
            cursor.addRow(new Object[] {"accountId", accountManager.getUserData(accounts[0], "accountId")});
        }
        try {
            cursor.addRow(new Object[] {"profileUri", ProfileServer.getUri(getContext())});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
