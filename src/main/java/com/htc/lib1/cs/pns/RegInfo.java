package com.htc.lib1.cs.pns;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The push registration of this app: the provider it goes through and the id the push server gave.
 */
public class RegInfo implements Parcelable {
    public static final Parcelable.Creator<RegInfo> CREATOR = new RegInfoCreator();

    public final String provider;
    public final String regId;

    public RegInfo(String provider, String regId) {
        this.provider = provider;
        this.regId = regId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provider);
        dest.writeString(regId);
    }
}
