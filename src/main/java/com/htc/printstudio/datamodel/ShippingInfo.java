/*
 * Holds one shipping address and moves it between components as a Parcelable. writeToParcel and
 * the Parcel constructor share one fixed order of interleaved strings, ints and a long, with the
 * id last. The public constructor passes -1 as the id, while the package-private one takes an id
 * supplied by its caller. getFullAddress joins the non-empty parts into one display line.
 */
package com.htc.printstudio.datamodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ShippingInfo implements Parcelable {

    private long id;

    private String firstName;

    private String lastName;

    private String addressLine1;

    private String addressLine2;

    private String state;

    private String city;

    private String zipCode;
    
    /**
     * Neither constructor sets stateId or countryId, so both stay 0 until a setter runs or a
     * Parcel supplies them.
     */
    private int stateId;

    private String country;

    private boolean isDefault;

    private int countryId;

    public ShippingInfo(String firstName, String lastName,
            String addressLine1, String addressLine2, String zipCode,
            String city, String country, String state, boolean isDefault) {
        // Passes -1 as the id. setId can replace it later.
        this(-1, firstName, lastName, addressLine1, addressLine2, zipCode, city,
                country, state, isDefault);
    }

    /**
     * Reads in exactly the order writeToParcel writes. The ints for stateId and countryId sit
     * between strings, so a change in one method without the other misreads every following value.
     */
    public ShippingInfo(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        state = in.readString();
        city = in.readString();
        zipCode = in.readString();
        stateId = in.readInt();
        country = in.readString();
        countryId = in.readInt();
        // The flag is stored as 1 or 0 because it is written as an int. Any value other than 1
        // reads back as false.
        isDefault = in.readInt() == 1;
        id = in.readLong();
    }

    /**
     * Unlike the Parcel constructor, this one leaves stateId and countryId at 0.
     */
    ShippingInfo(long id, String firstName, String lastName,
            String addressLine1, String addressLine2, String zipCode,
            String city, String country, String state, boolean isDefault) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.state = state;
        this.city = city;
        this.zipCode = zipCode;
        this.country = country;
        this.isDefault = isDefault;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Empty parts are skipped entirely. State and zip code are separated by a space rather than a
     * comma. With every part set to A, B, C, S, Z and N in field order, the result is "A, B, C, S
     * Z, N". With only a country, the result is just that country, and with nothing set it is the
     * empty string.
     */
    public String getFullAddress() {
        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(addressLine1)) {
            stringBuilder.append(addressLine1);
            stringBuilder.append(", ");
        }

        if (!TextUtils.isEmpty(addressLine2)) {
            stringBuilder.append(addressLine2);
            stringBuilder.append(", ");
        }

        if (!TextUtils.isEmpty(city)) {
            stringBuilder.append(city);
            stringBuilder.append(", ");
        }

        if (!TextUtils.isEmpty(state)) {
            stringBuilder.append(state);
        }
        
        if (!TextUtils.isEmpty(zipCode)) {
            stringBuilder.append(" ");
            stringBuilder.append(zipCode);
            stringBuilder.append(", ");
        }

        if (!TextUtils.isEmpty(country)) {
            stringBuilder.append(country);
        }

        return stringBuilder.toString();
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(firstName);
        out.writeString(lastName);
        out.writeString(addressLine1);
        out.writeString(addressLine2);
        out.writeString(state);
        out.writeString(city);
        out.writeString(zipCode);
        out.writeInt(stateId);
        out.writeString(country);
        out.writeInt(countryId);
        // The boolean is written as an int, and the Parcel constructor reads 1 as true.
        out.writeInt(isDefault ? 1 : 0);
        // The id is written last and must stay last, so that it matches the final readLong in the
        // Parcel constructor.
        out.writeLong(id);
    }

    /**
     * Android reads this static field by name when it rebuilds a ShippingInfo from a Parcel.
     */
    public static final Parcelable.Creator<ShippingInfo> CREATOR = new ShippingInfoCreator();
}
