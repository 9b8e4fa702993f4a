package com.htc.lib1.cs.account;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

/** 
 * This class is identify to handle the callback interface for the authenticator to communicate result and error back when a request completes.
 */
public class HtcAccountAuthenticatorResponse implements Parcelable {
	/**
	 * A {@link Creator} instance named "CREATOR" that implements the recreation of instances from a Parcel.
	 */
	public static final Parcelable.Creator<HtcAccountAuthenticatorResponse> CREATOR = new HtcAccountAuthenticatorResponseCreator();
	
	private ResponseCallback authenticator; 
	private Logger tracer = new LogBuilder(this).build();
	
	/**
	 * Constructs an instance from the specified {@link Parcel}.
	 * @param in The {@link Parcel} from which it was written.
	 */
	public HtcAccountAuthenticatorResponse(Parcel in) {
		// Reads back the binder written by writeToParcel and recovers the callback through
		// ResponseCallbackStub.
		authenticator = ResponseCallbackStub.asInterface(in.readStrongBinder());
	}
	
	/**
	 * Constructs an instance from the specified {@link ResponseCallback}.
	 * @param authenticator
	 */
	public HtcAccountAuthenticatorResponse(ResponseCallback authenticator) {
		this.authenticator = authenticator;
	}
	
	 /**
     * {@inheritDoc}
     */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * {@inheritDoc}
	 * @param flags Additional flags about how the object should be written.
	 */
	public void writeToParcel(Parcel out, int flags) {
		// Only the callback's binder crosses the parcel, so the receiving side reports to the same
		// callback object.
		out.writeStrongBinder(authenticator.asBinder());
	}

	/**
     * Used to send bundled information back to the caller.
     * @param result A {@link Bundle} with a key-value. 
     */
	public void sendResult(Bundle result) {
		try {
			authenticator.onResult(result);
		} catch (RemoteException e) {
			// Turns the checked RemoteException into an unchecked one, with the original kept as
			// the cause, so callers need no throws clause.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Used to notify the caller that the request has been canceled.
	 */
	public void cancel() {
		// The entry is logged before the remote call, so it is recorded even if delivery fails.
		tracer.logEntry();
		
		try {
			authenticator.onCancelled();
		} catch (RemoteException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
     * Used to notify the caller that the request has failed.
     * @param errorCode  The error code.
     * @param errorMessage The detailed error message.
     */
	public void sendError(int errorCode, String errorMessage) {
		// The error is logged before delivery, so it is recorded even if the callback throws.
		tracer.error("errorCode=", errorCode, ", errorMessage=", errorMessage);
		
		try {
			authenticator.onError(errorCode, errorMessage);
		} catch (RemoteException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
