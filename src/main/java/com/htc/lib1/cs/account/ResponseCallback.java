package com.htc.lib1.cs.account;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface through which an IHtcAccountAuthenticator call returns its result.
 */
public interface ResponseCallback extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    void onCancelled() throws RemoteException;

    void onError(int errorCode, String errorMessage) throws RemoteException;
}
