/*
 * Implements the binder protocol for ResponseCallback in both directions. A subclass registers
 * itself under the descriptor when it is built, so asInterface returns it directly when it is
 * given that subclass's own Binder in-process, skipping marshalling. Any other binder is wrapped
 * in Proxy, which sends onResult, onCancelled and onError as one-way transactions 1, 2 and 3.
 * onTransact reverses that encoding and calls the subclass's methods.
 */
package com.htc.lib1.cs.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of ResponseCallback: a caller of IHtcAccountAuthenticator extends it to get the
 * result; asInterface gives the authenticator's side a ResponseCallback for the binder it was sent.
 */
public abstract class ResponseCallbackStub extends Binder implements ResponseCallback {
    private static final String DESCRIPTOR = "com.htc.lib1.cs.account.ResponseCallback";

    public ResponseCallbackStub() {
        // Without attachInterface, queryLocalInterface would return null, and even callers in the
        // same process would go through Proxy.
        attachInterface(this, DESCRIPTOR);
    }

    public static ResponseCallback asInterface(IBinder obj) {
        // A null binder gives a null callback, as when the caller sent no callback.
        if (obj == null) {
            return null;
        }
        IInterface iif = obj.queryLocalInterface(DESCRIPTOR);
        if (iif instanceof ResponseCallback) {
            return (ResponseCallback) iif;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel dat, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case 1:
            dat.enforceInterface(DESCRIPTOR);
            // The int flag mirrors Proxy.onResult: 0 means a null bundle, and any other value
            // means a bundle follows.
            onResult((0 != dat.readInt()) ? Bundle.CREATOR.createFromParcel(dat) : null);
            return true;
        case 2:
            dat.enforceInterface(DESCRIPTOR);
            onCancelled();
            return true;
        case 3:
            dat.enforceInterface(DESCRIPTOR);
            // Reads the code and then the message, in the order Proxy.onError writes them.
            onError(dat.readInt(), dat.readString());
            return true;
        default:
            // Unknown codes go to Binder, which handles the framework's own transaction codes and
            // returns false for the rest.
            return super.onTransact(code, dat, reply, flags);
        }
    }

    /**
     * A ResponseCallback in another process, reached by one-way transactions.
     */
    private static class Proxy implements ResponseCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private void send(int code, Parcel data) throws RemoteException {
            try {
                // No reply parcel is requested, so the sender never waits for the receiving method
                // to finish.
                remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }

        private static Parcel start() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            return data;
        }

        @Override
        public void onResult(Bundle result) throws RemoteException {
            Parcel data = start();
            if (result != null) {
                data.writeInt(1);
                result.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            send(1, data);
        }

        @Override
        public void onCancelled() throws RemoteException {
            // Code 2 carries only the interface token.
            send(2, start());
        }

        @Override
        public void onError(int errorCode, String errorMessage) throws RemoteException {
            Parcel data = start();
            data.writeInt(errorCode);
            data.writeString(errorMessage);
            send(3, data);
        }
    }
}
