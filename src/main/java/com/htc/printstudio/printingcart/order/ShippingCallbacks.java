/*
 * Shipping address operations the checkout screens call on their host; UploadingFragment gets this
 * interface by casting the attached activity. It gets and sets each address field, the whole
 * ShippingInfo and a stored default. SaveShippingInfoTask pairs getShippingInfo with
 * saveDefaultShippingInfo to make the current address the default.
 */
package com.htc.printstudio.printingcart.order;

import com.htc.printstudio.datamodel.ShippingInfo;

public interface ShippingCallbacks {

    void discardOrder();

    String getApartment();

    String getCity();

    void getContactInfoFromPhonebook(String contactId);

    String getCountry();

    ShippingInfo getDefaultShippingInfo();

    int getDialogId();

    String getFullShippingInfo();

    String getShippingFirstName();

    ShippingInfo getShippingInfo();

    String getShippingLastName();

    String getState();

    String getStreetAddress();

    String getZipCode();

    boolean isNeedDismissProgressingDialog();

    void saveDefaultShippingInfo(ShippingInfo shippingInfo);

    void setApartment(String apartment);

    void setCity(String city);

    void setCountry(String country, int countryId);

    void setDialogId(int id);

    void setIsNeedDismissProgressingDialog(boolean value);

    void setShippingFirstName(String firstName);

    void setShippingInfo(ShippingInfo shippingInfo);

    void setShippingLastName(String lastName);

    void setSingleShippingInfoToAllProducts(ShippingInfo shippingInfo);

    void setState(String state, int stateId);

    void setStreetAddress(String streetAddress);

    void setZipCode(String zipCode);

    void updatePriceByShippingAddress();

    void verifyAddress(String addressTypeTag);
}
