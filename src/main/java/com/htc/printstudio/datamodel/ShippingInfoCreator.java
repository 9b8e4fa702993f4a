/*
 * Parcelable creator for ShippingInfo: createFromParcel builds each object with the
 * ShippingInfo(Parcel) constructor, and newArray returns a ShippingInfo array of the requested
 * size.
 */
package com.htc.printstudio.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

final class ShippingInfoCreator implements Parcelable.Creator {
    
    public ShippingInfo createShippingInfo(Parcel source) {
        ShippingInfo info = new ShippingInfo(source);
        return info;
    }

    @Override
    public Object[] newArray(int size) {
        return newShippingInfoArray(size);
    }

    public ShippingInfo[] newShippingInfoArray(int size) {
        return new ShippingInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createShippingInfo(source);
    }
}
