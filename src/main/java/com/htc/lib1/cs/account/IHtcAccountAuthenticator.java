/*
 * Declares the ten operations an account authenticator exposes over binder, each delivering its
 * outcome through the ResponseCallback passed first rather than through a return value.
 * AuthenticatorStub dispatches transaction codes 1 to 10 to these methods in the order they are
 * declared here. Any method may throw RemoteException when the call crosses processes. HtcAccount
 * and Bundle arguments can arrive as null, because the stub passes null whenever the sender's flag
 * was zero.
 */
package com.htc.lib1.cs.account;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHtcAccountAuthenticator extends IInterface {    
    public abstract void addAccount(ResponseCallback responseCallback,
            String accountType, 
            String authTokenType, 
            String[] requiredFeatures,
            Bundle options) throws RemoteException;
    
    public abstract void getAuthToken(ResponseCallback responseCallback,
            HtcAccount account, 
            Bundle options) throws RemoteException;
    
    public abstract void getAuthTokenByType(ResponseCallback responseCallback,
            HtcAccount account, 
            String authTokenType,
            Bundle options) throws RemoteException;
    
    public abstract void getAccountsByType(ResponseCallback responseCallback,
            String accountType) throws RemoteException;
    
    public abstract void invalidateAuthToken(ResponseCallback responseCallback,
            HtcAccount account, 
            String authTokenType, 
            Bundle options) throws RemoteException;
    
    /**
     * Takes an account type string instead of an HtcAccount, unlike the other per-account
     * operations.
     */
    public abstract void removeAccount(ResponseCallback responseCallback, String accountType) throws RemoteException;
    
    public abstract void checkFeatures(ResponseCallback responseCallback,
            HtcAccount account, 
            String[] features) throws RemoteException;
    
    public abstract void hasFeatures(ResponseCallback responseCallback,
            HtcAccount account) throws RemoteException;
    
    public abstract void confirmCredentials(ResponseCallback responseCallback, HtcAccount account)
            throws RemoteException;
    
    public abstract void updateCredentials(ResponseCallback responseCallback,
            HtcAccount account, 
            Bundle options) throws RemoteException;
}
