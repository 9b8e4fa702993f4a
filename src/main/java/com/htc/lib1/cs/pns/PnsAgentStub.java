/*
 * The server side of the PnsAgent Binder interface. Subclasses implement getRegInfo, and
 * onTransact answers each incoming transaction by checking the descriptor and writing the result
 * into the reply parcel.
 */
package com.htc.lib1.cs.pns;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class PnsAgentStub extends Binder implements PnsAgent {
    /**
     * enforceInterface checks for this token, so a client must write the same string at the start
     * of each call.
     */
    static final String DESCRIPTOR = "com.htc.lib1.cs.pns.IPnsAgent";

    public PnsAgentStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result;
        switch (code) {
            // This value is IBinder.INTERFACE_TRANSACTION, the standard request for the interface
            // descriptor.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1:{
            	data.enforceInterface(DESCRIPTOR);
            	RegInfo _result = this.getRegInfo();
    	        reply.writeNoException();
    	        // A presence flag comes first: 1 followed by the parcel, or 0 alone, so the reader
    	        // can tell a null result apart.
    	        if ((_result != null)) {
    	            reply.writeInt(1);
    	            _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    	        } else {
    	            reply.writeInt(0);
    	        }
                result = true;
                break;
            }
            default:
                // Unknown transaction codes fall back to Binder's own handling.
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        return result;
    }
}
