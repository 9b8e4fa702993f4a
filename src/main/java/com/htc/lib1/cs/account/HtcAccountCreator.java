/*
 * A Parcelable.Creator for HtcAccount: createFromParcel builds an account from the Parcel and
 * newArray returns a null-filled array of the requested size, each through a typed helper.
 */
package com.htc.lib1.cs.account;

import android.os.Parcel;
import android.os.Parcelable;

final class HtcAccountCreator implements Parcelable.Creator {
    HtcAccountCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createAccount(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newAccountArray(i);
    }

    public HtcAccount createAccount(Parcel p) {
        return new HtcAccount(p);
    }

    public HtcAccount[] newAccountArray(int size) {
        return new HtcAccount[size];
    }
}
