/*
 * Turns each IHtcAccountAuthenticator method into a one-way binder transaction to a remote object.
 * Every call starts a parcel with the interface token and the callback binder, then appends its
 * arguments in a fixed order. It sends the parcel under its own code from 1 to 10 and recycles it
 * whatever happens. No reply parcel is used, so the methods return once the transaction is handed
 * off, and failures surface only as RemoteException.
 */
package com.htc.lib1.cs.account;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Calling side of IHtcAccountAuthenticator in another process: each call is written in the order
 * and under the code that AuthenticatorStub.onTransact reads; results come back through the
 * callback, so the transactions are one-way.
 */
class AuthenticatorProxy implements IHtcAccountAuthenticator {
    /**
     * Must equal the descriptor that the receiving side checks, or every incoming call fails that
     * interface check.
     */
    private static final String DESCRIPTOR = "com.htc.lib1.cs.account.IHtcAccountAuthenticator";

    private final IBinder remote;

    AuthenticatorProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * The callback binder always follows the token, even when it is null, so the receiver reads
     * the later fields at the same positions.
     */
    private static Parcel start(ResponseCallback callback) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        return data;
    }

    /** A leading 0 marks a null object, as the stub reads it. */
    private static void write(Parcel data, Parcelable value) {
        // The flag int comes before the object's own fields, which are written with flags 0. For
        // example, a null options bundle costs only one int.
        if (value != null) {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    private void send(int code, Parcel data) throws RemoteException {
        try {
            // FLAG_ONEWAY with a null reply means the call does not wait for the remote side, and
            // remote exceptions do not come back.
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycling in finally returns the parcel to the pool even when transact throws, so
            // data must not be touched afterwards.
            data.recycle();
        }
    }

    @Override
    public void addAccount(ResponseCallback responseCallback, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options) throws RemoteException {
        Parcel data = start(responseCallback);
        data.writeString(accountType);
        data.writeString(authTokenType);
        data.writeStringArray(requiredFeatures);
        write(data, options);
        // Each code and field order must match the receiver's reading. Changing either one
        // misreads every field that follows.
        send(1, data);
    }

    @Override
    public void getAuthToken(ResponseCallback responseCallback, HtcAccount account, Bundle options) throws RemoteException {
        Parcel data = start(responseCallback);
        // Both account and options go through the null flag, since either may be null.
        write(data, account);
        write(data, options);
        send(2, data);
    }

    @Override
    public void getAuthTokenByType(ResponseCallback responseCallback, HtcAccount account, String authTokenType,
            Bundle options) throws RemoteException {
        Parcel data = start(responseCallback);
        write(data, account);
        data.writeString(authTokenType);
        write(data, options);
        // Code 3 differs from code 2 only by the token-type string between the account and the
        // options.
        send(3, data);
    }

    @Override
    public void getAccountsByType(ResponseCallback responseCallback, String accountType) throws RemoteException {
        Parcel data = start(responseCallback);
        data.writeString(accountType);
        send(4, data);
    }

    @Override
    public void invalidateAuthToken(ResponseCallback responseCallback, HtcAccount account, String authTokenType,
            Bundle options) throws RemoteException {
        // The layout is the same as getAuthTokenByType, so the receiver tells the two apart by
        // code alone.
        Parcel data = start(responseCallback);
        write(data, account);
        data.writeString(authTokenType);
        write(data, options);
        send(5, data);
    }

    @Override
    public void removeAccount(ResponseCallback responseCallback, String accountType) throws RemoteException {
        Parcel data = start(responseCallback);
        data.writeString(accountType);
        // Like getAccountsByType under code 4, this sends only an account type, not an account.
        send(6, data);
    }

    @Override
    public void checkFeatures(ResponseCallback responseCallback, HtcAccount account, String[] features) throws RemoteException {
        Parcel data = start(responseCallback);
        write(data, account);
        // writeStringArray writes a length first, -1 for null, so a null features array is carried
        // as well.
        data.writeStringArray(features);
        send(7, data);
    }

    @Override
    public void hasFeatures(ResponseCallback responseCallback, HtcAccount account) throws RemoteException {
        Parcel data = start(responseCallback);
        write(data, account);
        send(8, data);
    }

    @Override
    public void confirmCredentials(ResponseCallback responseCallback, HtcAccount account) throws RemoteException {
        Parcel data = start(responseCallback);
        write(data, account);
        send(9, data);
    }

    @Override
    public void updateCredentials(ResponseCallback responseCallback, HtcAccount account, Bundle options) throws RemoteException {
        Parcel data = start(responseCallback);
        write(data, account);
        write(data, options);
        // Code 10 is the highest in use; a new method needs an unused code, read the same way on
        // the receiving side.
        send(10, data);
    }
}
