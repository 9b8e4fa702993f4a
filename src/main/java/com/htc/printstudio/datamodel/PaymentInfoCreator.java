/*
 * Rebuilds PaymentInfo objects from a Parcel for Android's Parcelable mechanism. The untyped
 * Creator methods delegate to fromParcel, which uses PaymentInfo's Parcel constructor, and to
 * newPaymentInfoArray, which returns an array of nulls of the given size.
 */
package com.htc.printstudio.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newPaymentInfoArray(size);
    }

    public PaymentInfo fromParcel(Parcel source) {
        return new PaymentInfo(source);
    }

    public PaymentInfo[] newPaymentInfoArray(int size) {
        return new PaymentInfo[size];
    }
}
