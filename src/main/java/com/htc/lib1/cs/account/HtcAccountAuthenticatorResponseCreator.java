/*
 * A Parcelable.Creator that rebuilds HtcAccountAuthenticatorResponse objects from a Parcel and
 * allocates arrays of them; the untyped interface methods delegate to the typed helpers, so both
 * paths yield the concrete type.
 */
package com.htc.lib1.cs.account;

import android.os.Parcel;
import android.os.Parcelable;

final class HtcAccountAuthenticatorResponseCreator implements Parcelable.Creator {
    HtcAccountAuthenticatorResponseCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createResponse(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newResponseArray(i);
    }

    public HtcAccountAuthenticatorResponse createResponse(Parcel p) {
        return new HtcAccountAuthenticatorResponse(p);
    }

    public HtcAccountAuthenticatorResponse[] newResponseArray(int size) {
        return new HtcAccountAuthenticatorResponse[size];
    }
}
