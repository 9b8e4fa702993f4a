/*
 * Implements the receiving side of a binder interface for an account authenticator by turning
 * incoming transactions back into calls on the abstract IHtcAccountAuthenticator methods a
 * subclass provides. Transaction codes 1 to 10 each map to one method, and arguments are read from
 * the parcel in a fixed order that the sending side must match. asInterface picks between the
 * local object and a remote proxy, so callers use one interface whether or not the binder lives in
 * their process.
 */
package com.htc.lib1.cs.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AuthenticatorStub extends Binder implements IHtcAccountAuthenticator {
	private static final String DESCRIPTOR = "com.htc.lib1.cs.account.IHtcAccountAuthenticator";

	/**
	 * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
	 * find it when the binder is in the same process.
	 */
	public AuthenticatorStub() {
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * A null binder gives null. A same-process binder that carries this interface is returned
	 * directly, so there is no parceling. Any other binder is wrapped in an AuthenticatorProxy.
	 */
	public static IHtcAccountAuthenticator asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		} else {
			IInterface iif = obj.queryLocalInterface(DESCRIPTOR);
			
			if ((iif != null) && (iif instanceof IHtcAccountAuthenticator)) {
				return (IHtcAccountAuthenticator)iif;
			} else {
				return new AuthenticatorProxy(obj);
			}
		}
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel dat, Parcel reply, int flags)
			throws RemoteException {
		boolean done;
		
		switch (code) {
		// Answers the interface query by writing DESCRIPTOR into reply, with no method call.
		case 1598968902:
			reply.writeString(DESCRIPTOR);
			done = true;
			break;
		case 1:
			// Each method case first checks that the caller wrote the same interface token, then
			// reads arguments in exactly the order they were written; reading one out of order
			// would shift every later value.
			dat.enforceInterface(DESCRIPTOR);
			addAccount(
					ResponseCallbackStub.asInterface(dat.readStrongBinder()),
					dat.readString(), 
					dat.readString(), 
					dat.createStringArray(),
					(0 != dat.readInt()) ? Bundle.CREATOR.createFromParcel(dat) : null);
			done = true;
			break;
		case 2:
			dat.enforceInterface(DESCRIPTOR);
			getAuthToken(
					ResponseCallbackStub.asInterface(dat.readStrongBinder()), 
					(0 != dat.readInt()) ? HtcAccount.CREATOR.createFromParcel(dat) : null, 
					(0 != dat.readInt()) ? Bundle.CREATOR.createFromParcel(dat) : null);
			done = true;
			break;
		case 3:
			dat.enforceInterface(DESCRIPTOR);
			getAuthTokenByType(
					ResponseCallbackStub.asInterface(dat.readStrongBinder()), 
					(0 != dat.readInt()) ? HtcAccount.CREATOR.createFromParcel(dat) : null, 
					dat.readString(), 
					(0 != dat.readInt()) ? Bundle.CREATOR.createFromParcel(dat) : null);
			done = true;
			break;
		case 4:
			dat.enforceInterface(DESCRIPTOR);
			getAccountsByType(
					ResponseCallbackStub.asInterface(dat.readStrongBinder()), 
					dat.readString());
			done = true;
			break;
		case 5:
			dat.enforceInterface(DESCRIPTOR);
			invalidateAuthToken(
					ResponseCallbackStub.asInterface(dat.readStrongBinder()), 
					(0 != dat.readInt()) ? HtcAccount.CREATOR.createFromParcel(dat) : null, 
					dat.readString(), 
					(0 != dat.readInt()) ? Bundle.CREATOR.createFromParcel(dat) : null);
			done = true;
			break;
		case 6:
			dat.enforceInterface(DESCRIPTOR);
			// This case and case 4 read a plain string after the callback rather than a flagged
			// HtcAccount.
			removeAccount(
					ResponseCallbackStub.asInterface(dat.readStrongBinder()), 
					dat.readString());
			done = true;
			break;
		case 7:
			dat.enforceInterface(DESCRIPTOR);
			checkFeatures(
					ResponseCallbackStub.asInterface(dat.readStrongBinder()), 
					(0 != dat.readInt()) ? HtcAccount.CREATOR.createFromParcel(dat) : null,
					dat.createStringArray());
			done = true;
			break;
		case 8:
			dat.enforceInterface(DESCRIPTOR);
			hasFeatures(
					ResponseCallbackStub.asInterface(dat.readStrongBinder()), 
					(0 != dat.readInt()) ? HtcAccount.CREATOR.createFromParcel(dat) : null);
			done = true;
			break;
		case 9:
			dat.enforceInterface(DESCRIPTOR);
			confirmCredentials(
					ResponseCallbackStub.asInterface(dat.readStrongBinder()), 
					(0 != dat.readInt()) ? HtcAccount.CREATOR.createFromParcel(dat) : null);
			done = true;
			break;
		case 10:
			dat.enforceInterface(DESCRIPTOR);
			updateCredentials(
					ResponseCallbackStub.asInterface(dat.readStrongBinder()), 
					(0 != dat.readInt()) ? HtcAccount.CREATOR.createFromParcel(dat) : null, 
					(0 != dat.readInt()) ? Bundle.CREATOR.createFromParcel(dat) : null);
			done = true;
			break;
		default:
			// Unknown codes fall through to Binder's own handling, which decides whether the
			// transaction is consumed.
			done = super.onTransact(code, dat, reply, flags);
			break;
		}
		
		return done;
	}
}
